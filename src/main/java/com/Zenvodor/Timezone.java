/*
 * Holds a fixed table of time zones, each a label plus a UTC offset in minutes, and turns offsets
 * into milliseconds, display labels and table positions. The table is ordered by ascending offset
 * and no offset appears twice, so getTimezoneIndex finds exactly one entry for each listed offset.
 */
package com.Zenvodor;

public class Timezone {
	
	public String dName;
	public int toffset;
	
	public Timezone(String name, int offset)
	{
		dName = name;
		toffset = offset;
	}
	
	
	
	public int getTimeOffset()
	{
		// Converts minutes to milliseconds: -300 becomes -18,000,000.
		return toffset * 60 * 1000;
	}
	
	public String getDisplayName()
	{
		String offsetString = "";
		
		// The sign is handled separately so hours and minutes are formatted from a positive value:
		// an offset of -270 named VET gives VET (UTC-4:30), and 345 named NPT gives NPT
		// (UTC+5:45).
		if(toffset < 0)
		{
			int _toffset = 0 - toffset;
			offsetString = "UTC-" + String.format("%d:%02d", _toffset/60, _toffset%60);
		}
		else offsetString = "UTC+" + String.format("%d:%02d",  toffset/60,  toffset%60);
		
		return  dName + " (" + offsetString + ")";
	}
	
	public static Timezone[] tzlist = { new Timezone("BIT", -720), new Timezone("SBT", -660), new Timezone("CKT/HST/HAST", -600),
										 new Timezone("MIT", -570),
										 new Timezone("AKST/HADT", -540), new Timezone("PST/AKDT/CIST", -480), new Timezone("PDT/MST", -420), new Timezone("CST/MDT/EAST", -360),
										 new Timezone("CDT/COT/ECT/EST", -300), new Timezone("VET", -270), new Timezone("EDT/AST/BOT", -240), new Timezone("NT/NST", -210),
										 new Timezone("ART/BRT/CLST", -180), new Timezone("NDT", -150), new Timezone("GST", -120), 
										 new Timezone("AZOST/CVT", -60),
										 new Timezone("GMT", 0),
										 new Timezone("BST/CET/DFT", 60), new Timezone("EET/CEDT/", 120), new Timezone("AST/EAT/EEDT", 180),
										 new Timezone("IRST", 210),
										 new Timezone("AMT/AZT/GST", 240), new Timezone("AFT", 270), new Timezone("AMST/HMT/PKT", 300),
										 new Timezone("IST", 330), new Timezone("NPT", 345),
										 new Timezone("BIOT/BST/BTT", 360), new Timezone("CCT/MST", 390), new Timezone("CXT/ICT/KRAT", 420),
										 new Timezone("CT/CST/ACT", 480), new Timezone("JST/AWDT/KST", 540),
										 new Timezone("ACST/CST", 570), new Timezone("AEST/ChST", 600), new Timezone("ACDT/LHST", 630), new Timezone("AEDT/MAGT/SBT", 660),
										 new Timezone("EJT/NZST/PETT", 720), new Timezone("CHAST", 765), new Timezone("NZDT/PHOT", 780), new Timezone("CHADT", 825)
											
										};				

	
	public static Timezone[] getTimezoneList()
	{
		// Returns the shared static array itself, so changes a caller makes to it affect every
		// later lookup.
		return tzlist;
	}
	
	public static int getTimezoneIndex(int time)
	{
		for(int i=0;i<tzlist.length;i++)
		{
			if(tzlist[i].toffset == time)
				return i;
		}
		
		// An offset not in the table yields 0, the same index as the first entry at -720, so a
		// miss cannot be told apart from that entry.
		return 0;
	}
}
