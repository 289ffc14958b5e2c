/*
 * Callback pair that hands the raw HttpResponse back on either success or failure.
 */
package com.cydebex.scg.network;

import org.apache.http.HttpResponse;

public interface PatchNetworkHandlerCallback {

    void onSuccess(HttpResponse response);
    void onFailure(HttpResponse response);
}
