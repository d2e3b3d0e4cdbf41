// Stand-in for the app's server: the growing answer buffer. It writes the same wire layout as
// com.Zenvodor.MyByteBuffer (big-endian, 4-byte longs, strings as a byte count and 16-bit chars),
// so the answers read back with the data classes' fromByteBuffer.
package stubs.server;

import com.Zenvodor.JulianDateTime;
import com.Zenvodor.MyByteBuffer;

import java.io.ByteArrayOutputStream;

public class W
{
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public W b(long v) { out.write((int) v); return this; }
	public W s(long v) { b(v >> 8); return b(v); }
	public W l(long v) { s(v >> 16); return s(v); }
	public W l64(long v) { l(v >> 32); return l(v); }
	public W d(double v) { return l64(Double.doubleToLongBits(v)); }
	public W raw(byte[] a) { if (a != null) out.write(a, 0, a.length); return this; }
	public W arr(byte[] a) { if (a == null) return l(0); l(a.length); return raw(a); }
	public W str(String v)
	{
		if (v == null)
			return l(0);
		l(v.length() * 2);
		for (int i = 0; i < v.length(); i++)
			s(v.charAt(i));
		return this;
	}
	/** An encoded JulianDateTime (9 bytes) of the given time in ms. */
	public W date(long ms)
	{
		JulianDateTime j = JulianDateTime.fromTimeStamp(ms);
		MyByteBuffer m = new MyByteBuffer(9);
		j.toByteBuffer(m);
		return raw(m.array());
	}
	public W now() { return date(System.currentTimeMillis()); }
	/** A CommonEntityPropertyRecord with a name, an owner and dates. */
	public W cep(String name, byte[] owner, long created)
	{
		return cep(name, owner, created, new byte[0]);
	}
	/** … and the id of its image (the large icon, which lists fetch as its thumbnail). */
	public W cep(String name, byte[] owner, long created, byte[] image)
	{
		l(0).arr(new byte[0]).l(0);
		for (int i = 0; i < 5; i++)
			arr(i == 2 ? image : new byte[0]);
		str(name).str("").str("").date(created).date(created).str("1");
		arr(owner).arr(owner).arr(new byte[0]).arr(new byte[0]).str("").arr(new byte[0]).arr(new byte[0]);
		return str("").str(name).str(name).str("").str("").str("");
	}
	public int size() { return out.size(); }
	public byte[] bytes() { return out.toByteArray(); }
}
