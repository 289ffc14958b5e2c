/*
 * Runs a scripted SSH session through the ConnectBot TerminalManager service. startService binds
 * the service, and onServiceConnected builds an ssh URI from user@host:port, drops any existing
 * bridge for it, opens a new connection and attaches the prompt handler and terminal callback to
 * every bridge. Host-key prompts are answered automatically, and login and password prompts get
 * the configured credentials. Other output is buffered until a fragment containing "rks" arrives,
 * then passed to SSHNotifier.onReceiveOutput. Most state is static, so all instances share the
 * manager, view, notifier and timeout handler, and setConfig must run before startService.
 */
package com.cydebex.lineman.ssh;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import org.apache.log4j.Logger;
import org.connectbot.TerminalView;
import org.connectbot.service.PromptHelper;
import org.connectbot.service.TerminalBridge;
import org.connectbot.service.TerminalManager;
import org.connectbot.service.TerminalNotify;
import org.connectbot.transport.TransportFactory;

public class SSHClient {

	private final Logger log = Logger.getLogger(SSHClient.class);
	protected Uri uri;
	private String hostname;
	private String userName;
	private String port;
	private String password;

	protected static TerminalManager terminalManager;

	private static SSHNotifier sshNotifyHandler;

	/**
	 * Installed on the TerminalManager in onServiceConnected; every message it receives is
	 * reported as a failure, whatever its contents.
	 */
	protected final static Handler disconnectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "Someone sending HANDLE_DISCONNECT to parentHandler");
			if (SSHClient.sshNotifyHandler != null) {
				SSHClient.sshNotifyHandler.onFailed();
			}
		}
	};
	/**
	 * For each prompt, arms a 70-second failure timeout, waits two seconds on the handler's
	 * thread, then answers yes only when the hint mentions "continue connecting" or "Allow remote
	 * host to". A null hint or any other hint is answered no.
	 */
	protected static Handler promptHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "promptHandler");
			if (terminalView == null) {
				return;
			}
			if (notifyFaliureHanlder == null) {
				notifyFaliureHanlder = new Handler();
			}
			// Each prompt posts another timeout; notifyTerminalPrompt cancels all pending ones at
			// once, so output arriving within 70 s (70 * 1000 ms) prevents onFailed.
			notifyFaliureHanlder.postDelayed(sshStop, 70 * 1000);
			final PromptHelper helper = terminalView.bridge.promptHelper;
			Log.i(TAG, "promptHandler helper == " + helper);
			String promptHint = helper.promptHint;
			Log.i(TAG, "promptHint " + promptHint);

			try {
				Thread.sleep(2000);
				if (promptHint == null) {
					if (helper != null) {
						helper.setResponse(false);
					}
					Log.i(TAG, "promptHandler setResponse FALSE");
				} else if (promptHint.contains("continue connecting")
						|| promptHint.contains("Allow remote host to")) {
					if (helper != null) {
						helper.setResponse(true);
						Log.i(TAG, "terminalManager.bridges : "
								+ terminalManager.bridges);
					}
					Log.i(TAG, "promptHandler setResponse TRUE");
				} else {
					if (helper != null) {
						helper.setResponse(false);
					}
					Log.i(TAG, "promptHandler setResponse FALSE");
				}

			} catch (InterruptedException e) {
				e.printStackTrace();
				Log.i(TAG, "promptHandler Exception : " + e.getMessage());
			}
		}
	};

	/**
	 * Created lazily on whichever thread first needs it, and shared by every instance for posting
	 * and cancelling sshStop.
	 */
	private static Handler notifyFaliureHanlder;
	private static Runnable sshStop = new Runnable() {
		public void run() {
			Log.i(TAG, "ssh Stop");
			if (SSHClient.sshNotifyHandler != null) {
				SSHClient.sshNotifyHandler.onFailed();
			}
		}
	};
	private static TerminalView terminalView;
	private final static String TAG = SSHClient.class.getName();
	/**
	 * Gathers output fragments across notifyTerminalPrompt calls; it is emptied only after a
	 * fragment containing "rks" is delivered.
	 */
	private String  outputString = "";

	private ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {

			// With user "u", host "h" and port "22", this gives "u@h:22".
			String input = userName + "@" + hostname + ":" + port;

			uri = TransportFactory.getUri("ssh",input);
			Log.i(TAG, "onServiceConnected input = " + input);

			// The fragment is the key for looking up an existing bridge; when no URI could be
			// built it is null and no connection is opened.
			String requested = (uri != null) ? uri.getFragment() : null;

			TerminalBridge requestedBridge = null;
			try {
				Log.i(TAG, "ServiceConnection");
				terminalManager = ((TerminalManager.TerminalBinder) service).getService();

				terminalManager.disconnectHandler = disconnectHandler;
 
				requestedBridge = terminalManager.getConnectedBridge(requested);
				
				if (requestedBridge != null) {
					// The old bridge is disconnected so that openConnection below starts a fresh
					// session.
					requestedBridge.dispatchDisconnect(true);
				}
			} catch (Exception e) {
				if (notifyFaliureHanlder == null)
					notifyFaliureHanlder = new Handler();
				notifyFaliureHanlder.post(sshStop);
			}

			// This runs even if the block above failed and posted sshStop.
			if (requested != null) {

				try {
					Log.i(TAG,
							String.format("We couldnt find an existing bridge with URI=%s (nickname=%s), so creating one now",
											uri.toString(), requested));
					terminalManager.openConnection(uri);

				} catch (Exception e) {
					Log.i(TAG, "Problem while trying to create new requested bridge from URI", e);
					if (notifyFaliureHanlder == null)
						notifyFaliureHanlder = new Handler();
					notifyFaliureHanlder.post(sshStop);
				}
			}
			// terminalView ends up holding the view for the last bridge in the list, and
			// promptHandler reads that bridge's promptHelper.
			if (mContext != null) {
				for (TerminalBridge bridge : terminalManager.bridges) {
					bridge.promptHelper.setHandler(promptHandler);
					terminalView = new TerminalView(mContext, bridge);
					bridge.setTerminalNotification(terminalAction);
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {

			Log.i(TAG, "onServiceDisconnected");
			synchronized (terminalManager.bridges) {
				// We disconnected from the terminal service; no more bridges

				if (sshNotifyHandler != null) {
					sshNotifyHandler.onFailed();
				}
			}

		}

	};

	private Context mContext;

	private TerminalNotify terminalAction = new TerminalNotify() {

		@Override
		public void notifyTerminalPrompt(String promptString) {
			Log.i(TAG, "SSH output : " + promptString);
			if (notifyFaliureHanlder != null) {
				Log.i(TAG, "remove sshStop Callback");
				notifyFaliureHanlder.removeCallbacks(sshStop);
			}
			Log.i(TAG, "terminalManager : " + terminalManager
					+ "terminalManager.bridges : "
					+ (terminalManager != null ? terminalManager.bridges : null));

			if (terminalManager != null && terminalManager.bridges != null) {
				for (TerminalBridge bridge : terminalManager.bridges) {
					// The checks run in order, so a fragment containing both "Please login" and
					// "password" gets the user name. The fragment is handled once per bridge, so
					// input goes to every bridge and the text is appended once per bridge.
					if (promptString.contains("Please login")) {
						bridge.injectString(userName + "\r");
						
					} else if (promptString.contains("password")) {
						bridge.injectString(password + "\r");
					} else if(promptString.contains("rks")){
						// Fragments "abc" then "x rks" deliver "abcx rks".
						outputString += promptString;
						
						if(sshNotifyHandler != null){							
							Log.i(TAG, "OutputString: " + outputString);
							sshNotifyHandler.onReceiveOutput(outputString);
						}
						outputString = "";
					} else {
						outputString += promptString;
					}
				}
			}
		}
	};

	public SSHClient(Context context) {
		mContext = context;
	}

	public void setConfig(String hostname, String port, String userName, String password) {
		this.hostname = hostname;
		this.userName = userName;
		this.port = port;
		this.password = password;
	}

	public void startService() {
		if (notifyFaliureHanlder == null)
			notifyFaliureHanlder = new Handler();
		mContext.bindService(new Intent(mContext, TerminalManager.class),
				connection, Context.BIND_AUTO_CREATE);

	}

	/**
	 * Cancels the pending timeout, detaches the prompt handlers and destroys the shared manager;
	 * any exception is only logged.
	 */
	public void stopService(boolean destroy) {


		try {
			if (notifyFaliureHanlder != null) {
				notifyFaliureHanlder.removeCallbacks(sshStop);
			}
			terminalView = null;
			if (terminalManager != null) {
				for (TerminalBridge bridge : terminalManager.bridges) {
					bridge.promptHelper.setHandler(null);
				}
				terminalManager.onDestroy();
				terminalManager = null;
			}
			
		} catch (Exception e) {
			Log.i(TAG, "Exception in stop service "+e.getLocalizedMessage());
		}

	}

	/**
	 * Sends the command with a carriage return to every bridge; before a connection exists it does
	 * nothing.
	 */
	public void executeCommand(String command) {
		if (terminalManager == null) {
			return;
		}
		for (TerminalBridge bridge : terminalManager.bridges) {
			bridge.injectString(command + "\r");

		}
	}

	/**
	 * The same object that startService passes to bindService.
	 */
	public ServiceConnection getServiceConnection() {
		return connection;
	}

	/**
	 * The field is static, so this replaces the notifier for every instance.
	 */
	public void setSSHNotification(SSHNotifier sshNotifyHandler) {
		SSHClient.sshNotifyHandler = sshNotifyHandler;
	}

}
