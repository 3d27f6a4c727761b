// Stand-in for Firebase JobDispatcher (firebase-jobdispatcher), which no registry here serves:
// only the members the app calls.
package com.firebase.jobdispatcher;

public final class Job implements JobParameters {
    private final String tag;
    private final Class<? extends JobService> service;

    Job(String tag, Class<? extends JobService> service) {
        this.tag = tag;
        this.service = service;
    }

    String getTag() {
        return tag;
    }

    Class<? extends JobService> getService() {
        return service;
    }

    public static final class Builder {
        private String tag;
        private Class<? extends JobService> service;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Unlike the library, which throws on a missing tag or service, build here accepts nulls.
         */
        public Job build() {
            return new Job(tag, service);
        }
    }
}
