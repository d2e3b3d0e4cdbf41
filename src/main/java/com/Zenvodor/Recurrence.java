/*
 * Models a calendar recurrence rule and its wire encoding, with helpers that turn bit masks into
 * lists of day, month or position numbers. The public constructor gives empty lists, a zero count
 * and interval, and until set to now. fromByteBuffer and toByteBuffer share one field order, and
 * size() totals the bytes of that layout.
 */
package com.Zenvodor;

public class Recurrence {

	public static final byte DAY_SUNDAY =0;
	public static final byte DAY_MONDAY =1;
	public static final byte DAY_TUESDAY =2;
	public static final byte DAY_WEDNESDAY =3;
	public static final byte DAY_THURSDAY =4;
	public static final byte DAY_FRIDAY =5;
	public static final byte DAY_SATURDAY =6;

	public static final byte FREQUENCY_DAILY =0;
	public static final byte FREQUENCY_WEEKLY =1;
	public static final byte FREQUENCY_MONTHLY =2;
	public static final byte FREQUENCY_YEARLY =3;
	
	public byte[] dayBydaydays;
	public short[] bydayfreq;
	public byte[] bymonth;
	public byte[] bymonthday;
	public short[] bysetpos;
	public byte[] byweeknumber;
	public short[] byyearday;
	public int count;
	public short frequency;
	public short interval;
	public JulianDateTime until;
	public short dayWeekstartday;

public Recurrence(short freq) {
	dayBydaydays = new byte[0];
	bydayfreq= new short[0];
	bymonth= new byte[0];
	bymonthday = new byte[0];
	bysetpos= new short[0];
	byweeknumber= new byte[0];
	byyearday= new short[0];
	count = 0;
	frequency = freq;
	interval = 0;
	until= JulianDateTime.now();
	dayWeekstartday = 0;
	
}
	
// Counts the set bits of value, scanning from bit 31 down.
public static byte countBits( int value) {
	// Masking to the low 32 bits keeps a negative int from sign-extending. The loop ends early
	// once every set bit has been cleared, so 11 (binary 1011) stops after bit 0 with a count of
	// 3.
	long m = 0x80000000L;

	long v =value & 0x00000000FFFFFFFFL;
	byte count = 0;
	for (int i=0;i < 32 && v !=0 ;i++) {

		if ((m & v) != 0) {
			count++;
			v ^= m;
		}
		m>>=1;

	}
	return count;
}



/**
 * Walks number bit positions upward from mask, and for each bit set in value emits first+i, or
 * first-i when up is false. With value 0b0101, mask 1, number 7, first DAY_SUNDAY and up true,
 * bits 0 and 2 give {0, 2}, which is Sunday and Tuesday.
 */
public static byte[] getByteArray( int value,int mask,byte number,byte first,boolean up) {

	byte count = countBits(value);

	long	m = mask & 0x00000000FFFFFFFFL;
	long 	v= value & 0x00000000FFFFFFFFL;
	// The array is sized by all set bits of value, so bits beyond the scanned positions leave
	// trailing zeros in it.
	byte[] array = new byte[count];

	int index = 0;
	for(byte i=0;i<number && v != 0;i++) {
		if ((v & m) != 0) {
			v ^=m;
			if (up == true)
				array[index++] = (byte) (first + i);
			else
				array[index++] = (byte) (first - i);
		}

		m<<=1;
	}
	return array;

}

	

/**
 * Uses the same walk as getByteArray but always counts up from first, so value 0b0110 with mask 1
 * and first 1 gives {2, 3}.
 */
public static short[] getShortArray( int value,int mask,byte number,short first) {

	byte count = countBits(value);

	long	m = mask & 0x00000000FFFFFFFFL;
	long 	v= value & 0x00000000FFFFFFFFL;
	short[] array = new short[count];

	int index = 0;
	for(byte i=0;i<number && v != 0;i++) {
		if ((v & m) != 0) {
			array[index++] = (short) (first + i);
			v ^=m;
		}

		m<<=1;
	}
	return array;

}

public static Recurrence recurrenceFromRepeat(RepeatRule r) {
	Recurrence rec =new Recurrence((short) 0);
	
	
	return rec;
}
	
	private Recurrence() {}

	/**
	 * Reads in the order toByteBuffer writes: the byte and short arrays, count as a long cast to
	 * int, a one-byte frequency, a short interval, until, and a one-byte week start day.
	 */
	public static Recurrence fromByteBuffer(MyByteBuffer byteb) {

		Recurrence r = new Recurrence();

		r.dayBydaydays = byteb.readArray();
		r.bydayfreq = byteb.readShortArray();
		
		r.bymonth = byteb.readArray();
		r.bymonthday = byteb.readArray();
		r.bysetpos = byteb.readShortArray();
		r.byweeknumber = byteb.readArray();
		r.byyearday = byteb.readShortArray();
		r.count = (int) byteb.readLong();
		r.frequency =	 byteb.readByte();
		r.interval = (short) byteb.readShort();
		r.until = JulianDateTime.fromByteBuffer(byteb);
		r.dayWeekstartday=	 byteb.readByte();
		return r;
	}

	
	
	
	public void toByteBuffer(MyByteBuffer bytes) {
		bytes.writeByteArrayWithLength(dayBydaydays);
		bytes.writeShortArray(bydayfreq);
		bytes.writeByteArrayWithLength(bymonth);
		bytes.writeByteArrayWithLength(bymonthday);
		bytes.writeShortArray(bysetpos);
		bytes.writeByteArrayWithLength(byweeknumber);
		bytes.writeShortArray(byyearday);
		bytes.writeLong(count);
		bytes.writeByte(frequency);
		bytes.writeShort(interval);
		until.toByteBuffer(bytes);
		bytes.writeByte(dayWeekstartday);

	}
	
	/**
	 * Each byte array adds 4 for its length and each short array adds 2 per element plus 4. The
	 * tail adds 1 for frequency, 2 for interval, the encoded date size, and 1 for the week start
	 * day.
	 */
	public long size() {
		long sze = dayBydaydays.length + 4 +
		4 + bydayfreq.length * 2 + 4 +
		bymonth.length + 4 +
		bymonthday.length + 4 +
		+ bysetpos.length * 2 + 4 + 
		byweeknumber.length +4 +
		byyearday.length * 2 + 4 + 
		1 + 2 + JulianDateTime.encodedTimeDateSize + 1;
		
		
		return sze;
	}

	
}
