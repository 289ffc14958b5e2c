/*
 * Runs a scripted SSH shell session against a device and drives a fixed sequence of CLI commands
 * through it. connect() opens a JSch session, clears cached SIM, IMEI and LTE preferences, and
 * then calls startSShTerminal(), which holds the calling thread in a read loop on the shell
 * channel. That loop answers login and password prompts from LinemanSharedPreference and passes
 * any output containing "rks" to sshNotifier. sshNotifier uses currentCommand as a state machine:
 * get version (0), then director or scg IP (1) or the rpmkey server list (3), optional mesh SSID
 * and passphrase (4, 5), LTE statistics (6) and state (7), and finally reboot (2). Failures and
 * completion are reported through RemoteAccessController.
 */
package com.cydebex.lineman.ssh;

import android.content.Context;
import android.util.Log;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.cydebex.lineman.LinemanApplication;
import com.cydebex.lineman.R;
import com.cydebex.lineman.utils.LinemanSharedPreference;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

public class SSHManager {

	private static final String TAG = "SSHManager";
	public static String getLTEState;
	public static String getIMEI;
	public static String getLTEStatistics;
	// here goes the mesh settings
	private String meshSSID;
	/**
	 * Steps 4 and 5 run only when both this value and meshSSID are non-empty at the moment step 1
	 * or 3 completes. Both are reset to null whenever the sequence ends or reaches the reboot
	 * step.
	 */
	private String passPhrase;

	private String strConnectionIP;
	private int intConnectionPort;
	private String strUserName;
	private String strPassword;
	private Session sesConnection;

	private Channel channel;
	private JSch jschSSHChannel;
	private Properties config;
	private Context mContext;

	/**
	 * Wraps the shell channel's output stream, so each println here is sent to the remote shell.
	 * It is created in startSShTerminal, and executeCommand and runCommand depend on it existing.
	 */
	private PrintStream commandExecutor;
	private RemoteAccessController raController = null;

	/**
	 * Holds the step in progress. The value -1 means no step has run yet, and the next "rks"
	 * output starts step 0.
	 */
	private int currentCommand = -1;
	/**
	 * Collects one "rks" or "OK" marker for each matching output chunk. It is cleared before every
	 * step transition, so isCommandCompleted only ever sees the current step's markers.
	 */
	private List<String> commands = new ArrayList<String>();
	/**
	 * Only stopSSHConnection sets this to true. After that, the terminal loop exits as soon as it
	 * reads a chunk that matches no prompt.
	 */
	private boolean stopListeningSHH = false;

	public SSHManager(String strUserName, String strPassword,
			String strConnectionIP, Context context) {
		this.jschSSHChannel = new JSch();
		this.config = new Properties();
		// With this setting JSch accepts a host key it has never seen instead of rejecting the
		// connection.
		config.put("StrictHostKeyChecking", "no");
		// Offers zlib compression first and allows an uncompressed stream when the server declines
		// it; the next line does the same for the other direction.
		config.put("compression.s2c", "zlib,none");
		config.put("compression.c2s", "zlib,none");
		this.mContext = context;
		this.strUserName = strUserName;
		this.strPassword = strPassword;
		// lineman.ap.host / lineman.ap.port (system properties) point the fixed AP address at a test AP
		this.strConnectionIP = System.getProperty("lineman.ap.host", strConnectionIP);
		// Integer.getInteger falls back to 22 when the property is absent or is not a valid
		// integer.
		this.intConnectionPort = Integer.getInteger("lineman.ap.port", 22);
		raController = RemoteAccessController
				.getInstance(context);
	}

	public void connect() {
		try {
			Log.e("DEBUG", "Inside SSHManager connect");
			sesConnection = jschSSHChannel.getSession(strUserName,
					strConnectionIP, intConnectionPort);
			sesConnection.setConfig(config);
			// A stored new password replaces the constructor password, but only when the changed
			// flag is set and the stored value is not blank after trimming.
			if (LinemanSharedPreference.getInstance()
					.getIsPasswordChanged()
					&& LinemanSharedPreference.getInstance()
							.getNewPassword().trim().length() > 0) {
				strPassword = LinemanSharedPreference.getInstance()
						.getNewPassword();
			}
			sesConnection.setPassword(strPassword);
			Log.e("DEBUG", "sesConnection password");
			// These values are cleared before connecting so that parseSIMStatistics and
			// parseLTEStateString fill them fresh from this session, and none of the previous
			// session's values are left behind.
			LinemanSharedPreference.getInstance().setSim1Present(false);
			LinemanSharedPreference.getInstance().setSim2Present(false);
			LinemanSharedPreference.getInstance().setSim1Active(false);
			LinemanSharedPreference.getInstance().setSim2Active(false);
			LinemanSharedPreference.getInstance().setIMEINumber("");
			LinemanSharedPreference.getInstance().setLTEState("");
			LinemanSharedPreference.getInstance().setIsM100Run(false);
			// This call and startSShTerminal block; connect returns only after the channel closes,
			// the loop stops, or an exception occurs.
			sesConnection.connect();
			this.startSShTerminal("");
		} catch (Exception e) {
			// Any failure while connecting ends the attempt through stopSSHConnection(false,
			// false), which reports the connection as unsuccessful and leaves the toast flag on.
			Log.e("SSHManager", "Connect Method: " + e.getMessage());
			stopSSHConnection(false, false);
		}
	}

	public void startSShTerminal(String command) {
		try {
			Log.e("DEBUG", "Inside SSHManager startSShTerminal");
			// Requires that connect() has already connected sesConnection; otherwise openChannel
			// throws and the catch block below tears everything down.
			channel = sesConnection.openChannel("shell");
			channel.setInputStream(null);
			channel.connect();
			byte[] recieved;
			recieved = command.getBytes();
			// The bytes of command replace the channel's input stream after connect; connect()
			// passes "", so the stream is empty.
			ByteArrayInputStream bytesIn = new ByteArrayInputStream(recieved);
			((ChannelShell) channel).setInputStream(bytesIn);
			OutputStream ops = channel.getOutputStream();
			// The session's outbound commands are all written through this PrintStream, while the
			// channel's local output copy goes to System.out.
			commandExecutor = new PrintStream(ops);
			channel.setOutputStream(System.out, true);
			InputStream in = channel.getInputStream();

			String token = null;
			byte[] tmp = new byte[1024];
			Log.e("DEBUG", "Inside SSHManager startSShTerminal");
			// Each pass of the outer loop starts a new token, so text that already triggered a
			// response is not matched again.
			while (true) {
				token = "";
				// keep collecting output until one of the prompts is handled
				while (true) {
					// Polls without blocking: it drains whatever is available in 1024-byte reads
					// and appends it to token, and spins again when nothing has arrived.
					while (in.available() > 0) {
						Log.e("DEBUG", "Reading InputStream in available");
						int i = in.read(tmp, 0, 1024);
						if (i < 0) {
							break;
						}
						token += new String(tmp, 0, i);
					}

					// A closed channel ends the loop for good and disconnects the session as well,
					// so a later call needs connect() again.
					if (channel.isClosed()) {
						Log.e("DEBUG",
								"Channel Closed with exit status : "
										+ channel.getExitStatus());
						channel.disconnect();
						if (sesConnection != null) {
							sesConnection.disconnect();
						}
						return;
					}

					if (token != null) {
						// Both login prompt forms are answered with the same user name.
						if (token.contains("login as:")) {
							Log.e("DEBUG", "Login with super");
							commandExecutor.println("super");
							commandExecutor.flush();
							break;
						} else if (token.contains("login:")) {
							Log.e("DEBUG", "Login with super");
							commandExecutor.println("super");
							commandExecutor.flush();
							break;
						} else if (token.contains("password :")) {
							if (LinemanSharedPreference.getInstance()
									.getIsPasswordChanged()
									&& LinemanSharedPreference.getInstance()
											.getNewPassword().trim().length() > 0) {
								String pass = LinemanSharedPreference.getInstance()
										.getNewPassword();
								commandExecutor.println(pass);
							} else {
								commandExecutor.println("sp-admin");
							}
							commandExecutor.flush();
							break;
						} else if (token.contains("New password:")) {
							if (LinemanSharedPreference.getInstance()
									.getNewPassword().trim().length() > 0) {
								Log.e("DEBUG", "New password entered");
								commandExecutor.println(LinemanSharedPreference
										.getInstance().getNewPassword());
								commandExecutor.flush();
								break;
							} else {
								Log.e("DEBUG", "New password popup");
								stopSSHConnection(false, true);
								if (raController != null) {
									raController.cancelTask();
								}
								return;
							}
						} else if (token.contains("Confirm password:")) {
							Log.e("DEBUG", "Confirm password entered");
							commandExecutor.println(LinemanSharedPreference
									.getInstance().getNewPassword());
							commandExecutor.flush();
							LinemanSharedPreference.getInstance()
									.isPasswordChanged(true);
							break;
						} else if (stopListeningSHH) {
							return;
						} else if (!token.equals("") && token.contains("rks")) {
							Log.e("DEBUG", "SSH output :::" + token);
							sshNotifier.onReceiveOutput(token);
							break;
						}
					}
				}
			}

		} catch (Exception ex) {
			Log.e("DEBUG", "Terminal Method: " + ex.getMessage());
			stopSSHConnection(false, false);
		}
	}

	/**
	 * status is passed straight to stopRemoteConnection. isFromPopup only clears
	 * isToastNeedToShow, and it is set before the two controller calls so they already see the
	 * flag.
	 */
	private void stopSSHConnection(boolean status, boolean isFromPopup) {
		stopListeningSHH = true;
		if (channel != null) {
			channel.disconnect();
			channel = null;
		}
		if (sesConnection != null) {
			sesConnection.disconnect();
			sesConnection = null;
		}
		raController.isToastNeedToShow = true;
		if (isFromPopup == true) {
			raController.isToastNeedToShow = false;
		}
		raController.restoreLastState();
		raController.stopRemoteConnection(status);
	}

	/**
	 * Each call receives one accumulated output chunk. First it parses any data for step 6 or 7,
	 * then it either aborts or records markers and advances to the next step.
	 */
	private SSHNotifier sshNotifier = new SSHNotifier() {

		@Override
		public void onReceiveOutput(String output) {
			Log.e("DEBUG", "ssh output " + output);
			// Parsing happens before the transition below, so the preferences are updated from
			// this chunk before get lte-state or reboot is sent.
			if (currentCommand == 6) {
				parseSIMStatistics(output);
			}
			if (currentCommand == 7) {
				parseLTEStateString(output);
			}

			// Because && binds tighter than ||, this reads as (no "rks" and no "OK") or (not
			// started). An idle state with "rks" starts step 0; a chunk with neither marker during
			// steps 0 to 5 aborts; steps 6 and 7 ignore such chunks.
			if (!output.contains("rks") && !output.contains("OK")
					|| currentCommand == -1) {
				if (output.contains("rks") && currentCommand == -1) {
					Log.e("DEBUG", "ssh output first case with command 0 "
							+ output);
					currentCommand = 0;
					runCommand(currentCommand, false);
				}

				else if (currentCommand == 0) {
					Log.e("DEBUG", "ssh Stoppping failure case with command 0 "
							+ output);
					// restore previous state
					raController.restoreLastState();
					raController.stopRemoteConnection(false);
					currentCommand = -1;
					commands.clear();
					meshSSID = null;
					passPhrase = null;
				} else if (currentCommand == 1) {
					Log.e("DEBUG", "ssh Stoppping failure case with command 1 "
							+ output);
					// restore previous state
					raController.restoreLastState();
					raController.stopRemoteConnection(false);
					currentCommand = -1;
					commands.clear();
					meshSSID = null;
					passPhrase = null;
				} else if (currentCommand == 2 || currentCommand == 3
						|| currentCommand == 4 || currentCommand == 5) {
					Log.e("DEBUG", "ssh Stoppping failure case with command 2 "
							+ output);
					// restore previous state
					raController.restoreLastState();
					raController.stopRemoteConnection(false);
					currentCommand = -1;
					commands.clear();
					meshSSID = null;
					passPhrase = null;
				}
			} else {
				// A chunk that holds both markers adds two entries, for example ["rks", "OK"].
				if (output.contains("rks")) {
					commands.add("rks");
					Log.e("DEBUG", "ssh output rks with command 0" + output);
				}
				if (output.contains("OK")) {
					commands.add("OK");
					Log.e("DEBUG", "ssh output ok with command 0" + output);
				}
				Log.e("DEBUG", "Data received" + output);

				// The version text picks the next path. "Version: 10" sets isImageVersion100 and
				// uses the director IP; "Version: 9." uses the director IP; any other "Version:"
				// uses the scg IP. A chunk with no "Version:" sends nothing further.
				if (isCommandCompleted(commands, 0) && currentCommand == 0) {
					commands.clear();
					Log.e("DEBUG", "ssh output 2nd case with command 1"
							+ output);
					if (output.contains("Version: 10")) {
						raController.isImageVersion100 = true;
						Log.e("DEBUG", "ssh output ok with command 1.1"
								+ output);
						currentCommand = 1;
						runCommand(currentCommand, false);
					} else if (output.contains("Version: 9.")) {
						Log.e("DEBUG", "ssh output ok with command 1.1"
								+ output);
						currentCommand = 1;
						runCommand(currentCommand, false);
					} else if (output.contains("Version:")) {
						Log.e("DEBUG", "ssh output ok with command 1.2"
								+ output);
						currentCommand = 1;
						runCommand(currentCommand, true);
					}

				}

				else if (isCommandCompleted(commands, 0)
						&& (currentCommand == 1 || currentCommand == 3)
						&& !raController.isImageVersion100) {
					Log.e("DEBUG", "passPhrase set: "
							+ (passPhrase != null && passPhrase.length() > 0));
					Log.e("DEBUG", "meshSSID" + meshSSID);
					if (passPhrase != null && passPhrase.length() > 0
							&& meshSSID != null && meshSSID.length() > 0) {
						currentCommand = 4; // set meshprov ssid
						commands.clear();
						runCommand(currentCommand, false);

						Log.e("DEBUG", "ssh output with command 4 " + output);
					} else {
						currentCommand = 6; // get lte-statistics
						commands.clear();
						runCommand(currentCommand, false);
						Log.e("DEBUG", "ssh output with command 4 " + output);
					}
				} else if (isCommandCompleted(commands, 0)
						&& currentCommand == 1 && raController.isImageVersion100) {
					raController.isImageVersion100 = false;
					currentCommand = 3;
					commands.clear();
					runCommand(currentCommand, false);
					Log.e("DEBUG", "ssh output with command 3 " + output);
				} else if (isCommandCompleted(commands, 1)
						&& currentCommand == 2) {
					// restore previous state
					Log.e("DEBUG", "ssh Stoppping success case " + output);
					Log.e("DEBUG", "ssh connetion success");
					raController.restoreLastState();
					raController.stopRemoteConnection(true);
					currentCommand = -1;
					commands.clear();
					meshSSID = null;
					passPhrase = null;
				} else if (isCommandCompleted(commands, 0)
						&& currentCommand == 4) {
					currentCommand = 5; // set meshprov passPhrase
					commands.clear();
					runCommand(currentCommand, false);
					Log.e("DEBUG", "ssh output with command 5 " + output);
				} else if (isCommandCompleted(commands, 0)
						&& currentCommand == 5) {
					currentCommand = 6; // get lte-statistics
					commands.clear();
					runCommand(currentCommand, false);
					Log.e("DEBUG", "ssh output with command 6 " + output);
				} else if (isCommandCompleted(commands, 0)
						&& currentCommand == 6) {
					currentCommand = 7; // get lte-state
					commands.clear();
					runCommand(currentCommand, false);
					Log.e("DEBUG", "ssh output with command 7 " + output);
				} else if (isCommandCompleted(commands, 0)
						&& currentCommand == 7) {
					currentCommand = 2; // reboot command
					commands.clear();
					runCommand(currentCommand, false);
					Log.e("DEBUG", "ssh output 3rd case with command 2 "
							+ output);
					if (raController.appResources != null) {
						if (raController.appResources
								.getString(R.string.bootstrap_status_set_ap_value) != null) {
							raController
									.showToastOnMainThread(raController.appResources
											.getString(R.string.bootstrap_status_set_ap_value));
						}
						if (raController.appResources
								.getString(R.string.bootstrap_status_rebooting) != null) {
							raController
									.showToastOnMainThread(raController.appResources
											.getString(R.string.bootstrap_status_rebooting));
						}
					}
					meshSSID = null;
					passPhrase = null;
				}
			}
		}

		// Acts only while a bootstrap is in progress, restoring the last state and reporting
		// failure to the controller.
		@Override
		public void onFailed() {
			Log.e("DEBUG", "ssh connetion failed");
			Log.e("DEBUG", "bootstrapIsInProgress = "
					+ raController.bootstrapIsInProgress);
			if (raController.bootstrapIsInProgress) {
				// restore previous state
				raController.restoreLastState();
				raController
						.stopRemoteConnection(false);
			}
		}
	};

	/**
	 * For mode 0 it returns false only when the list has exactly two entries and one of them is
	 * neither "rks" nor "OK". ["rks","OK"] gives true, ["rks","x"] gives false, and ["rks"] gives
	 * true. Any other mode, or a null list, gives true.
	 */
	public boolean isCommandCompleted(List<String> commands, int currentCommand) {
		if (currentCommand == 0) {
			if (commands != null && commands.size() == 2) {
				for (String msg : commands) {
					if (msg.equals("rks") || msg.equals("OK")) {
						continue;
					} else {
						return false;
					}
				}
			}
		}
		return true;

	}

	/**
	 * println adds the line terminator the remote shell needs to run the line, and flush sends it
	 * immediately instead of leaving it buffered.
	 */
	private void executeCommand(String command) {
		commandExecutor.println(command);
		commandExecutor.flush();
	}

	/**
	 * Maps a step number to one CLI line; numbers outside 0 to 7 send nothing. isScg matters only
	 * for step 1.
	 */
	private void runCommand(int currentCommand, boolean isScg) {
		switch (currentCommand) {
		case 0:
			Log.e("DEBUG", "GET VERSION");
			executeCommand("get version");
			break;
		case 1:
			if (isScg) {
				Log.e("DEBUG", "SET SCG IP");
				// A non-empty control NAT IP takes priority over the controller IP; steps 1 and 3
				// both use this rule.
				if (LinemanApplication.getInstance().getControlNatIp()
						.length() > 0) {
					Log.e("DEBUG", "Control Nat IP is available using it: "
							+ LinemanApplication.getInstance()
									.getControlNatIp());
					executeCommand("set scg ip "
							+ LinemanApplication.getInstance()
									.getControlNatIp());
				} else {
					executeCommand("set scg ip "
							+ LinemanApplication.getInstance()
									.getControllerIP());
				}
			} else {
				Log.e("DEBUG", "SET DIRECTOR IP");
				if (LinemanApplication.getInstance().getControlNatIp()
						.length() > 0) {
					Log.e("DEBUG", "Control Nat IP is available using it: "
							+ LinemanApplication.getInstance()
									.getControlNatIp());
					executeCommand("set director ip "
							+ LinemanApplication.getInstance()
									.getControlNatIp());
				} else {
					executeCommand("set director ip "
							+ LinemanApplication.getInstance()
									.getControllerIP());
				}
			}
			break;
		case 2:
			Log.e("DEBUG", "REBOOT");
			executeCommand("reboot");
			break;
		case 3:
			Log.e("DEBUG", "set rpmkey wsgclient/wsgServerList");
			if (LinemanApplication.getInstance().getControlNatIp().length() > 0) {
				Log.e("DEBUG", "Control Nat IP is available using it: "
						+ LinemanApplication.getInstance().getControlNatIp());
				executeCommand("set rpmkey wsgclient/wsgServerList "
						+ LinemanApplication.getInstance().getControlNatIp());
			} else {
				executeCommand("set rpmkey wsgclient/wsgServerList "
						+ LinemanApplication.getInstance().getControllerIP());
			}
			break;
		// Steps 4 and 5 quote their value so that spaces stay part of the argument, and they send
		// nothing when the value is empty.
		case 4:
			if (meshSSID != null && meshSSID.length() > 0) {
				Log.e("DEBUG", "set meshprov ssid \"" + meshSSID + "\"");
				executeCommand("set meshprov ssid \"" + meshSSID + "\"");
			}
			break;
		case 5:
			if (passPhrase != null && passPhrase.length() > 0) {
				Log.e("DEBUG", "set meshprov passphrase");
				executeCommand("set meshprov passphrase \"" + passPhrase + "\"");
			}
			break;
		case 6:
			Log.e("DEBUG", "get lte-statistics");
			executeCommand("get lte-statistics");
			break;
		case 7:
			Log.e("DEBUG", "get lte-state");
			executeCommand("get lte-state");
			break;
		}

	}

	public String getMeshSSID() {
		return meshSSID;
	}

	public void setMeshSSID(String meshSSID) {
		this.meshSSID = meshSSID;
	}

	public String getPassPhrase() {
		return passPhrase;
	}

	public void setPassPhrase(String passPhrase) {
		this.passPhrase = passPhrase;
	}

	/**
	 * Any non-empty text containing "enabled" stores "enabled"; everything else, including null or
	 * empty input, stores "disabled".
	 */
	private void parseLTEStateString(String yourString) {
		if (yourString != null && yourString.length() > 0
				&& yourString.contains("enabled")) {
			LinemanSharedPreference.getInstance().setLTEState(
					"enabled");
		} else {
			LinemanSharedPreference.getInstance().setLTEState(
					"disabled");
		}
	}

	private void parseIMEINumber(String output) {
		if (output != null && output.length() > 0) {
			try {
				for (StringTokenizer st = new StringTokenizer(output, "\n"); st
						.hasMoreElements();) {
					String line = st.nextToken();
					if (line != null && line.length() > 0) {
						if (line.contains("LTE IMEI number is")) {
							String imeiNuembr = null;
							try {
								// Skips the 18-character phrase plus one space. For example, "LTE
								// IMEI number is 123" gives "123". A line that is exactly the
								// phrase makes substring throw, leaving null, so an empty IMEI is
								// stored.
								imeiNuembr = line.substring(19);
							} catch (Exception e) {
							}

							if (imeiNuembr != null) {
								LinemanSharedPreference.getInstance()
										.setIMEINumber(
												imeiNuembr.toString().trim());
								break;
							} else {
								LinemanSharedPreference.getInstance()
										.setIMEINumber("");
								break;
							}
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Reads name=value lines. For example, "SIM 0 = active" gives name "SIM 0" and value "active",
	 * so Sim1 is stored as active and present.
	 */
	private void parseSIMStatistics(String output) {
		StringTokenizer st = null;

		try {
			for (st = new StringTokenizer(output, "\n"); st
					.hasMoreElements();) {
				String line = st.nextToken();
				if (line != null && line.length() > 0){
					String name = null;
					String value = null;
					try {
						// A line with no "=" throws on parts[1] and is skipped by the continue.
						// With more than one "=", only the first two pieces are used.
						String[] parts = line.split("=");
						 name = parts[0].trim();
						 value = parts[1].trim();
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
					
					// Device SIM 0 maps to the Sim1 preferences and SIM 1 to Sim2. Seeing either
					// one marks the statistics as read through setIsM100Run(true).
					if(name.equalsIgnoreCase("SIM 0")){

						LinemanSharedPreference.getInstance().setIsM100Run(true);
						// Activity and presence are tested separately. "not present, inactive"
						// stores absent and inactive, while "inactive" alone stores present but
						// inactive.
						if(value.contains("inactive")){
							LinemanSharedPreference.getInstance().setSim1Active(false);
						}else{
							LinemanSharedPreference.getInstance().setSim1Active(true);
						}
						if(value.startsWith("not present")){
							LinemanSharedPreference.getInstance().setSim1Present(false);
						}else{
							LinemanSharedPreference.getInstance().setSim1Present(true);
						}
					}else if(name.equalsIgnoreCase("SIM 1")){

						LinemanSharedPreference.getInstance().setIsM100Run(true);
						if(value.contains("inactive")){
							LinemanSharedPreference.getInstance().setSim2Active(false);
						}else{
							LinemanSharedPreference.getInstance().setSim2Active(true);
						}
						if(value.startsWith("not present")){
							LinemanSharedPreference.getInstance().setSim2Present(false);
						}else{
							LinemanSharedPreference.getInstance().setSim2Present(true);
						}
					}else if(name.equalsIgnoreCase("IMEI NUMBER")){
						LinemanSharedPreference.getInstance().setIMEINumber(value.toString().trim());
					}
					
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
