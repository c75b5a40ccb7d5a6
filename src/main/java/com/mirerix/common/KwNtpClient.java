package com.mirerix.common;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * SNTP client (RFC 4330) for CommonLib.getNTPTime: requestTime asks one server and, on an answer,
 * keeps the server's time corrected by half the round trip; getNtpTime gives it in ms since the
 * epoch, 0 while no server has answered.
 */
public class KwNtpClient {
	private static final int NTP_PORT = 123;
	private static final long OFFSET_1900_TO_1970 = 2208988800L;
	private long mNtpTime = 0;

	public boolean requestTime(String host, int timeout) {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setSoTimeout(timeout);
			byte[] buffer = new byte[48];
			buffer[0] = 0x1b; // LI 0, version 3, mode 3 (client)
			long requestTime = System.currentTimeMillis();
			writeTimeStamp(buffer, 40, requestTime);
			socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(host), NTP_PORT));
			DatagramPacket response = new DatagramPacket(buffer, buffer.length);
			socket.receive(response);
			long responseTime = System.currentTimeMillis();
			if (response.getLength() < 48 || (buffer[0] & 0x7) != 4 || buffer[1] == 0)
				return false; // not a server reply, or kiss-of-death
			long receiveTime = readTimeStamp(buffer, 32);
			long transmitTime = readTimeStamp(buffer, 40);
			long roundTrip = (responseTime - requestTime) - (transmitTime - receiveTime);
			mNtpTime = transmitTime + roundTrip / 2 + (System.currentTimeMillis() - responseTime);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (socket != null)
				socket.close();
		}
	}

	public long getNtpTime() {
		return mNtpTime;
	}

	private static long readTimeStamp(byte[] buffer, int offset) {
		long seconds = 0, fraction = 0;
		for (int i = 0; i < 4; i++) {
			seconds = (seconds << 8) | (buffer[offset + i] & 0xff);
			fraction = (fraction << 8) | (buffer[offset + 4 + i] & 0xff);
		}
		return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000L / 0x100000000L;
	}

	private static void writeTimeStamp(byte[] buffer, int offset, long time) {
		long seconds = time / 1000 + OFFSET_1900_TO_1970;
		long fraction = (time % 1000) * 0x100000000L / 1000;
		for (int i = 3; i >= 0; i--) {
			buffer[offset + i] = (byte) seconds;
			buffer[offset + 4 + i] = (byte) fraction;
			seconds >>= 8;
			fraction >>= 8;
		}
	}
}
