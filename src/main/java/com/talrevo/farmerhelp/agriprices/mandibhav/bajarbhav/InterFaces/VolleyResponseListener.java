/*
 * Callback pair for a request: onError gets error text, onResponse the body.
 */
package com.talrevo.farmerhelp.agriprices.mandibhav.bajarbhav.InterFaces;

public interface VolleyResponseListener {
    void onError(String message);

    void onResponse(String response);
}
