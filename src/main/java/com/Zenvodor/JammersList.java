/*
 * Decodes the users found around an origin: status, radius and origin coordinates, then a count
 * followed by that many Jammer records. removeDuplicates then keeps one entry per uuid and renames
 * the entry that matches our own id.
 */
package com.Zenvodor;

public class JammersList {
	/* jammers:Jammer[];
       sessionId:long;
       radius:double;
       originLon:double;
       originLat:double;
       status:byte;

	 * 
	 */
	public Jammer[] jammers;
	public long sessionId;
	public double radius;
	public double originLon;
	public double originLat;
	public short status;
	

	private JammersList() {
		
	}
	public static JammersList fromByteBuffer(MyByteBuffer byteb) {
		JammersList c=new JammersList();
		
		c.status = byteb.readByte();
		c.radius = byteb.readDouble();
		c.originLon = byteb.readDouble();
		c.originLat = byteb.readDouble();
		
		
		int len=(int) byteb.readLong();
		c.jammers = new Jammer[len];
		if (c.jammers != null) {
			for (int i=0;i<len;i++)
				c.jammers[i] = Jammer.fromByteBuffer(byteb);
		}
		return c;		
	}
	/**
	 * The first pass keeps the first entry for each uuid and nulls later copies. For example, [A,
	 * B, A2] with A2 sharing A's uuid gives count 2. The second pass runs only when the count
	 * differs, compacting to [A, B] and dropping any nulls. jammers must be set before this runs.
	 */
	public void removeDuplicates(String us) {
		Jammer[] newl;
		int count=0;

		for (int i=0;i<jammers.length;i++) {
			Jammer jm = jammers[i];
			if (jm != null) {
				if (jammerIsUs(jm)) {
					jm.altAlias = us;
					jm.alias = us;
				}
				count++;
				for (int j=i+1;j<jammers.length;j++)
					if ((jammers[j] != null) && Utils.compareUUID(jm.userUuid,jammers[j].userUuid)) {
						Logger.LogMessage(1,"Removed "+UtilsHex.toHexString(jammers[j].userUuid)+" =="+UtilsHex.toHexString(jm.userUuid));
						jammers[j]=null;
					}
			}
		}
		Logger.LogMessage(1,"Got "+count+" from "+jammers.length);
		if (jammers.length != count) {
			newl = new Jammer[count];
			int index=0;
			for (int i=0;i<jammers.length;i++) {
				Jammer jm = jammers[i];
				if (jm != null) {	
					if (jammerIsUs(jm))
						jm.alias = us;
					newl[index++]=jm;
				}
			}
			if (index != count)
				Logger.LogMessage(1,"************ ERROR **************");
			jammers = newl;
		}
	}

	private boolean jammerIsUs(Jammer jm) {
		// Compares the entry's uuid against the one from PNPPacket.getSrcPIDArray().
		return Utils.compareUUID(PNPPacket.getSrcPIDArray(), jm.userUuid);
	}
	
}
