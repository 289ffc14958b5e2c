/*
 * Stand-in for the Samsung SDK (com.samsung.android.sdk, not served): the checked exception that
 * Spass.initialize declares for a device the SDK does not support. LoginActivity only catches it.
 */
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
}
