// Stand-in for an access point's SSH command line (the "rks#" CLI that lineman/ssh/SSHManager
// drives during bootstrap), on this machine: 127.0.0.1 and a free port. It checks the login, asks
// for a new password when the AP still needs one, answers the get/set commands that SSHManager sends
// (version, LTE state, controller address, mesh settings, reboot) and keeps what was set so a test
// can read it back.
package com.cydebex.stubs.ap;

import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApStub {

	public static final String USER = "super";
	public static final String DEFAULT_PASSWORD = "sp-admin";
	private static final String PROMPT = "rks# ";
	private static final Pattern SET = Pattern.compile(
			"set (scg ip|director ip|rpmkey wsgclient/wsgServerList|meshprov ssid|meshprov passphrase) (.+)");

	private final String version;
	private volatile String password = DEFAULT_PASSWORD;
	private volatile boolean newPasswordRequired;
	private volatile String lteStatistics;
	private volatile String lteState = "disabled";
	private final Map<String, String> settings = new LinkedHashMap<String, String>();
	private volatile int reboots;
	private SshServer server;

	/** @param version what "get version" reports, e.g. "5.2.1.0.1012" or "10.0.0.0.100" */
	public ApStub(String version) {
		this.version = version;
	}

	/** The login password the AP accepts (default sp-admin). */
	public ApStub password(String password) {
		this.password = password;
		return this;
	}

	/** A factory-fresh AP: after the login it asks for a new password before the CLI opens. */
	public ApStub requireNewPassword() {
		newPasswordRequired = true;
		return this;
	}

	/** An LTE AP: "get lte-statistics" reports these SIMs and IMEI, "get lte-state" the state. */
	public ApStub lte(String sim0, String sim1, String imei, String state) {
		lteStatistics = "SIM 0 = " + sim0 + "\nSIM 1 = " + sim1 + "\nIMEI NUMBER = " + imei + "\n";
		lteState = state;
		return this;
	}

	public synchronized ApStub start() throws IOException {
		server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		server.setPort(0);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		server.setPasswordAuthenticator((user, pass, session) -> USER.equals(user) && password.equals(pass));
		server.setShellFactory(channel -> new Shell());
		server.start();
		return this;
	}

	public String host() {
		return "127.0.0.1";
	}

	public int port() {
		return server.getPort();
	}

	public synchronized void stop() throws IOException {
		if (server != null) {
			server.stop(true);
			server = null;
		}
	}

	/** What a "set ..." command stored, e.g. setting("scg ip"), setting("meshprov ssid"); else null. */
	public String setting(String name) {
		synchronized (settings) {
			return settings.get(name);
		}
	}

	public String currentPassword() {
		return password;
	}

	public int reboots() {
		return reboots;
	}

	private String answer(String line) {
		if (line.equals("get version")) {
			return "Version: " + version + "\nOK\n";
		}
		if (line.equals("get lte-statistics")) {
			return lteStatistics != null ? lteStatistics + "OK\n" : "error: no LTE module on this AP\n";
		}
		if (line.equals("get lte-state")) {
			return "LTE state: " + lteState + "\nOK\n";
		}
		Matcher m = SET.matcher(line);
		if (m.matches()) {
			String value = m.group(2).trim();
			if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) {
				value = value.substring(1, value.length() - 1);
			}
			synchronized (settings) {
				settings.put(m.group(1), value);
			}
			return "OK\n";
		}
		return line.isEmpty() ? "" : "error: unknown command '" + line + "'\n";
	}

	/** One interactive CLI session. */
	private class Shell implements Command, Runnable {
		private InputStream in;
		private OutputStream out;
		private ExitCallback exit;
		private ChannelSession channel;
		private Thread thread;

		public void setInputStream(InputStream in) { this.in = in; }
		public void setOutputStream(OutputStream out) { this.out = out; }
		public void setErrorStream(OutputStream err) { }
		public void setExitCallback(ExitCallback exit) { this.exit = exit; }

		public void start(ChannelSession channel, Environment env) {
			this.channel = channel;
			thread = new Thread(this, "ap-cli");
			thread.setDaemon(true);
			thread.start();
		}

		public void destroy(ChannelSession channel) {
			thread.interrupt();
		}

		private void write(String s) throws IOException {
			out.write(s.replace("\n", "\r\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		}

		public void run() {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			try {
				if (!login(reader)) {
					write("Login incorrect\n");
					exit.onExit(1);
					return;
				}
				write("\nWelcome to the AP command line\n" + PROMPT);
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (line.equals("reboot")) {
						reboots++;
						write("OK\n" + PROMPT);
						// the AP goes down a moment later and drops the connection
						Thread.sleep(1500);
						channel.getSession().close(false);
						return;
					}
					if (line.equals("exit") || line.equals("quit")) {
						exit.onExit(0);
						return;
					}
					write(answer(line) + PROMPT);
				}
			} catch (IOException | InterruptedException e) {
				// session closed
			}
		}

		private boolean login(BufferedReader reader) throws IOException {
			for (int attempt = 0; attempt < 3; attempt++) {
				write("Please login: ");
				String user = reader.readLine();
				write("password : ");
				String pass = reader.readLine();
				if (user == null || pass == null) {
					return false;
				}
				if (USER.equals(user.trim()) && password.equals(pass.trim())) {
					return !newPasswordRequired || changePassword(reader);
				}
				write("Login incorrect\n");
			}
			return false;
		}

		private boolean changePassword(BufferedReader reader) throws IOException {
			write("You must change the default password.\nNew password:");
			String first = reader.readLine();
			write("Confirm password:");
			String second = reader.readLine();
			if (first == null || second == null || first.trim().length() < 8 || !first.trim().equals(second.trim())) {
				write("Passwords do not match or are too short\n");
				return false;
			}
			password = first.trim();
			newPasswordRequired = false;
			return true;
		}
	}
}
