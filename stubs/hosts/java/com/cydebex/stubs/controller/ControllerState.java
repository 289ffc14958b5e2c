// Stand-in for the wireless controller's data (public REST API): the in-memory state that
// ControllerStub serves and the app's own requests change. Tests read and seed it; lock on the state object
// (synchronized (stub.state()) { ... }) while the app may be talking to the stub.
package com.cydebex.stubs.controller;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ControllerState {

	/** Version reported at login; "5.2..." maps to API segment v6_0 (not the 10.0 paths), "6.1..." to v10_0. */
	public String controllerVersion = "5.2.2.0.317";
	/** Login account. */
	public String user = ControllerStub.USER;
	public String password = ControllerStub.PASSWORD;
	/** controlIp of GET controller (set to the bound host at start) and controlNatIp (null: none). */
	public String controlIp;
	public String controlNatIp;
	public final List<String> apModels = new ArrayList<String>(
			java.util.Arrays.asList("R560", "R650", "R750", "R760", "T750"));
	public final List<Domain> domains = new ArrayList<Domain>();
	/** APs by MAC (upper case, colons), in insertion order. */
	public final Map<String, Ap> aps = new LinkedHashMap<String, Ap>();
	/** AP pictures by MAC. */
	public final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
	/** Workflow profile JSON served at lineman/workflow; null answers 404. */
	public String workflow;
	/** Session ids handed out at login and not yet ended. */
	public final Set<String> sessions = new HashSet<String>();
	/** Every request seen, as "METHOD /path?query". */
	public final List<String> requests = new CopyOnWriteArrayList<String>();

	/** access is sent as rbacMetadata.AP_CATEGORY, partnerAccess (when not null) as PARTNER_AP_CATEGORY. */
	public static class Domain {
		public String id, name, access = "FULL_ACCESS", partnerAccess;
		public final List<Zone> zones = new ArrayList<Zone>();
		public final List<Domain> subDomains = new ArrayList<Domain>();

		public Domain(String id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	public static class Zone {
		public String id, name, domainId, access = "FULL_ACCESS", partnerAccess;
		public String meshSsid, meshPassphrase;
		public int minFloor = 1, maxFloor = 3;
		/** AP groups: id -> name. */
		public final Map<String, String> apGroups = new LinkedHashMap<String, String>();

		public Zone(String id, String name, String domainId) {
			this.id = id;
			this.name = name;
			this.domainId = domainId;
		}
	}

	public static class Ap {
		public String mac, name, serial, model, zoneId, apGroupId, location, description = "";
		public Double latitude, longitude;
		public String administrativeState = "Unlocked", provisionChecklist = "", configState = "newConfig";
		public String connectionState = "Disconnect", ip = "", externalIp = "", version = "", countryCode = "US";
		public long lastSeenTime;
		public int uptime;
		/** 6 GHz (AFC) data. */
		public boolean sixGhz, hasGeoLocation, reboot;
		public String locationSource = "", afcStatus = "", availableChannel = "", powerMode = "";
		public String maxPowerDbm = "", minPowerDbm = "";
		public Double geoLatitude, geoLongitude, lateralUncertainty;
		public Integer floor;
		public final List<LogEntry> alarms = new ArrayList<LogEntry>();
		public final List<LogEntry> events = new ArrayList<LogEntry>();
		public final List<Client> clients = new ArrayList<Client>();

		public Ap(String mac, String name, String serial, String model, String zoneId) {
			this.mac = mac;
			this.name = name;
			this.serial = serial;
			this.model = model;
			this.zoneId = zoneId;
		}
	}

	/** One alarm or event. time is epoch milliseconds. */
	public static class LogEntry {
		public String id, code, category, type, severity, description, status;
		public long time;

		public LogEntry(String id, String code, String category, String type, String severity, String description,
				String status, long time) {
			this.id = id;
			this.code = code;
			this.category = category;
			this.type = type;
			this.severity = severity;
			this.description = description;
			this.status = status;
			this.time = time;
		}
	}

	public static class Client {
		public String ip, mac, osType, ssid;
		public int rssi;
		public long rxBytes, txBytes, rxPackets, txPackets;

		public Client(String ip, String mac, String osType, String ssid, int rssi, long rxBytes, long txBytes,
				long rxPackets, long txPackets) {
			this.ip = ip;
			this.mac = mac;
			this.osType = osType;
			this.ssid = ssid;
			this.rssi = rssi;
			this.rxBytes = rxBytes;
			this.txBytes = txBytes;
			this.rxPackets = rxPackets;
			this.txPackets = txPackets;
		}
	}

	public static final String DOMAIN_ID = "8b2081d5-9662-40d9-a3db-2a3cf4dde3f7";
	public static final String DEFAULT_ZONE_ID = "a3f1c8e2-5b7d-4e09-8c1a-2f6d9b0e4a11";
	public static final String STAGING_ZONE_ID = "5c0d7e14-9a2b-4f38-b6e1-7d3c8a9f0b22";

	/** One domain with two zones; three APs in the Default Zone, one with alarms, events and clients. */
	public ControllerState() {
		Domain domain = new Domain(DOMAIN_ID, "Administration Domain");
		Zone def = new Zone(DEFAULT_ZONE_ID, "Default Zone", DOMAIN_ID);
		def.meshSsid = "Mesh-DefaultZone";
		def.meshPassphrase = "mesh-pass-7781";
		def.apGroups.put("b1e2c3d4-0000-4000-8000-000000000001", "default");
		def.apGroups.put("b1e2c3d4-0000-4000-8000-000000000002", "Floor 1");
		Zone staging = new Zone(STAGING_ZONE_ID, "Staging Zone", DOMAIN_ID);
		staging.meshSsid = "Mesh-Staging";
		staging.meshPassphrase = "staging-pass-1204";
		staging.apGroups.put("b1e2c3d4-0000-4000-8000-000000000003", "default");
		domain.zones.add(def);
		domain.zones.add(staging);
		domains.add(domain);

		long now = System.currentTimeMillis();
		Ap lobby = new Ap("2C:C5:D3:0A:11:01", "Lobby AP", "231902000101", "R760", DEFAULT_ZONE_ID);
		lobby.apGroupId = "b1e2c3d4-0000-4000-8000-000000000001";
		lobby.latitude = 37.38922;
		lobby.longitude = -122.03198;
		lobby.location = "Lobby";
		lobby.configState = "completed";
		lobby.connectionState = "Connect";
		lobby.ip = "192.168.10.21";
		lobby.externalIp = "203.0.113.21";
		lobby.version = "6.1.2.0.1100";
		lobby.lastSeenTime = now - 60000;
		lobby.uptime = 86400;
		lobby.provisionChecklist = "Scan AP:YES,AP Details:YES,";
		lobby.sixGhz = true;
		lobby.hasGeoLocation = true;
		lobby.locationSource = "MANUAL";
		lobby.geoLatitude = 37.38922;
		lobby.geoLongitude = -122.03198;
		lobby.lateralUncertainty = 5.0;
		lobby.floor = 1;
		lobby.afcStatus = "AFC_SUCCESS";
		lobby.availableChannel = "1,5,37,69";
		lobby.maxPowerDbm = "30";
		lobby.minPowerDbm = "18";
		lobby.powerMode = "SP";
		lobby.alarms.add(new LogEntry("al-1001", "303", "AP", "apRebootBySystem", "Critical",
				"AP [Lobby AP] rebooted by the system", "Outstanding", now - 3600000));
		lobby.alarms.add(new LogEntry("al-1002", "306", "AP", "apConnectionLost", "Major",
				"AP [Lobby AP] lost its connection to the controller", "Outstanding", now - 7200000));
		lobby.alarms.add(new LogEntry("al-1003", "314", "AP", "apChannelChanged", "Minor",
				"AP [Lobby AP] changed channel", "Outstanding", now - 10800000));
		lobby.events.add(new LogEntry("ev-2001", "312", "AP", "apJoined", "Critical",
				"AP [Lobby AP] joined the controller", "Outstanding", now - 5400000));
		lobby.events.add(new LogEntry("ev-2002", "320", "AP", "apConfUpdated", "Major",
				"AP [Lobby AP] applied its configuration", "Outstanding", now - 5300000));
		lobby.events.add(new LogEntry("ev-2003", "205", "Client", "clientJoin", "Minor",
				"Client [3C:22:FB:10:20:30] joined WLAN [Staff]", "Outstanding", now - 5000000));
		lobby.clients.add(new Client("192.168.10.101", "3C:22:FB:10:20:30", "iOS", "Staff", 48, 1048576, 4194304,
				9120, 12040));
		lobby.clients.add(new Client("192.168.10.102", "A4:83:E7:44:55:66", "Android", "Guest", 31, 220311, 980044,
				1530, 2211));
		aps.put(lobby.mac, lobby);

		Ap hall = new Ap("2C:C5:D3:0A:11:02", "Hall AP", "231902000102", "R560", DEFAULT_ZONE_ID);
		hall.apGroupId = "b1e2c3d4-0000-4000-8000-000000000002";
		hall.latitude = 37.38950;
		hall.longitude = -122.03150;
		hall.location = "Hall";
		hall.configState = "newConfig";
		hall.connectionState = "Connect";
		hall.ip = "192.168.10.22";
		hall.version = "6.1.2.0.1100";
		hall.lastSeenTime = now - 120000;
		hall.sixGhz = true;
		hall.reboot = true;
		hall.afcStatus = "AFC_WAITING_FOR_GEOLOCATION";
		hall.powerMode = "LPI";
		aps.put(hall.mac, hall);

		Ap store = new Ap("2C:C5:D3:0A:11:03", "Store Room AP", "231902000103", "R650", DEFAULT_ZONE_ID);
		store.apGroupId = "b1e2c3d4-0000-4000-8000-000000000001";
		store.location = "Store room";
		store.configState = "configFailed";
		store.lastSeenTime = now - 86400000L;
		aps.put(store.mac, store);
	}

	public synchronized Ap ap(String mac) {
		return mac == null ? null : aps.get(mac.toUpperCase());
	}

	/** Zone by id or by name, in any domain. */
	public synchronized Zone zone(String idOrName) {
		for (Domain d : allDomains()) {
			for (Zone z : d.zones) {
				if (z.id.equals(idOrName) || z.name.equals(idOrName)) {
					return z;
				}
			}
		}
		return null;
	}

	public synchronized List<Domain> allDomains() {
		List<Domain> all = new ArrayList<Domain>();
		for (Domain d : domains) {
			collect(d, all);
		}
		return all;
	}

	private static void collect(Domain d, List<Domain> out) {
		out.add(d);
		for (Domain s : d.subDomains) {
			collect(s, out);
		}
	}
}
