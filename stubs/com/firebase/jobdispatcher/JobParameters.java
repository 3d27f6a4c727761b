// Stand-in for Firebase JobDispatcher (firebase-jobdispatcher), which no registry here serves:
// only the members the app calls.
package com.firebase.jobdispatcher;

public interface JobParameters {
}
