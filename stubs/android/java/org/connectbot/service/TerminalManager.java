// Stand-in for ConnectBot's org.connectbot.service.TerminalManager (not served): the bound service
// that holds the open TerminalBridges, opens new ones from a Uri and reports a closed one to
// disconnectHandler.
package org.connectbot.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the bridge list: unlike ConnectBot's service, it has no host or key database and no
 * loaded keys.
 */
public class TerminalManager extends Service {

	public final List<TerminalBridge> bridges = new ArrayList<TerminalBridge>();
	public Handler disconnectHandler;
	private final IBinder binder = new TerminalBinder();

	public class TerminalBinder extends Binder {
		public TerminalManager getService() {
			return TerminalManager.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public TerminalBridge getConnectedBridge(String nickname) {
		synchronized (bridges) {
			for (TerminalBridge bridge : bridges) {
				if (bridge.nickname != null && bridge.nickname.equals(nickname)) {
					return bridge;
				}
			}
		}
		return null;
	}

	public TerminalBridge openConnection(Uri uri) throws Exception {
		if (uri == null || uri.getHost() == null) {
			throw new IllegalArgumentException("No host in " + uri);
		}
		TerminalBridge bridge = new TerminalBridge(this, uri);
		synchronized (bridges) {
			bridges.add(bridge);
		}
		bridge.startConnection();
		return bridge;
	}

	void bridgeDisconnected(TerminalBridge bridge) {
		boolean removed;
		synchronized (bridges) {
			removed = bridges.remove(bridge);
		}
		Handler handler = disconnectHandler;
		if (removed && handler != null) {
			handler.obtainMessage(0, bridge).sendToTarget();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		List<TerminalBridge> open;
		synchronized (bridges) {
			open = new ArrayList<TerminalBridge>(bridges);
			bridges.clear();
		}
		for (TerminalBridge bridge : open) {
			bridge.dispatchDisconnect(true);
		}
	}
}
