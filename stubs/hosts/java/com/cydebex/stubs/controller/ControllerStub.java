// Stand-in for the wireless controller (HTTPS public REST API on port 7443) that the app logs
// in to and commands APs through. Answers the app's requests of that API (login, domains and zones,
// inventory, AP summary, alarms, events, clients, tools, workflow) from ControllerState, which the
// app's own requests change (register, PATCH edits, delete, picture upload, geolocation).
//
// Usage (tests and the start command):
//   ControllerStub stub = ControllerStub.start();   // binds the first free 127.0.0.1 .. 127.0.0.9 on :7443
//   type stub.host() as the server, ControllerStub.USER / ControllerStub.PASSWORD as the account;
//   stub.state()  -> ControllerState: aps (by MAC), domains/zones, pictures, controllerVersion, workflow,
//                    sessions, requests ("METHOD /path?query" log); lock on it while the app may be running;
//   stub.stop().
// TLS: a self-signed RSA certificate for the bound host is made at start. Login sets one session cookie
// (JSESSIONID); any other call without it gets 401 {"errorType":"No active session"}; a wrong account gets
// 401 {"message":"User name or password is invalid"}; an empty user name or password 400.
package com.cydebex.stubs.controller;

import com.cydebex.stubs.controller.ControllerState.Ap;
import com.cydebex.stubs.controller.ControllerState.Client;
import com.cydebex.stubs.controller.ControllerState.Domain;
import com.cydebex.stubs.controller.ControllerState.LogEntry;
import com.cydebex.stubs.controller.ControllerState.Zone;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V1TBSCertificateGenerator;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ControllerStub {

	public static final String USER = "admin";
	public static final String PASSWORD = "Lineman!2024";
	public static final int PORT = 7443;
	public static final String COOKIE = "JSESSIONID";

	private final HttpsServer server;
	private final ExecutorService executor;
	private final String host;
	private final ControllerState state = new ControllerState();

	private ControllerStub(HttpsServer server, String host) {
		this.server = server;
		this.host = host;
		state.controlIp = host;
		state.workflow = readWorkflowAsset();
		state.pictures.put("2C:C5:D3:0A:11:01", picture());
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "controller-stub");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Binds the first free address of 127.0.0.1 .. 127.0.0.9 on port 7443 and starts serving. */
	public static ControllerStub start() throws IOException {
		IOException last = null;
		for (int i = 1; i <= 9; i++) {
			String host = "127.0.0." + i;
			HttpsServer server;
			try {
				server = HttpsServer.create(new InetSocketAddress(host, PORT), 0);
			} catch (BindException e) {
				last = e;
				continue;
			}
			server.setHttpsConfigurator(new HttpsConfigurator(sslContext(host)));
			return new ControllerStub(server, host);
		}
		throw new IOException("no free address 127.0.0.1-9 on port " + PORT, last);
	}

	public String host() {
		return host;
	}

	public ControllerState state() {
		return state;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	// ---------------------------------------------------------------- TLS

	private static SSLContext sslContext(String host) throws IOException {
		try {
			KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
			gen.initialize(2048);
			KeyPair keys = gen.generateKeyPair();
			X500Name name = new X500Name("CN=" + host + ",O=Controller stand-in");
			AlgorithmIdentifier algorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption,
					DERNull.INSTANCE);
			V1TBSCertificateGenerator tbsGen = new V1TBSCertificateGenerator();
			tbsGen.setSerialNumber(new ASN1Integer(new BigInteger(64, new SecureRandom())));
			tbsGen.setIssuer(name);
			tbsGen.setSubject(name);
			tbsGen.setStartDate(new Time(new Date(System.currentTimeMillis() - 86400000L)));
			tbsGen.setEndDate(new Time(new Date(System.currentTimeMillis() + 365L * 86400000L)));
			tbsGen.setSignature(algorithm);
			tbsGen.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keys.getPublic().getEncoded()));
			TBSCertificate tbs = tbsGen.generateTBSCertificate();
			Signature signer = Signature.getInstance("SHA256withRSA");
			signer.initSign(keys.getPrivate());
			signer.update(tbs.getEncoded(ASN1Encoding.DER));
			ASN1EncodableVector cert = new ASN1EncodableVector();
			cert.add(tbs);
			cert.add(algorithm);
			cert.add(new DERBitString(signer.sign()));
			Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(
					new ByteArrayInputStream(new DERSequence(cert).getEncoded(ASN1Encoding.DER)));
			char[] pass = "stub".toCharArray();
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(null, null);
			store.setKeyEntry("controller", keys.getPrivate(), pass, new Certificate[] { certificate });
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, pass);
			// The default provider: under Robolectric that is Conscrypt, ahead of the JDK's own.
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), null, null);
			return context;
		} catch (Exception e) {
			throw new IOException("cannot make the stand-in's certificate", e);
		}
	}

	private static String readWorkflowAsset() {
		File file = new File(System.getProperty("controller.workflow", "src/main/assets/workflow_default_profile.json"));
		try {
			return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
		} catch (IOException e) {
			return null;
		}
	}

	/** A small JPEG (an AP-shaped grey box) as the first AP's photo. */
	private static byte[] picture() {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(java.awt.Color.WHITE);
		g.fillRect(0, 0, 64, 48);
		g.setColor(java.awt.Color.GRAY);
		g.fillRoundRect(8, 12, 48, 24, 10, 10);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- HTTP

	private static final class Reply {
		final int status;
		final byte[] body;
		final String type;
		String cookie;

		Reply(int status, byte[] body, String type) {
			this.status = status;
			this.body = body;
			this.type = type;
		}
	}

	private static Reply json(int status, Object json) {
		return new Reply(status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
	}

	private static Reply text(String text) {
		return new Reply(200, text.getBytes(StandardCharsets.UTF_8), "text/plain;charset=UTF-8");
	}

	private static Reply noContent() {
		return new Reply(204, null, null);
	}

	private static Reply message(int status, String message) {
		try {
			return json(status, new JSONObject().put("message", message));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		Reply reply;
		try {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getRawPath();
			String query = exchange.getRequestURI().getRawQuery();
			byte[] body = exchange.getRequestBody().readAllBytes();
			state.requests.add(method + " " + path + (query == null ? "" : "?" + query));
			synchronized (state) {
				reply = route(exchange, method, path, params(query), body);
			}
		} catch (Exception e) {
			reply = message(500, "Internal server error: " + e);
		}
		if (reply.cookie != null) {
			exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + reply.cookie + "; Path=/; Secure; HttpOnly");
		}
		if (reply.type != null) {
			exchange.getResponseHeaders().add("Content-Type", reply.type);
		}
		if (reply.body == null) {
			exchange.sendResponseHeaders(reply.status, -1);
		} else {
			exchange.sendResponseHeaders(reply.status, reply.body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply.body);
			}
		}
		exchange.close();
	}

	private static Map<String, String> params(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private String sessionOf(HttpExchange exchange) {
		List<String> headers = exchange.getRequestHeaders().get("Cookie");
		if (headers != null) {
			for (String header : headers) {
				for (String part : header.split(";")) {
					String[] kv = part.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals(COOKIE) && state.sessions.contains(kv[1])) {
						return kv[1];
					}
				}
			}
		}
		return null;
	}

	private Reply route(HttpExchange exchange, String method, String rawPath, Map<String, String> q, byte[] body)
			throws Exception {
		if (!rawPath.startsWith("/api/public/")) {
			return message(404, "Not found: " + rawPath);
		}
		List<String> parts = new ArrayList<String>();
		for (String p : rawPath.substring("/api/public/".length()).split("/")) {
			if (!p.isEmpty()) { // the app sends some paths with a double slash
				parts.add(URLDecoder.decode(p, StandardCharsets.UTF_8));
			}
		}
		if (parts.size() < 2 || !parts.get(0).matches("v\\d+_\\d+")) {
			return message(404, "Not found: " + rawPath);
		}
		parts.remove(0);
		String path = String.join("/", parts);
		String text = new String(body, StandardCharsets.UTF_8);

		if (path.equals("session") && method.equals("POST")) {
			return login(text);
		}
		String session = sessionOf(exchange);
		if (session == null) {
			return json(401, new JSONObject().put("errorType", "No active session").put("message", "No active session"));
		}
		if (path.equals("session") && method.equals("DELETE")) {
			state.sessions.remove(session);
			return json(200, new JSONObject());
		}
		String p0 = parts.get(0);
		int n = parts.size();
		switch (p0) {
		case "system":
			if (path.equals("system/apmodels") && method.equals("GET")) {
				return json(200, new JSONArray(state.apModels));
			}
			break;
		case "group":
			if (path.equals("group/tree/zone") && method.equals("GET")) {
				return json(200, zoneTree());
			}
			break;
		case "controller":
			if (method.equals("GET")) {
				// The id, model, serial number and host name are fixed here for every run, while a
				// real controller reports its own; only the version and the control addresses come
				// from ControllerState.
				JSONObject c = new JSONObject().put("id", "c0a80001-stub").put("model", "SZ-100")
						.put("version", state.controllerVersion).put("controlIp", state.controlIp)
						.put("controlNatIp", state.controlNatIp == null ? JSONObject.NULL : state.controlNatIp)
						.put("serialNumber", "SZ100STUB01").put("hostName", "controller-stub");
				return json(200, new JSONObject().put("totalCount", 1).put("list", new JSONArray().put(c)));
			}
			break;
		case "lineman":
			if (path.equals("lineman/workflow") && method.equals("GET")) {
				return state.workflow == null ? message(404, "No workflow profile")
						: new Reply(200, state.workflow.getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
			}
			break;
		case "rkszones":
			return rkszones(method, parts);
		case "aps":
			return aps(method, parts, q, text, body, exchange);
		case "query":
			if (path.equals("query/ap") && method.equals("POST")) {
				return queryAp(new JSONObject(text));
			}
			if (path.equals("query/client") && method.equals("POST")) {
				Ap ap = state.ap(filterValue(new JSONObject(text), "filters", "AP"));
				return ap == null ? message(404, "AP not found") : clients(ap);
			}
			break;
		case "alert":
			if (method.equals("POST") && n >= 2) {
				JSONObject req = new JSONObject(text);
				Ap ap = state.ap(filterValue(req, "filters", "AP"));
				if (ap == null) {
					return message(404, "AP not found");
				}
				if (path.equals("alert/alarmSummary")) {
					return summary(ap.alarms, true);
				}
				if (path.equals("alert/eventSummary")) {
					return summary(ap.events, false);
				}
				boolean alarms = path.equals("alert/alarm/list");
				if (alarms || path.equals("alert/event/list")) {
					String severity = filterValue(req, "extraFilters", "SEVERITY");
					int limit = req.optInt("limit", 100);
					return logList(alarms ? ap.alarms : ap.events, alarms, severity, 0, limit, true);
				}
			}
			break;
		case "tool":
			if (method.equals("GET") && (path.equals("tool/ping") || path.equals("tool/traceRoute"))) {
				Ap ap = state.ap(q.get("apMac"));
				if (ap == null) {
					return message(404, "AP not found");
				}
				return text(path.equals("tool/ping") ? ping(ap, q.get("targetIP")) : traceRoute(ap, q.get("targetIP")));
			}
			break;
		case "geolocation":
			return geolocation(method, parts, text);
		default:
			break;
		}
		return message(404, "Not found: " + method + " " + rawPath);
	}

	private Reply login(String text) throws JSONException {
		JSONObject req;
		try {
			req = new JSONObject(text);
		} catch (JSONException e) {
			return message(400, "Bad request: malformed JSON");
		}
		String user = req.optString("username", "");
		String password = req.optString("password", "");
		if (user.isEmpty() || password.isEmpty()) {
			return message(400, "Bad request: username and password are required");
		}
		if (!user.equals(state.user) || !password.equals(state.password)) {
			return message(401, "User name or password is invalid");
		}
		String session = UUID.randomUUID().toString().replace("-", "");
		state.sessions.add(session);
		Reply reply = json(200, new JSONObject().put("controllerVersion", state.controllerVersion));
		reply.cookie = session;
		return reply;
	}

	// ---------------------------------------------------------------- zones

	private JSONObject zoneTree() throws JSONException {
		if (state.domains.isEmpty()) {
			return new JSONObject().put("type", "DOMAIN").put("id", "root").put("domainName", "System")
					.put("rbacMetadata", new JSONObject().put("AP_CATEGORY", "READ_ONLY")).put("children", new JSONArray());
		}
		JSONObject root = domainNode(state.domains.get(0));
		for (int i = 1; i < state.domains.size(); i++) {
			root.getJSONArray("children").put(domainNode(state.domains.get(i)));
		}
		return root;
	}

	private JSONObject domainNode(Domain d) throws JSONException {
		JSONArray children = new JSONArray();
		for (Zone z : d.zones) {
			children.put(new JSONObject().put("type", "ZONE").put("zoneUUID", z.id).put("zoneName", z.name)
					.put("domainUUID", d.id).put("rbacMetadata", rbac(z.access, z.partnerAccess)));
		}
		for (Domain s : d.subDomains) {
			children.put(domainNode(s));
		}
		return new JSONObject().put("type", "DOMAIN").put("id", d.id).put("domainName", d.name)
				.put("rbacMetadata", rbac(d.access, d.partnerAccess)).put("children", children);
	}

	private static JSONObject rbac(String access, String partnerAccess) throws JSONException {
		JSONObject rbac = new JSONObject().put("AP_CATEGORY", access);
		return partnerAccess == null ? rbac : rbac.put("PARTNER_AP_CATEGORY", partnerAccess);
	}

	private Reply rkszones(String method, List<String> parts) throws JSONException {
		if (parts.size() == 1 && method.equals("GET")) {
			JSONArray list = new JSONArray();
			for (Domain d : state.allDomains()) {
				for (Zone z : d.zones) {
					list.put(new JSONObject().put("id", z.id).put("name", z.name));
				}
			}
			return json(200, new JSONObject().put("totalCount", list.length()).put("hasMore", false).put("list", list));
		}
		Zone zone = parts.size() == 3 ? state.zone(parts.get(1)) : null;
		if (zone == null || !method.equals("GET")) {
			return message(404, "Zone not found");
		}
		if (parts.get(2).equals("mesh")) {
			return json(200, new JSONObject().put("ssid", zone.meshSsid).put("passphrase", zone.meshPassphrase));
		}
		if (parts.get(2).equals("apgroups")) {
			JSONArray list = new JSONArray();
			for (Map.Entry<String, String> g : zone.apGroups.entrySet()) {
				list.put(new JSONObject().put("id", g.getKey()).put("name", g.getValue()));
			}
			return json(200, new JSONObject().put("totalCount", list.length()).put("hasMore", false).put("list", list));
		}
		return message(404, "Not found");
	}

	// ---------------------------------------------------------------- APs

	private Reply aps(String method, List<String> parts, Map<String, String> q, String text, byte[] body,
			HttpExchange exchange) throws Exception {
		int n = parts.size();
		if (n == 1 && method.equals("POST")) {
			return register(new JSONObject(text), q.get("zoneId"));
		}
		if (n == 2 && parts.get(1).equals("lineman") && method.equals("GET")) {
			return inventory(q);
		}
		if (n == 3 && parts.get(1).equals("stagingZone") && method.equals("PATCH")) {
			return move(state.ap(parts.get(2)), new JSONObject(text));
		}
		Ap ap = n >= 2 ? state.ap(parts.get(1)) : null;
		if (ap == null) {
			return message(404, "AP not found");
		}
		if (n == 2) {
			switch (method) {
			case "GET":
				return json(200, apConfig(ap));
			case "PATCH":
				return patch(ap, new JSONObject(text));
			case "DELETE":
				state.aps.remove(ap.mac);
				state.pictures.remove(ap.mac);
				return noContent();
			default:
				return message(405, "Method not allowed");
			}
		}
		String sub = parts.get(2);
		if (n == 3 && sub.equals("picture")) {
			if (method.equals("GET")) {
				byte[] picture = state.pictures.get(ap.mac);
				return picture == null ? message(404, "No picture") : new Reply(200, picture, "image/jpeg");
			}
			if (method.equals("POST")) {
				byte[] data = multipartPart(exchange.getRequestHeaders().getFirst("Content-Type"), body, "data");
				if (data == null) {
					return message(400, "Bad request: no picture data");
				}
				state.pictures.put(ap.mac, data);
				return json(200, new JSONObject().put("success", true));
			}
		}
		if (n == 4 && sub.equals("operational")) {
			String op = parts.get(3);
			if (op.equals("summary") && method.equals("GET")) {
				return json(200, summary(ap));
			}
			if (op.equals("blinkLed") && method.equals("POST")) {
				// Only a reply is made here, and no AP is told to blink its LED as a real
				// controller would; success or failure depends on nothing but the stored
				// connectionState.
				boolean up = "Connect".equals(ap.connectionState);
				return json(200, new JSONObject().put("status", up ? "success" : "failure")
						.put("desc", up ? "LED of AP " + ap.mac + " is blinking" : "AP " + ap.mac + " is not connected"));
			}
			if (op.equals("client") && method.equals("GET")) {
				return clients(ap);
			}
			if (op.equals("alarmSummary") && method.equals("GET")) {
				return summary(ap.alarms, true);
			}
			if (op.equals("eventSummary") && method.equals("GET")) {
				return summary(ap.events, false);
			}
			if ((op.equals("alarms") || op.equals("events")) && method.equals("GET")) {
				boolean alarms = op.equals("alarms");
				int index = parseInt(q.get("index"), 0);
				int size = parseInt(q.get("listSize"), 100);
				String severity = q.get("severity");
				return logList(alarms ? ap.alarms : ap.events, alarms, severity, index, size, false);
			}
		}
		return message(404, "Not found");
	}

	private static int parseInt(String s, int dflt) {
		try {
			return s == null || s.isEmpty() ? dflt : Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private Reply inventory(Map<String, String> q) throws JSONException {
		String zoneId = q.get("zoneId");
		List<Ap> selected = new ArrayList<Ap>();
		for (Ap ap : state.aps.values()) {
			if (zoneId == null || zoneId.isEmpty() || zoneId.equals("null") || zoneId.equals(ap.zoneId)) {
				selected.add(ap);
			}
		}
		int index = parseInt(q.get("index"), 0);
		int size = parseInt(q.get("listSize"), 100);
		JSONArray list = new JSONArray();
		for (int i = index; i < selected.size() && i < index + size; i++) {
			Ap ap = selected.get(i);
			int[] counts = counts(ap.alarms, true);
			list.put(new JSONObject().put("mac", ap.mac).put("name", ap.name).put("zoneId", ap.zoneId)
					.put("latitude", ap.latitude == null ? JSONObject.NULL : ap.latitude)
					.put("longitude", ap.longitude == null ? JSONObject.NULL : ap.longitude)
					.put("location", ap.location == null ? JSONObject.NULL : ap.location)
					.put("configState", ap.configState).put("criticalCount", counts[0]).put("majorCount", counts[1])
					.put("minorCount", counts[2]).put("warningCount", counts[3]));
		}
		return json(200, new JSONObject().put("totalCount", selected.size())
				.put("hasMore", index + size < selected.size()).put("firstIndex", index).put("list", list));
	}

	private Reply register(JSONObject req, String zoneParam) throws JSONException {
		String mac = req.optString("mac", "").toUpperCase();
		if (!mac.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}")) {
			return message(400, "Bad request: invalid AP MAC address [" + mac + "]");
		}
		String zoneId = req.isNull("zoneId") ? zoneParam : req.getString("zoneId");
		Zone zone = zoneId == null ? state.zone("Staging Zone") : state.zone(zoneId);
		if (zone == null) {
			return message(404, "Zone [" + zoneId + "] not found");
		}
		if (state.aps.containsKey(mac)) {
			return message(422, "AP [" + mac + "] already exists");
		}
		Ap ap = new Ap(mac, req.optString("name", mac), req.optString("serial", ""), "", zone.id);
		ap.apGroupId = zone.apGroups.isEmpty() ? null : zone.apGroups.keySet().iterator().next();
		ap.latitude = req.isNull("latitude") ? null : req.optDouble("latitude");
		ap.longitude = req.isNull("longitude") ? null : req.optDouble("longitude");
		ap.location = req.isNull("location") ? null : req.optString("location");
		ap.configState = "not yet provisioned";
		state.aps.put(mac, ap);
		return json(201, new JSONObject().put("id", mac));
	}

	private Reply move(Ap ap, JSONObject req) throws JSONException {
		if (ap == null) {
			return message(404, "AP not found");
		}
		Zone zone = req.isNull("zoneId") ? null : state.zone(req.getString("zoneId"));
		if (zone == null) {
			return message(400, "Bad request: unknown zoneId");
		}
		ap.zoneId = zone.id;
		return noContent();
	}

	/** PATCH aps/{mac}: every field present in the body is kept. */
	private Reply patch(Ap ap, JSONObject req) throws JSONException {
		if (req.has("zoneId") && !req.isNull("zoneId")) {
			if (state.zone(req.getString("zoneId")) == null) {
				return message(400, "Bad request: unknown zoneId");
			}
			ap.zoneId = req.getString("zoneId");
		}
		if (req.has("apGroupId")) ap.apGroupId = req.optString("apGroupId");
		if (req.has("serial")) ap.serial = req.optString("serial");
		if (req.has("model")) ap.model = req.optString("model");
		if (req.has("name")) ap.name = req.optString("name");
		if (req.has("latitude")) ap.latitude = req.optDouble("latitude");
		if (req.has("longitude")) ap.longitude = req.optDouble("longitude");
		if (req.has("location")) ap.location = req.optString("location");
		if (req.has("description")) ap.description = req.optString("description");
		if (req.has("administrativeState")) ap.administrativeState = req.optString("administrativeState");
		if (req.has("provisionChecklist")) ap.provisionChecklist = req.optString("provisionChecklist");
		return noContent();
	}

	private JSONObject apConfig(Ap ap) throws JSONException {
		return new JSONObject().put("mac", ap.mac).put("zoneId", ap.zoneId).put("apGroupId", ap.apGroupId)
				.put("name", ap.name).put("description", ap.description).put("serial", ap.serial).put("model", ap.model)
				.put("location", ap.location).put("administrativeState", ap.administrativeState)
				.put("provisionChecklist", ap.provisionChecklist)
				.put("gpsInfo", new JSONObject().put("latitude", ap.latitude == null ? JSONObject.NULL : ap.latitude)
						.put("longitude", ap.longitude == null ? JSONObject.NULL : ap.longitude));
	}

	private JSONObject summary(Ap ap) throws JSONException {
		// externalPort, ipType, registrationState, provisionMethod, provisionStage, isCriticalAP,
		// approvedTime, meshRole, meshHop, cpId and dpId are fixed for every AP in this stub,
		// whereas a real controller reports each AP's own values for them.
		return new JSONObject().put("zoneId", ap.zoneId).put("apGroupId", ap.apGroupId).put("serial", ap.serial)
				.put("model", ap.model).put("countryCode", ap.countryCode).put("ip", ap.ip).put("externalIp", ap.externalIp)
				.put("externalPort", 0).put("ipType", "IPv4").put("connectionState", ap.connectionState)
				.put("registrationState", "Approved").put("administrativeState", ap.administrativeState)
				.put("provisionMethod", "Discovered").put("provisionStage", "Discovered").put("isCriticalAP", false)
				.put("approvedTime", 0).put("lastSeenTime", ap.lastSeenTime).put("uptime", ap.uptime)
				.put("clientCount", ap.clients.size()).put("description", ap.description).put("version", ap.version)
				.put("meshRole", "DISABLED").put("meshHop", 0).put("cpId", "").put("dpId", "")
				.put("deviceName", ap.name).put("location", ap.location == null ? JSONObject.NULL : ap.location);
	}

	private Reply clients(Ap ap) throws JSONException {
		JSONArray list = new JSONArray();
		for (Client c : ap.clients) {
			list.put(new JSONObject().put("ipAddress", c.ip).put("clientMac", c.mac).put("apIP", ap.ip).put("apMac", ap.mac)
					.put("osType", c.osType).put("ssid", c.ssid).put("rssi", c.rssi).put("fromClientBytes", c.rxBytes)
					.put("toClientBytes", c.txBytes).put("fromClientPkts", c.rxPackets).put("toClientPkts", c.txPackets));
		}
		return json(200, new JSONObject().put("totalCount", list.length()).put("hasMore", false).put("list", list));
	}

	private static final String[] SEVERITIES = { "Critical", "Major", "Minor", "Warning" };

	private static int[] counts(List<LogEntry> entries, boolean outstandingOnly) {
		int[] counts = new int[4];
		for (LogEntry e : entries) {
			if (outstandingOnly && !"Outstanding".equals(e.status)) {
				continue;
			}
			for (int i = 0; i < 4; i++) {
				if (SEVERITIES[i].equalsIgnoreCase(e.severity)) {
					counts[i]++;
				}
			}
		}
		return counts;
	}

	private Reply summary(List<LogEntry> entries, boolean alarms) throws JSONException {
		int[] c = counts(entries, alarms);
		return json(200, new JSONObject().put("criticalCount", c[0]).put("majorCount", c[1]).put("minorCount", c[2])
				.put("warningCount", c[3]));
	}

	/** Newest first; 10.0 form (tenDot) uses insertionTime/activity/alarmType|eventType. */
	private Reply logList(List<LogEntry> entries, boolean alarms, String severity, int index, int size, boolean tenDot)
			throws JSONException {
		List<LogEntry> selected = new ArrayList<LogEntry>();
		for (LogEntry e : entries) {
			if ((severity == null || severity.isEmpty() || severity.equalsIgnoreCase(e.severity))
					&& (!alarms || "Outstanding".equals(e.status))) {
				selected.add(e);
			}
		}
		selected.sort((a, b) -> Long.compare(b.time, a.time));
		JSONArray list = new JSONArray();
		for (int i = index; i < selected.size() && i < index + size; i++) {
			LogEntry e = selected.get(i);
			JSONObject o = new JSONObject().put("id", e.id).put("code", e.code).put("category", e.category)
					.put("severity", e.severity).put("status", e.status);
			if (tenDot) {
				o.put("insertionTime", e.time).put("activity", e.description).put(alarms ? "alarmType" : "eventType", e.type);
			} else {
				o.put("time", String.valueOf(e.time)).put("description", e.description).put("type", e.type);
			}
			list.put(o);
		}
		return json(200, new JSONObject().put("totalCount", selected.size())
				.put("hasMore", index + size < selected.size()).put("list", list));
	}

	private static String filterValue(JSONObject req, String key, String type) {
		JSONArray filters = req.optJSONArray(key);
		for (int i = 0; filters != null && i < filters.length(); i++) {
			JSONObject f = filters.optJSONObject(i);
			if (f != null && type.equals(f.optString("type"))) {
				return f.optString("value");
			}
		}
		return null;
	}

	private Reply queryAp(JSONObject req) throws JSONException {
		String mac = filterValue(req, "extraFilters", "AP");
		if (mac == null) {
			mac = filterValue(req, "filters", "AP");
		}
		JSONArray list = new JSONArray();
		for (Ap ap : state.aps.values()) {
			if (mac == null || ap.mac.equalsIgnoreCase(mac)) {
				list.put(new JSONObject().put("apMac", ap.mac).put("deviceName", ap.name).put("model", ap.model)
						.put("zoneId", ap.zoneId).put("status", ap.connectionState).put("afcStatus", ap.afcStatus)
						.put("availableChannel", ap.availableChannel).put("maxPowerDbm", ap.maxPowerDbm)
						.put("minPowerDbm", ap.minPowerDbm).put("powerMode", ap.powerMode)
						.put("afcGeoLocationSource", ap.hasGeoLocation ? ap.locationSource : ""));
			}
		}
		return json(200, new JSONObject().put("totalCount", list.length()).put("hasMore", false).put("list", list));
	}

	// ---------------------------------------------------------------- tools

	/** Pings the target from this host (standing in for the AP) and reports it in ping's own format. */
	private static String ping(Ap ap, String target) {
		StringBuilder out = new StringBuilder();
		try {
			InetAddress address = InetAddress.getByName(target);
			out.append("PING ").append(target).append(" (").append(address.getHostAddress()).append("): 56 data bytes\n");
			int received = 0;
			for (int seq = 0; seq < 4; seq++) {
				long start = System.nanoTime();
				if (address.isReachable(1000)) {
					received++;
					out.append(String.format("64 bytes from %s: icmp_seq=%d ttl=64 time=%.3f ms\n", address.getHostAddress(),
							seq, (System.nanoTime() - start) / 1e6));
				} else {
					out.append("Request timeout for icmp_seq ").append(seq).append('\n');
				}
			}
			out.append("\n--- ").append(target).append(" ping statistics ---\n").append("4 packets transmitted, ")
					.append(received).append(" packets received, ").append((4 - received) * 25).append("% packet loss\n");
		} catch (IOException e) {
			out.append("PING: unknown host ").append(target).append('\n');
		}
		return out.toString();
	}

	/**
	 * Traces the route from this host in traceroute's format. Java sends no probes with a limited TTL, so the only hop
	 * reported is the one measured: the target, or "* * *" when it doesn't answer.
	 */
	private static String traceRoute(Ap ap, String target) {
		StringBuilder out = new StringBuilder();
		try {
			InetAddress address = InetAddress.getByName(target);
			out.append("traceroute to ").append(target).append(" (").append(address.getHostAddress())
					.append("), 30 hops max, 38 byte packets\n");
			long start = System.nanoTime();
			boolean reached = address.isReachable(2000);
			out.append(" 1  ").append(reached ? String.format("%s  %.3f ms", address.getHostAddress(),
					(System.nanoTime() - start) / 1e6) : "* * *").append('\n');
		} catch (IOException e) {
			out.append("traceroute: unknown host ").append(target).append('\n');
		}
		return out.toString();
	}

	// ---------------------------------------------------------------- 6 GHz geolocation

	private Reply geolocation(String method, List<String> parts, String text) throws JSONException {
		int n = parts.size();
		if (n >= 3 && parts.get(1).equals("zones")) {
			Zone zone = state.zone(parts.get(2));
			if (zone == null) {
				return message(404, "Zone not found");
			}
			if (n == 5 && parts.get(3).equals("aps") && parts.get(4).equals("query") && method.equals("POST")) {
				JSONArray list = new JSONArray();
				for (Ap ap : state.aps.values()) {
					if (ap.sixGhz && zone.id.equals(ap.zoneId)) {
						list.put(new JSONObject().put("deviceName", ap.name).put("apMac", ap.mac).put("serialNo", ap.serial)
								.put("hasGeoLocation", ap.hasGeoLocation).put("locationSource", ap.locationSource)
								.put("reboot", ap.reboot));
					}
				}
				return json(200, new JSONObject().put("listModel",
						new JSONObject().put("totalCount", list.length()).put("hasMore", false).put("list", list)));
			}
			if (n == 4 && parts.get(3).equals("height")) {
				if (method.equals("GET")) {
					return json(200, new JSONObject().put("minFloor", zone.minFloor).put("maxFloor", zone.maxFloor));
				}
				if (method.equals("PUT")) {
					JSONObject req = new JSONObject(text);
					zone.minFloor = req.getInt("minFloor");
					zone.maxFloor = req.getInt("maxFloor");
					return noContent();
				}
			}
		}
		if (n >= 3 && parts.get(1).equals("aps")) {
			Ap ap = state.ap(parts.get(2));
			if (ap == null || !ap.sixGhz) {
				return message(404, "6 GHz AP not found");
			}
			if (n == 3 && method.equals("PUT")) {
				JSONObject req = new JSONObject(text);
				ap.geoLatitude = req.getDouble("latitude");
				ap.geoLongitude = req.getDouble("longitude");
				ap.lateralUncertainty = req.optDouble("lateralUncertainty");
				ap.floor = req.has("floor") ? req.getInt("floor") : null;
				ap.hasGeoLocation = true;
				ap.locationSource = "MANUAL";
				ap.reboot = true;
				return noContent();
			}
			if (n == 4 && parts.get(3).equals("reboot") && method.equals("DELETE")) {
				ap.reboot = false;
				return noContent();
			}
			if (n == 4 && parts.get(3).equals("calculate") && method.equals("POST")) {
				double lat = 0, lon = 0;
				int count = 0;
				for (Ap other : state.aps.values()) {
					if (other != ap && other.hasGeoLocation && ap.zoneId.equals(other.zoneId)) {
						lat += other.geoLatitude;
						lon += other.geoLongitude;
						count++;
					}
				}
				if (count == 0) {
					return message(422, "No neighbor AP with a geolocation to calculate from");
				}
				ap.geoLatitude = lat / count;
				ap.geoLongitude = lon / count;
				ap.hasGeoLocation = true;
				ap.locationSource = "CALCULATED";
				ap.reboot = true;
				return noContent();
			}
		}
		return message(404, "Not found");
	}

	// ---------------------------------------------------------------- multipart

	/** The bytes of the part called `name` of a multipart/form-data body, or null. */
	static byte[] multipartPart(String contentType, byte[] body, String name) {
		if (contentType == null || !contentType.contains("boundary=")) {
			return null;
		}
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int headerStart = pos + delimiter.length + 2;
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			int next = indexOf(body, delimiter, headerStart);
			if (headerEnd < 0 || next < 0) {
				return null;
			}
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.ISO_8859_1);
			if (headers.contains("name=\"" + name + "\"")) {
				int end = next - 2; // the CRLF before the delimiter
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				out.write(body, headerEnd + 4, Math.max(0, end - headerEnd - 4));
				return out.toByteArray();
			}
			pos = next;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
