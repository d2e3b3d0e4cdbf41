/*
 * Holds the service and command codes for the client control service 1009 and for service 1016. It
 * builds client control packets through PNPPacket.getClientCommandPacket after checking that the
 * target buffer is large enough. Each overload adds one argument and raises the minimum buffer
 * length.
 */
package com.Zenvodor;

public class Pn_core_services {
	public static final long PN_BASE_SVC = 1000; 
	
	// local device configuration command manager -- all commands issued to 1009
	public static final long PNCS_CLIENT_SVC_CTRL= 1009; 

	public static final int PNCS_CLIENT_SVC_CTRL_SVC_GET_DEF= 6; 
	public static final int PNCS_CLIENT_SVC_CTRL_SVC_PROMOTE= 1;
	public static final int PNCS_CLIENT_SVC_CTRL_SVC_QUIT	= 2;
	public static final int PNCS_CLIENT_SVC_CTRL_SVC_HIDE	= 3;
	public static final int PNCS_CLIENT_SVC_CTRL_SVC_RESTORE= 4;
	public static final int PNCS_CLIENT_SVC_CTRL_SVC_GET_STATE= 5; 
	public static final int PNCS_CLIENT_SVC_CTRL_SVC_GET_VER= 7;
	public static final int PNCS_CLIENT_SVC_CTRL_SVC_SPECIFIC= 10000;
	
	public static final int PNCS_CLIENT_SVC_CTRL_SVC_START= 0;
	/**
	 * Shares the value 10000 with PNCS_CLIENT_SVC_CTRL_SVC_SPECIFIC.
	 */
	public static final int PNCS_CLIENT_SVC_CTRL_MEDIA_SHOW_REMOTE= 10000;
	
	// returns null when the buffer is too small for the packet
	public static PNPHeader getClientSvcCtrlPacket(byte [] data, int command){
		if (data.length<16) return null;
		return PNPPacket.getClientCommandPacket( data, PNCS_CLIENT_SVC_CTRL, command);
	}
	
	public static PNPHeader getClientSvcCtrlPacket(byte [] data, int command,long param){
		// Needs four more bytes than the plain command, to hold the long parameter.
		if (data.length<20) return null;
		return PNPPacket.getClientCommandPacket( data, PNCS_CLIENT_SVC_CTRL, command,param);
	}
	
	public static PNPHeader getClientSvcCtrlPacket(byte [] data, int command,long param,String str){
		// Adds two bytes per character to 24, so a 3-character string needs at least 30 bytes.
		if (data.length<(24+str.length()*2)) return null;
		return PNPPacket.getClientCommandPacket( data, PNCS_CLIENT_SVC_CTRL, command,param,str);
	}


	public static final long PNCS_SNYPP = 1016; 

	public static final int PNCS_SNYPP_GET	= 0;
	public static final int PNCS_SNYPP_GET_SERVER = 100;
	
	public static final int PNCS_SNYPP_PUT	= 1;

}
