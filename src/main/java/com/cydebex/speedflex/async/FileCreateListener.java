package com.cydebex.speedflex.async;

import android.net.Uri;

import java.util.HashMap;

/**
 * Dispatch file creation to the listeners.
 *
 */

public interface FileCreateListener {
    /**
     * Map from report file name to content URI; null when there were no results.
     */
    public void onFileCreated(HashMap<String, Uri> uriMap);

}
