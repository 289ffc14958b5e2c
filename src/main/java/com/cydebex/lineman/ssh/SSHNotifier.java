/*
 * Callbacks for SSH work: one reports a failure, the other delivers received output text.
 */
package com.cydebex.lineman.ssh;

public interface SSHNotifier {
	public void onFailed();
	public void onReceiveOutput(String output);

}
