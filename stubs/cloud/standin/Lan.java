// Stand-in for the devices on the phone's LAN (all on 127.0.0.1): answers the search on UDP 7680
// (and the old JSON search on 7682 for devices that speak the old protocol), serves the LAN link on
// TCP 7681 (type-8 auth keyed by lanPin+lanPin, heartbeats, type-17 query/opt and pushes; JSON
// lines for the old protocol), and takes a device through Wi-Fi setup: the length-coded broadcast on
// UDP 7683 or the EasyLink hand-over on TCP EasyLinkAPI.PORT, after which it joins the network, is
// known to the cloud and reports to the phone over TCP (or UDP).
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;


public class Lan {
	public static final int EASYLINK_PORT = 8000;
	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
	private final Cloud cloud;
	/** The devices on the network now. */
	public final List<Device> present = new CopyOnWriteArrayList<Device>();
	/** Devices that speak the old JSON protocol on the LAN. */
	public final List<Device> oldProtocol = new CopyOnWriteArrayList<Device>();
	/** The Wi-Fi (name and password) each device was set up with. */
	public final Map<Device, String> ssids = new ConcurrentHashMap<Device, String>();
	public final Map<Device, String> passwords = new ConcurrentHashMap<Device, String>();
	private final Map<Socket, Device> links = new ConcurrentHashMap<Socket, Device>();
	private volatile Device inSetup;
	/** The setup broadcast's bytes decoded so far, by position; each setup starts empty. */
	private final Map<Integer, Integer> bytes = new ConcurrentHashMap<Integer, Integer>();
	/** The lengths of the triple being read, and how many of them have come. */
	private final int[] triple = new int[3];
	private int inTriple;
	/** The tag of the last setup payload: the module platform id, and the config type in bit 5. */
	public volatile int lastTag = -1;
	private final List<java.io.Closeable> sockets = new CopyOnWriteArrayList<java.io.Closeable>();

	public Lan(Cloud cloud) throws IOException {
		this.cloud = cloud;
		final DatagramSocket search = udp(7680);
		final DatagramSocket oldSearch = udp(7682);
		final DatagramSocket setup = udp(7683);
		final ServerSocket link = tcp(7681);
		final ServerSocket easyLink = tcp(EASYLINK_PORT);
		Cloud.thread("lan-search", () -> receive(search, this::search));
		Cloud.thread("lan-old-search", () -> receive(oldSearch, this::oldSearch));
		Cloud.thread("lan-setup", () -> receive(setup, this::setup));
		Cloud.thread("lan-link", () -> accept(link, this::link));
		Cloud.thread("lan-easylink", () -> accept(easyLink, this::easyLink));
	}

	public void stop() {
		for (java.io.Closeable c : sockets) {
			Cloud.close(c);
		}
		for (Socket s : links.keySet()) {
			Cloud.close(s);
		}
	}

	/** The device is on the network. */
	public void join(Device d) {
		if (!present.contains(d)) {
			present.add(d);
		}
	}

	/** The device leaves the network: its LAN links drop. */
	public void leave(Device d) {
		present.remove(d);
		for (Map.Entry<Socket, Device> e : links.entrySet()) {
			if (e.getValue() == d) {
				Cloud.close(e.getKey());
			}
		}
	}

	/** The device waits for Wi-Fi setup (it is not on the network until it gets one). */
	public void waitForSetup(Device d) {
		leave(d);
		bytes.clear();
		inSetup = d;
	}

	/** Whether the app has a LAN link to the device. */
	public boolean linked(Device d) {
		return links.containsValue(d);
	}

	/** The device reports changed values on its LAN links. */
	public void post(Device d, String aid, String value) throws Exception {
		d.record(aid, value);
		JSONObject msg = new JSONObject().put("cmd", "post").put("as", new JSONObject().put(aid, value));
		for (Map.Entry<Socket, Device> e : links.entrySet()) {
			if (e.getValue() == d) {
				send(e.getKey(), d, msg);
			}
		}
	}

	private final Map<Socket, Frames> frames = new ConcurrentHashMap<Socket, Frames>();

	private void send(Socket s, Device d, JSONObject msg) throws IOException {
		if (oldProtocol.contains(d)) {
			Frames.write(s.getOutputStream(), (msg + "\n").getBytes(StandardCharsets.UTF_8));
		} else {
			Frames.write(s.getOutputStream(), frames.get(s).make(17, null, msg.toString().getBytes(StandardCharsets.UTF_8), d.lanPin + d.lanPin));
		}
	}

	// ------------------------------------------------------------------ search

	interface Datagrams {
		void handle(DatagramSocket socket, DatagramPacket packet) throws Exception;
	}

	private void receive(DatagramSocket socket, Datagrams handler) {
		byte[] buf = new byte[2048];
		while (!socket.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				handler.handle(socket, p);
			} catch (Exception e) {
				if (socket.isClosed()) {
					return;
				}
			}
		}
	}

	private void search(DatagramSocket socket, DatagramPacket p) throws IOException {
		if (p.getLength() < 7 || (p.getData()[0] & 0xFF) != 0xAA || p.getData()[2] != 6) {
			return;
		}
		for (Device d : present) {
			if (oldProtocol.contains(d)) {
				continue;
			}
			ByteArrayOutputStream opt = new ByteArrayOutputStream();
			opt.write(d.did.length());
			opt.write(d.did.getBytes(StandardCharsets.US_ASCII));
			opt.write(d.model.length());
			opt.write(d.model.getBytes(StandardCharsets.US_ASCII));
			opt.write(new byte[] { 1, 1, 0 });
			byte[] reply = new Frames().make(11, opt.toByteArray(), null, null);
			socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
		}
	}

	private void oldSearch(DatagramSocket socket, DatagramPacket p) throws Exception {
		if (!"getLanDev".equals(new JSONObject(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8)).optString("cmd"))) {
			return;
		}
		for (Device d : present) {
			if (oldProtocol.contains(d)) {
				byte[] reply = new JSONObject().put("cmd", "lanDevInfo").put("did", d.did).toString().getBytes(StandardCharsets.UTF_8);
				socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
			}
		}
	}

	// ------------------------------------------------------------------ LAN link

	interface Connection {
		void handle(Socket socket) throws Exception;
	}

	private void accept(ServerSocket server, Connection handler) {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				Cloud.thread("lan-conn", () -> {
					try {
						handler.handle(s);
					} catch (Exception e) {
						Cloud.close(s);
					} finally {
						links.remove(s);
						frames.remove(s);
					}
				});
			} catch (IOException e) {
				return;
			}
		}
	}

	private void link(Socket s) throws Exception {
		PushbackInputStream in = new PushbackInputStream(s.getInputStream());
		int first = in.read();
		in.unread(first);
		if (first == '{') {
			oldLink(s, new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
			return;
		}
		DataInputStream din = new DataInputStream(in);
		OutputStream out = s.getOutputStream();
		frames.put(s, new Frames());
		Device device = null;
		while (true) {
			Frames.Frame f = Frames.read(din);
			if (f.type == 1) {
				Frames.write(out, new byte[] { (byte) 0xAA, (byte) 0xBB, 2, 0, 0, 0, 0 });
			} else if (f.type == 8) {
				for (Device d : present) {
					byte[] data = f.data(d.lanPin + d.lanPin);
					if (data != null && data.length >= 2 && f.opt.length == 2 && data[0] == f.opt[0] && data[1] == f.opt[1]) {
						device = d;
					}
				}
				Frames.write(out, frames.get(s).make(11, Frames.shorts(device == null ? 1 : 0), null, null));
				if (device == null) {
					return;
				}
				links.put(s, device);
			} else if (f.type == 17 && device != null) {
				byte[] data = f.data(device.lanPin + device.lanPin);
				if (data != null) {
					send(s, device, device.answer(new JSONObject(new String(data, StandardCharsets.UTF_8))));
				}
			}
		}
	}

	/** The old protocol: one JSON object a line, answered with "values" lists. */
	private void oldLink(Socket s, BufferedReader in) throws Exception {
		String line;
		while ((line = in.readLine()) != null) {
			if (line.trim().equals("{0}")) {
				Frames.write(s.getOutputStream(), "{1}\n".getBytes(StandardCharsets.UTF_8));
				continue;
			}
			JSONObject msg = new JSONObject(line);
			Device d = cloud.device(msg.optString("to"));
			if (d == null || !present.contains(d)) {
				continue;
			}
			links.put(s, d);
			if (msg.has("dvid")) {
				msg.put("as", new JSONObject().put(msg.getString("dvid"), msg.getString("value")));
			}
			JSONObject reply = d.answer(msg);
			JSONArray values = new JSONArray();
			JSONObject as = reply.optJSONObject("as");
			for (String aid : as == null ? new java.util.ArrayList<String>() : Device.iterable(as)) {
				values.put(new JSONObject().put("dvid", aid).put("value", as.getString(aid)));
			}
			reply.remove("as");
			send(s, d, reply.put("values", values));
		}
	}

	// ------------------------------------------------------------------ Wi-Fi setup

	/** Decodes the lengths of the setup broadcast: 0-length marks, then (position, value, check) triples. */
	private void setup(DatagramSocket socket, DatagramPacket p) throws Exception {
		if (p.getLength() == 0) {
			inTriple = 0;
			return;
		}
		triple[inTriple++] = p.getLength();
		if (inTriple < 3) {
			return;
		}
		inTriple = 0;
		if (triple[2] != (((triple[0] ^ triple[1]) & 0x7F) | 0x80)) {
			return;
		}
		int pos = triple[0] & 0x3F;
		bytes.put(pos, (triple[0] & 0x40) != 0 ? triple[1] : triple[1] - 128);
		Integer len = bytes.get(1);
		if (len != null && bytes.size() >= len + 1 && inSetup != null) {
			byte[] r = new byte[len];
			for (int i = 0; i < len; i++) {
				Integer v = bytes.get(i + 2);
				r[i] = (byte) (v == null ? 0 : v);
			}
			bytes.clear();
			configured(r);
		}
	}

	/** The setup payload: phone ip(4) port(2) pwd 0 ssid 0 tag xor. */
	private void configured(byte[] r) throws Exception {
		int xor = 0;
		for (int i = 0; i < r.length - 1; i++) {
			xor ^= r[i];
		}
		if ((byte) xor != r[r.length - 1]) {
			return;
		}
		lastTag = r[r.length - 2] & 0xFF;
		String text = new String(r, 6, r.length - 9, StandardCharsets.UTF_8);
		Device d = joined(text.substring(text.indexOf(0) + 1), text.substring(0, text.indexOf(0)));
		if (d == null) {
			return;
		}
		String ip = (r[0] & 0xFF) + "." + (r[1] & 0xFF) + "." + (r[2] & 0xFF) + "." + (r[3] & 0xFF);
		int port = ((r[4] & 0xFF) << 8) | (r[5] & 0xFF);
		byte[] report = (addOk(d) + "\n").getBytes(StandardCharsets.UTF_8);
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(ip, port), 3000);
			Frames.write(s.getOutputStream(), report);
			s.getInputStream().read();
		} catch (IOException e) {
			try (DatagramSocket u = new DatagramSocket()) {
				u.send(new DatagramPacket(report, report.length, InetAddress.getByName(ip), port + 1));
			}
		}
	}

	/** The device in setup joins the network named ssid: the cloud knows it, and it is online. */
	private synchronized Device joined(String ssid, String password) {
		Device d = inSetup;
		inSetup = null;
		if (d != null) {
			ssids.put(d, ssid);
			passwords.put(d, password);
			if (cloud.device(d.did) == null) {
				cloud.addDevice(d, null);
			}
			d.online = true;
			join(d);
		}
		return d;
	}

	private static String addOk(Device d) throws Exception {
		return new JSONObject().put("cmd", "addOK").put("did", d.did).put("type", d.model).put("pin", d.pin).toString();
	}

	private void easyLink(Socket s) throws Exception {
		JSONObject setup = new JSONObject(new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine());
		Device d = joined(setup.getString("ssid"), setup.getString("pwd"));
		if (d != null) {
			Frames.write(s.getOutputStream(), (addOk(d) + "\n").getBytes(StandardCharsets.UTF_8));
		}
		s.close();
	}

	// ------------------------------------------------------------------ sockets

	private DatagramSocket udp(int port) throws IOException {
		DatagramSocket s = new DatagramSocket(null);
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(LOOPBACK, port));
		sockets.add(s);
		return s;
	}

	private ServerSocket tcp(int port) throws IOException {
		ServerSocket s = new ServerSocket();
		s.setReuseAddress(true);
		s.bind(new InetSocketAddress(LOOPBACK, port));
		sockets.add(s);
		return s;
	}

}
