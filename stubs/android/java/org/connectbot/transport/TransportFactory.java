// Stand-in for ConnectBot's org.connectbot.transport.TransportFactory (not served): turns what the
// user typed ("user@host:port") into a connection Uri whose fragment is the bridge's nickname.
package org.connectbot.transport;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TransportFactory {

	private static final Pattern INPUT = Pattern.compile("^([^@]+)@([^:@]+)(?::(\\d+))?$");

	public static Uri getUri(String scheme, String input) {
		if (!"ssh".equals(scheme) || input == null) {
			return null;
		}
		Matcher m = INPUT.matcher(input.trim());
		if (!m.matches()) {
			return null;
		}
		String port = m.group(3) != null ? m.group(3) : "22";
		String nickname = m.group(1) + "@" + m.group(2) + ":" + port;
		return new Uri.Builder().scheme(scheme)
				.encodedAuthority(Uri.encode(m.group(1)) + "@" + m.group(2) + ":" + port)
				.path("/").fragment(nickname).build();
	}
}
