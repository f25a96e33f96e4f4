/*
 * Backend stand-in (see StubServer): the chat socket server the app's ClientMain talks to on port
 * 10800 (Const.CHAT_IP comes from DEF_00111's ACCIP, 127.0.0.1 here). Frame: 14-byte ASCII header
 * "GMC" + "001" + IR + 3-char opcode + 4-byte big-endian body length; body = parameters, each tag
 * (1 byte), length (2 bytes big-endian), value (UTF-8). A connection says JOI (1 me, 2 peer); its
 * SNI messages are stored through ChatApi and relayed to the peer's connection that is joined to
 * the same pair (else they stay unread); the peer's SRR read receipts go back to the sender.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class ChatSocketServer implements Closeable {

	static final int PORT = 10800;

	/** One frame: header fields and the parameters by tag. */
	static class Frame {
		String ir, op;
		final Map<Integer, String> p = new LinkedHashMap<Integer, String>();

		Frame(String ir, String op) {
			this.ir = ir;
			this.op = op;
		}

		String get(int tag) {
			String v = p.get(tag);
			return v == null ? "" : v;
		}

		byte[] bytes() {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (Map.Entry<Integer, String> e : p.entrySet()) {
				byte[] v = e.getValue().getBytes(StandardCharsets.UTF_8);
				body.write(e.getKey() & 0xFF);
				body.write((v.length >> 8) & 0xFF);
				body.write(v.length & 0xFF);
				body.write(v, 0, v.length);
			}
			byte[] b = body.toByteArray();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] head = ("GMC001" + ir + op).getBytes(StandardCharsets.US_ASCII);
			out.write(head, 0, head.length);
			out.write(b.length >>> 24);
			out.write((b.length >> 16) & 0xFF);
			out.write((b.length >> 8) & 0xFF);
			out.write(b.length & 0xFF);
			out.write(b, 0, b.length);
			return out.toByteArray();
		}

		/** Reads one frame, or null at the end of the stream. */
		static Frame read(DataInputStream in) throws IOException {
			byte[] head = new byte[14];
			try {
				in.readFully(head);
			} catch (java.io.EOFException e) {
				return null;
			}
			String h = new String(head, 0, 10, StandardCharsets.US_ASCII);
			Frame f = new Frame(h.substring(6, 7), h.substring(7, 10));
			int len = ((head[10] & 0xFF) << 24) | ((head[11] & 0xFF) << 16) | ((head[12] & 0xFF) << 8) | (head[13] & 0xFF);
			byte[] body = new byte[len];
			in.readFully(body);
			for (int i = 0; i + 3 <= len; ) {
				int tag = body[i] & 0xFF;
				int n = ((body[i + 1] & 0xFF) << 8) | (body[i + 2] & 0xFF);
				f.p.put(tag, new String(body, i + 3, n, StandardCharsets.UTF_8));
				i += 3 + n;
			}
			return f;
		}
	}

	/** One open client connection; me / peer are set by its JOI. */
	class Conn extends Thread {
		final Socket socket;
		final OutputStream out;
		volatile String me = "", peer = "";

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
			setDaemon(true);
		}

		synchronized boolean send(Frame f) {
			try {
				out.write(f.bytes());
				out.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				Frame f;
				while ((f = Frame.read(in)) != null) handle(this, f);
			} catch (IOException ignored) {
			} finally {
				conns.remove(this);
				try {
					socket.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private final ChatApi api;
	private final ServerSocket server;
	final List<Conn> conns = new CopyOnWriteArrayList<Conn>();

	ChatSocketServer(ChatApi api) throws IOException {
		this.api = api;
		server = new ServerSocket();
		server.setReuseAddress(true);
		// The port is fixed (the app's); a server closing just before may still hold it a moment.
		for (int tries = 0; ; tries++) {
			try {
				server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
				break;
			} catch (IOException e) {
				if (tries >= 20) throw e;
				try {
					Thread.sleep(200);
				} catch (InterruptedException ie) {
					throw e;
				}
			}
		}
		Thread t = new Thread("chat-socket") {
			public void run() {
				while (!server.isClosed()) {
					try {
						Conn c = new Conn(server.accept());
						conns.add(c);
						c.start();
					} catch (IOException ignored) {
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** The connection of user me that is joined to the pair (me, peer), or null. */
	Conn joined(String me, String peer) {
		for (Conn c : conns) if (c.me.equals(me) && c.peer.equals(peer)) return c;
		return null;
	}

	void handle(Conn c, Frame f) {
		System.out.println("[chat] " + c.me + " " + f.op + " " + f.p);
		if (f.op.equals("JOI")) {
			c.me = f.get(1);
			c.peer = f.get(2);
			api.joined(c.me, c.peer);
			Frame r = new Frame("2", "JOR");
			r.p.put(99, "SUCCESS");
			c.send(r);
		} else if (c.me.length() == 0) {
			return;
		} else if (f.op.equals("SNI")) {
			Conn to = joined(c.peer, c.me);
			boolean relay = to != null && !api.isBlocked(c.peer, c.me);
			api.store(c.me, c.peer, f.get(3), f.get(4), f.get(5), f.get(10), f.get(11), f.get(12), relay);
			if (relay) {
				Frame r = new Frame("1", "SNI");
				r.p.put(1, c.me);
				r.p.put(2, c.peer);
				for (int tag : new int[] {3, 4, 5, 10, 11, 12, 13, 14}) if (f.p.containsKey(tag)) r.p.put(tag, f.get(tag));
				to.send(r);
			}
		} else if (f.op.equals("SRR")) {
			api.read(c.peer, c.me, f.get(5));
			Conn to = joined(c.peer, c.me);
			if (to != null) {
				Frame r = new Frame("2", "SRR");
				r.p.put(5, f.get(5));
				r.p.put(6, f.get(6));
				r.p.put(7, f.get(7));
				to.send(r);
			}
		} else if (f.op.equals("REI")) {
			c.me = "";
			c.peer = "";
		}
	}

	public void close() throws IOException {
		server.close();
		for (Conn c : conns) c.socket.close();
	}
}
