// Stand-in for the TerminalNotify hook of the modified ConnectBot that lineman/ssh/SSHClient was
// written against (not served): a TerminalBridge hands each chunk of shell output to it.
package org.connectbot.service;

public interface TerminalNotify {
	void notifyTerminalPrompt(String promptString);
}
