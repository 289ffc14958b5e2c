/*
 * Listener that APController calls with true once the access point connects and with false when
 * the attempt times out.
 */
package com.cydebex.lineman.ssh;

public interface APConnectionNotifier {
	public void onAPConnectionUpdate(boolean status);
}
