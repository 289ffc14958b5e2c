// Stand-in for ConnectBot's org.connectbot.service.TerminalBridge (not served): one SSH shell
// session, opened with JSch on its own thread. Shell output goes to the TerminalNotify, typed text
// (injectString) to the shell; host-key questions go through the PromptHelper.
package org.connectbot.service;

import android.net.Uri;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UserInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TerminalBridge {

	public PromptHelper promptHelper = new PromptHelper();
	final String nickname;
	private final TerminalManager manager;
	private final Uri uri;
	private volatile TerminalNotify terminalNotify;
	private volatile Session session;
	private volatile ChannelShell channel;
	private volatile OutputStream shellInput;
	private volatile boolean disconnected;

	TerminalBridge(TerminalManager manager, Uri uri) {
		this.manager = manager;
		this.uri = uri;
		this.nickname = uri.getFragment();
	}

	void startConnection() {
		new Thread(new Runnable() {
			public void run() {
				try {
					session = new JSch().getSession(uri.getUserInfo(), uri.getHost(),
							uri.getPort() > 0 ? uri.getPort() : 22);
					session.setUserInfo(new UserInfo() {
						// No password or passphrase is supplied and password prompts are declined,
						// so a server that wants a password refuses the login, where ConnectBot
						// would ask the user.
						public String getPassphrase() { return null; }
						public String getPassword() { return null; }
						public boolean promptPassword(String message) { return false; }
						public boolean promptPassphrase(String message) { return false; }
						public boolean promptYesNo(String message) {
							return promptHelper.requestBooleanPrompt(message);
						}
						public void showMessage(String message) { }
					});
					session.connect(30000);
					channel = (ChannelShell) session.openChannel("shell");
					InputStream out = channel.getInputStream();
					shellInput = channel.getOutputStream();
					channel.connect();
					byte[] buf = new byte[4096];
					int n;
					while ((n = out.read(buf)) >= 0) {
						TerminalNotify notify = terminalNotify;
						if (n > 0 && notify != null) {
							notify.notifyTerminalPrompt(new String(buf, 0, n, StandardCharsets.UTF_8));
						}
					}
				} catch (Exception e) {
					// connection refused, login refused or closed: reported below
				}
				dispatchDisconnect(false);
			}
		}, "TerminalBridge " + nickname).start();
	}

	public void injectString(final String string) {
		final OutputStream target = shellInput;
		if (target == null || string == null) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					synchronized (target) {
						target.write(string.getBytes(StandardCharsets.UTF_8));
						target.flush();
					}
				} catch (Exception e) {
					dispatchDisconnect(false);
				}
			}
		}).start();
	}

	public void setTerminalNotification(TerminalNotify terminalNotify) {
		this.terminalNotify = terminalNotify;
	}

	/** Closes the session once and tells the manager's disconnectHandler. */
	public void dispatchDisconnect(boolean immediate) {
		// The immediate flag is ignored: the session always closes and the manager is told at
		// once, where ConnectBot may first ask the user.
		synchronized (this) {
			if (disconnected) {
				return;
			}
			disconnected = true;
		}
		if (channel != null) {
			channel.disconnect();
		}
		if (session != null) {
			session.disconnect();
		}
		manager.bridgeDisconnected(this);
	}
}
