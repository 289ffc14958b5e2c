package com.cydebex.scg.datasource;

/**
 * Result callback for the write methods of SCGDatabaseLayer.
 */
public interface DatabaseResponseHandler {
    /**
     * Called when the response was parsed and stored successfully.
     */
    public void onSuccess();

    /**
     * Called when parsing or storing the response failed.
     */
    public void onFailure();
}
