package com.Zenvodor;

import static org.junit.Assert.*;

import org.junit.Test;

public class HexBase64Test {

	@Test
	public void uuidHexRoundTrip() {
		byte[] uuid = { 0, 1, (byte) 0xAB, (byte) 0xFF, 0x7F };
		String hex = UtilsHex.toHexString(uuid);
		assertEquals(10, hex.length());
		assertArrayEquals(uuid, UtilsHex.fromHexString(hex));
		assertArrayEquals(uuid, UtilsHex.fromHexString(hex.toLowerCase()));
		assertEquals(20, UtilsHex.fromHexString(PNPPacket.REGISTRATION_PID).length);
	}

	/** The setup wizard's SettingCollector packs ints as 8 hex digits and text as 4 per char. */
	@Test
	public void settingCollectorEncoding() {
		assertEquals("00000000", UtilsHex.toHexString(0));
		assertEquals("0000FFFF", UtilsHex.toHexString(0xFFFF).toUpperCase());
		assertEquals(0xFFFF, Integer.parseInt(UtilsHex.toHexString(0xFFFF), 16));
		String text = "Añ/€";
		String hex = UtilsHex.displayHexString(text);
		assertEquals(text.length() * 4, hex.length());
		assertEquals(text, UtilsHex.fromHexStringS(hex));
		assertEquals("002F", UtilsHex.displayHexChar('/').toUpperCase());
	}

	@Test
	public void encryptAndBase64() throws Exception {
		// SHA-1 of "abc", Base64
		assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=", Encrypt.encodeToString("abc"));
		assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=", new String(Encrypt.encode("abc"), "US-ASCII"));
		assertNull(Encrypt.encode(null));
		byte[] data = { 0, (byte) 0xFE, 10, 20 };
		assertArrayEquals(data, Base64.decode(Base64.encodeBytes(data)));
	}
}
