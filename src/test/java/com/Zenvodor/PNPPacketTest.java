package com.Zenvodor;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Requests built by PNPPacket, read back the way the server reads them: PNPHeader (88 bytes),
 * PNPDataHeader (16 bytes), then the payload.
 */
public class PNPPacketTest {
	static final String PID = "0102030405060708090A0B0C0D0E0F1011121314";

	@BeforeClass
	public static void setUp() {
		PNPPacket.setSrcPID(PID);
		PNPPacket.setSrcDevice(77);
	}

	@Test
	public void requestToDeviceReadsBack() {
		MyByteBuffer pkt = PNPPacket.getDirEntries(6L, 42L, "C:\\");
		byte[] wire = pkt.array();
		PNPHeader h = new PNPHeader();
		MyByteBuffer r = h.unpackHeader(wire);
		assertEquals(PNPHeader.PNPVERSION, h.version);
		assertEquals(PNPHeader.PNPPROTOCOL, h.dataProtocol);
		assertEquals(wire.length, h.length);
		assertEquals(88 + 16 + 10, h.length);
		assertArrayEquals(UtilsHex.fromHexString(PID), h.srcZenvodorId);
		assertEquals(77, h.srcDeviceId);
		assertEquals(42, h.dstDeviceId);
		assertEquals(6, h.srcServiceId);
		assertEquals(19022, h.dstServiceId);
		assertTrue(PNPHeader.isZeroUUID(h.communityId));

		PNPDataHeader d = PNPDataHeader.fromByteBuffer(r);
		assertEquals(102, d.command);
		assertEquals(10, d.length);
		assertEquals(h.sessionId, d.msgId);
		assertEquals(d.msgId, PNPDataHeader.getMsgIdFromBuffer(pkt));
		assertEquals(h.sessionId, PNPHeader.getSessionFromBuffer(pkt));
		assertEquals("C:\\", r.readString());
		assertEquals(0, r.dataLeft());
	}

	@Test
	public void communityAndMessageIds() {
		byte[] folder = PNPHeader.fillUUID((byte) 5);
		byte[] comm = PNPHeader.fillUUID((byte) 9);
		MyByteBuffer first = PNPPacket.getFolderInfo(folder, comm);
		MyByteBuffer second = PNPPacket.getFolderInfo(folder, null);
		PNPHeader h = new PNPHeader();
		MyByteBuffer r = h.unpackHeader(first.array());
		assertArrayEquals(comm, h.communityId);
		assertEquals(10007, h.dstServiceId);
		PNPDataHeader d = PNPDataHeader.fromByteBuffer(r);
		assertEquals(112, d.command);
		assertArrayEquals(folder, r.readArray());
		// each request takes the next message id; a missing community goes out as zeros
		PNPHeader h2 = new PNPHeader();
		h2.unpackHeader(second.array());
		assertEquals(h.sessionId + 1, h2.sessionId);
		assertTrue(PNPHeader.isZeroUUID(h2.communityId));
	}

	@Test
	public void loginCarriesPasswordWithoutDataHeader() {
		MyByteBuffer pkt = PNPPacket.createLogin("Pass");
		PNPHeader h = new PNPHeader();
		MyByteBuffer r = h.unpackHeader(pkt.array());
		assertEquals(32768, h.lifetime);
		assertEquals(88 + "GREETINGS Pass".length(), h.length);
		assertEquals("GREETINGS Pass", new String(r.remaining()));
	}

	/**
	 * Each builder declares its payload length before writing; the writes must fill the packet
	 * exactly. The create*Packet builders (and updateReplaceInfo) may leave the payload to the caller.
	 */
	@Test
	public void everyBuilderFillsTheLengthItDeclares() throws Exception {
		List<String> faults = new ArrayList<String>();
		int checked = 0;
		for (Method m : PNPPacket.class.getDeclaredMethods()) {
			if (!Modifier.isStatic(m.getModifiers()) || m.getReturnType() != MyByteBuffer.class)
				continue;
			Object[] args = new Object[m.getParameterCount()];
			boolean simple = true;
			for (int i = 0; i < args.length && simple; i++)
				simple = (args[i] = sample(m.getParameterTypes()[i])) != null;
			if (!simple)
				continue;
			MyByteBuffer b;
			try {
				b = (MyByteBuffer) m.invoke(null, args);
			} catch (InvocationTargetException e) {
				faults.add(m.getName() + " threw " + e.getCause());
				continue;
			}
			if (b == null)
				continue; // "not implemented" builders
			checked++;
			boolean headerOnly = m.getName().startsWith("create") || m.getName().equals("updateReplaceInfo");
			if (b.whereToWrite() != b.size() && !(headerOnly && b.whereToWrite() == PNPHeader.PNPHEADERLEN + 16))
				faults.add(m.getName() + Arrays.toString(m.getParameterTypes()) + " " + b.whereToWrite() + "/" + b.size());
		}
		assertTrue(checked > 200);
		assertEquals("[]", faults.toString());
	}

	private static Object sample(Class<?> c) {
		if (c == long.class) return 7L;
		if (c == int.class) return 7;
		if (c == short.class) return (short) 7;
		if (c == byte.class) return (byte) 7;
		if (c == boolean.class) return true;
		if (c == double.class) return 1.5;
		if (c == float.class) return 1.5f;
		if (c == String.class) return PID;
		if (c == byte[].class) return PNPHeader.fillUUID((byte) 0x11);
		return null;
	}
}
