package com.cydetra.globalfriend_new.activity.chat.client;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Turns a ProtocolBean into the bytes of one chat frame, the layout MsgSocket.readProtocalBean
 * reads back: a 14-byte header (3 name, 3 version, 1 IR, 3 opcode, 4-byte big-endian body
 * length), then per parameter a 1-byte tag, a 2-byte big-endian value length and the value bytes
 * (UTF-8).
 */
public class MsgPacket {

	public static byte[] getSndMsg(ProtocolBean PB) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();

		for (int i = 0; i < PB.vParameter.size(); i++) {
			ParameterBean PTB = PB.vParameter.elementAt(i);
			byte[] value = getBytes(PTB.VALUE);
			PTB.LENGTH = value.length;

			body.write(PTB.TAG & 0xFF);
			body.write((value.length >> 8) & 0xFF);
			body.write(value.length & 0xFF);
			body.write(value, 0, value.length);
		}

		byte[] bodyBytes = body.toByteArray();
		PB.H_LENGTH = bodyBytes.length;

		byte[] packet = new byte[ProtocolBean.HEDER_SIZE + bodyBytes.length];
		putField(packet, 0, 3, PB.H_NM);
		putField(packet, 3, 3, PB.H_IV);
		putField(packet, 6, 1, PB.H_IR);
		putField(packet, 7, 3, PB.H_OPCODE);
		packet[10] = (byte) ((bodyBytes.length >> 24) & 0xFF);
		packet[11] = (byte) ((bodyBytes.length >> 16) & 0xFF);
		packet[12] = (byte) ((bodyBytes.length >> 8) & 0xFF);
		packet[13] = (byte) (bodyBytes.length & 0xFF);
		System.arraycopy(bodyBytes, 0, packet, ProtocolBean.HEDER_SIZE, bodyBytes.length);

		return packet;
	}

	/**
	 * Logs the header and every parameter of a frame (sent or received).
	 */
	public static void printPacket(ProtocolBean PB) {
		if (PB == null) return;

		StringBuilder sb = new StringBuilder();
		sb.append("[").append(PB.H_NM).append(PB.H_IV).append(" IR=").append(PB.H_IR)
				.append(" OP=").append(PB.H_OPCODE).append(" LEN=").append(PB.H_LENGTH)
				.append(" VALID=").append(PB.ISPROTOVAILD).append("]");

		for (int i = 0; i < PB.vParameter.size(); i++) {
			ParameterBean PTB = PB.vParameter.elementAt(i);
			sb.append(" ").append(PTB.TAG).append("=").append(PTB.VALUE);
		}

		Log.d("TEST", "PACKET " + sb.toString());
	}

	private static byte[] getBytes(String value) {
		if (value == null) return new byte[0];
		try {
			return value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value.getBytes();
		}
	}

	/**
	 * Writes text as ASCII into exactly size bytes, padded with spaces.
	 */
	private static void putField(byte[] dst, int offset, int size, String text) {
		for (int i = 0; i < size; i++) {
			char c = (text != null && i < text.length()) ? text.charAt(i) : ' ';
			dst[offset + i] = (byte) c;
		}
	}
}
