/*
 * Single-method listener that receives a boolean bootstrap status.
 */
package com.cydebex.lineman.ssh;

public interface BootstrapNotifier {
	public void onBootstrapStatusUpdate(boolean status);
}
