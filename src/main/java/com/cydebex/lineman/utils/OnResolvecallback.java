/*
 * Callback type that reports, as a boolean, whether something was resolved.
 */
package com.cydebex.lineman.utils;

interface OnResolvecallback {
    void onCallback(boolean isResolved);
}
