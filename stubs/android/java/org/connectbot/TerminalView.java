// Stand-in for ConnectBot's org.connectbot.TerminalView (not served): the view that shows one
// TerminalBridge. Only what lineman/ssh/SSHClient uses: the constructor and the bridge field.
package org.connectbot;

import android.content.Context;
import android.view.View;

import org.connectbot.service.TerminalBridge;

public class TerminalView extends View {

	public final TerminalBridge bridge;

	public TerminalView(Context context, TerminalBridge bridge) {
		super(context);
		this.bridge = bridge;
	}
}
