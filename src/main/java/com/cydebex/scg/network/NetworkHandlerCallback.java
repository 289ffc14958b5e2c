/*
 * Callback pair for a request's outcome: the response text on success, or the status, error and
 * content on failure.
 */
package com.cydebex.scg.network;

public interface NetworkHandlerCallback {

    void onSuccess(String response);

    void onFailure(int statusCode, Throwable error, String content);
}
