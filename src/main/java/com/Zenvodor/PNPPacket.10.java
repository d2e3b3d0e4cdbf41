package com.Zenvodor;

import java.util.Vector;

/**
 * Static builders for request packets. Each computes a body length, creates the packet with a pair
 * of service numbers and a request code, then writes fields in a fixed order. The length must
 * equal the bytes the writes produce, and the order of the writes is the byte layout.
 */
public class PNPPacket {

	/*
	 * add a camera to a channel within the community
	 * uuid - camera's uuid
	 * deviceid - camera's device id
	 * channelname - name of the channel the camera should be added to
	 * channelpassword - password of the channel the camera should be added to
	 */
	public static MyByteBuffer addCameraToChannel(byte[] comm_id,byte[] uuid,long deviceid,String channelname,String channelpassword) {
		// uuid.length+4 covers the array and its count, and the next 4 covers deviceid. The
		// strings are sized by getLen, so getLen must agree with what writeString emits.
		long datalen=uuid.length+4+4+PNPPacket.getLen(channelname)+PNPPacket.getLen(channelpassword);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19062L,19062L,comm_id,124,datalen);
		pnppckt.writeByteArrayWithLength(uuid);
		pnppckt.writeLong(deviceid);
		pnppckt.writeString(channelname);
		pnppckt.writeString(channelpassword);
		return pnppckt;
	}
	
	/*
	 * remove a camera from a channel within the community
	 * uuid - camera's uuid
	 * deviceid - camera's device id
	 * channelname - name of the channel the camera should be removed from
	 * channelpassword - password of the channel the camera should be removed from
	 */
	public static MyByteBuffer removeCameraFromChannel(byte[] comm_id,byte[] uuid,long deviceid,String channelname,String channelpassword) {
		long datalen=uuid.length+4+4+PNPPacket.getLen(channelname)+PNPPacket.getLen(channelpassword);
		// The body layout is identical to addCameraToChannel; only code 120 versus 124
		// distinguishes them.
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19062L, 19062L, comm_id, 120,datalen);
		pnppckt.writeByteArrayWithLength(uuid);
		pnppckt.writeLong(deviceid);
		pnppckt.writeString(channelname);
		pnppckt.writeString(channelpassword);
		return pnppckt;
	}

	/*
	 * registers or unregisters a camera
	 * uuid - camera's uuid
	 * deviceid - camera's device id
	 * nvpairs - additional configuration items on the camera
	 */
	public static MyByteBuffer registerCamera(byte[] comm_id,byte[] uuid,long deviceid,short regact,short mode,CamJamNameValue[] nvpairs) {
		// regact and mode are shorts, but they go out through writeByte and are budgeted at 1 byte
		// each.
		long datalen=uuid.length+4+4+1+1+CamJamNameValue.size(nvpairs);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19062L, 19062L, comm_id, 128,datalen);
		pnppckt.writeByteArrayWithLength(uuid);
		pnppckt.writeLong(deviceid);
		pnppckt.writeByte(regact);
		pnppckt.writeByte(mode);
		CamJamNameValue.toByteBuffer(nvpairs,pnppckt);
		return pnppckt;
	}


	/*
	 * a browsable collection of cameras
	 * lon - longitude of the search origin
	 * lat - latitude of the search origin
	 * radius - radius of the search
	 * searchstring - search terms
	 * indx - index of the results
	 * perpage - sets the size of the result page
	 */
	public static MyByteBuffer getCamList(byte[] comm_id,short where,double lon,double lat,double radius,String searchstring,String details,
			int indx,int perpage) {
		// The leading 1 is the where byte, the three 8s are the doubles, and the trailing 4s are
		// indx and perpage.
		long datalen=1+8+8+8+PNPPacket.getLen(searchstring)+PNPPacket.getLen(details)+4+4;
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19062L, 19062L, comm_id, 100,datalen);
		pnppckt.writeByte(where);
		pnppckt.writeDouble(lon);
		pnppckt.writeDouble(lat);
		pnppckt.writeDouble(radius);
		pnppckt.writeString(searchstring);
		pnppckt.writeString(details);
		pnppckt.writeLong(indx);
		pnppckt.writeLong(perpage);
		return pnppckt;
	}

	/*
	 * a get to a camera image
	 * guid - the camera's uuid
	 * deviceid - its devid
	 */
	public static MyByteBuffer getCamImage(byte[] comm_id,byte[] guid,long deviceid,short size,byte[] filesize,byte[] userdata) {
		// The guid is sized through getLen. deviceid takes 4 and the size byte takes 1.
		long datalen=PNPPacket.getLen(guid)+4+1+PNPPacket.getLen(filesize)+PNPPacket.getLen(userdata);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19062L, 19062L, comm_id, 108,datalen);
		pnppckt.writeByteArrayWithLength(guid);
		pnppckt.writeLong(deviceid);
		pnppckt.writeByte(size);
		pnppckt.writeByteArrayWithLength(filesize);
		pnppckt.writeByteArrayWithLength(userdata);
		return pnppckt;
	}
	
	/*
	 * send a camera image back to the requestor
	 */
	public static MyByteBuffer getCamImageResponse(byte[] comm_id,CamImage ci,long sessid,long msgid) {
		// The whole body comes from ci, so ci.size() must equal what ci.toByteBuffer writes.
		long datalen=ci.size();
		// This reply is addressed by session and message id; comm_id does not go into it.
		MyByteBuffer pnppckt=PNPPacket.createPacketToDeviceWithSessionId(
				sessid,
				msgid,
				19062L,
				19062L,
				0,
				133,
				datalen);
		ci.toByteBuffer(pnppckt);
		return pnppckt;
	}

	
	/*
	 * check whether a camera name is available.
	 * cam_name - name to check
	 */
	public static MyByteBuffer checkCameraName(byte[] comm_id,String cam_name) {
		long datalen=PNPPacket.getLen(cam_name);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19062L, 19062L, comm_id, 112,datalen);
		pnppckt.writeString(cam_name);
		return pnppckt;
	}

	/*
	 * create a channel
	 */
	public static MyByteBuffer createCameraChannel(byte[] comm_id,byte[] uuid,String channelname,String channelpassword,byte[] channelimg) {
		// The sum lists the fields in a different order from the writes; only the total has to
		// match.
		long datalen=PNPPacket.getLen(uuid)+PNPPacket.getLen(channelimg)+PNPPacket.getLen(channelname)+PNPPacket.getLen(channelpassword);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19062L, 19062L, comm_id, 116,datalen);
		pnppckt.writeByteArrayWithLength(uuid);
		pnppckt.writeString(channelname);
		pnppckt.writeString(channelpassword);
		pnppckt.writeByteArrayWithLength(channelimg);
		return pnppckt;
	}

	/*
	 * get the camera list of a channel
	 */
	public static MyByteBuffer getChannelCamList(byte[] comm_id,String channelname,String channelpassword) {
		long datalen=PNPPacket.getLen(channelpassword)+PNPPacket.getLen(channelname);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19062L, 19062L, comm_id, 104,datalen);
		pnppckt.writeString(channelname);
		pnppckt.writeString(channelpassword);
		return pnppckt;
	}

	/*
	 * list the rooms of the community
	 */
	 public static MyByteBuffer listRooms(byte[] comm_id)
	 {
	 	// The body is empty; the service pair 19063 and code 100 alone identify the request.
	 	long datalen=0;
	 	MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19063L, 19063L, comm_id,100,datalen);
	 	return pnppckt;
	 }
	 
	 public static MyByteBuffer createRoom(byte[] comm_id,String roomName,byte sc_user_controlled)
	 {
		 // The budget counts the string as two bytes per character plus 4, and the flag byte as 1.
		 // A five-character name gives 5*2+4+1 = 15.
		 long datalen=roomName.length()*2+5;
		 MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19063L, 19063L, comm_id,102,datalen);
		 pnppckt.writeString(roomName);
		 pnppckt.writeByte(sc_user_controlled);
		 return pnppckt;
	 }

	 public static MyByteBuffer addChannel(byte[] comm_id,byte[] roomId,long sc_privilege,ChannelInfo cinfo,byte[] acct_id,long dev_id)
	 {
		// There are four 4-byte fields: the counts before roomId and acct_id, sc_privilege and
		// dev_id. cinfo reports its own size, which must match what its toByteBuffer writes.
		long datalen=roomId.length+4+4+4+acct_id.length+4+cinfo.size();
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19063L, 19063L, comm_id,104,datalen);
		pnppckt.writeByteArrayWithLength(roomId);
		pnppckt.writeLong(sc_privilege);
		cinfo.toByteBuffer(pnppckt);
		pnppckt.writeByteArrayWithLength(acct_id);
		pnppckt.writeLong(dev_id);
		return pnppckt;
	 }
	 
	 public static MyByteBuffer removeChannel(byte[] comm_id,byte[] roomId,long sc_privilege,ChannelInfo cinfo,byte[] acct_id,long dev_id)
	 {
		// The body layout is identical to addChannel; only the code 106 tells the two requests
		// apart.
		long datalen=roomId.length+4+4+4+acct_id.length+4+cinfo.size();
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19063L, 19063L, comm_id,106,datalen);
		pnppckt.writeByteArrayWithLength(roomId);
		pnppckt.writeLong(sc_privilege);
		cinfo.toByteBuffer(pnppckt);
		pnppckt.writeByteArrayWithLength(acct_id);
		pnppckt.writeLong(dev_id);
		return pnppckt;
	 }
	 
	 public static MyByteBuffer joinRoom(byte[] comm_id,byte[] roomId,long dev_id,String password,byte[] acct_id,long dev_id_source)
	 {
		 // There are five 4-byte fields: the counts before roomId and acct_id, dev_id, the
		 // password's overhead, and dev_id_source. Each password character adds 2. With 16-byte
		 // ids and a 6-character password this gives 16+16+20+12 = 64.
		 long datalen=roomId.length+4+4+4+acct_id.length+4+4+password.length()*2;
		 MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19063L, 19063L, comm_id,108,datalen);
		 pnppckt.writeByteArrayWithLength(roomId);
		 pnppckt.writeLong(dev_id);
		 pnppckt.writeString(password);
		 pnppckt.writeByteArrayWithLength(acct_id);
		 pnppckt.writeLong(dev_id_source);
		 return pnppckt;
	 }
	 
	 public static MyByteBuffer leaveRoom(byte[] comm_id,byte[] roomId,long dev_id,byte[] acct_id,long dev_id_source)
	 {
		 // There are four 4-byte fields: the counts before roomId and acct_id, dev_id and
		 // dev_id_source.
		 long datalen=roomId.length+4+4+4+acct_id.length+4;
		 MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19063L, 19063L, comm_id,110,datalen);
		 pnppckt.writeByteArrayWithLength(roomId);
		 pnppckt.writeLong(dev_id);
		 pnppckt.writeByteArrayWithLength(acct_id);
		 pnppckt.writeLong(dev_id_source);
		 return pnppckt;
	 }

	 public static MyByteBuffer newDataFromClient(byte[] comm_id,byte[] roomId,long dev_id,long wall,byte[] data,byte[] acct_id,long dev_id_source)
	 {
		 // There are six 4-byte fields: the counts before roomId, data and acct_id, plus dev_id,
		 // wall and dev_id_source.
		 long datalen=roomId.length+4+4+4+acct_id.length+4+4+4+data.length;
		 MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19063L, 19063L, comm_id,112,datalen);
		 pnppckt.writeByteArrayWithLength(roomId);
		 pnppckt.writeLong(dev_id);
		 pnppckt.writeLong(wall);
		 pnppckt.writeByteArrayWithLength(data);
		 pnppckt.writeByteArrayWithLength(acct_id);
		 pnppckt.writeLong(dev_id_source);
		 return pnppckt;
	 }


	/*
	 * a get to fetch a video url
	 * guid - the camera's uuid
	 * deviceid - its devid
	 */
	public static MyByteBuffer getCamURL(byte[] comm_id,byte[] guid,long deviceid,String psid,String digest) {
		long datalen=guid.length+4+4+PNPPacket.getLen(psid)+PNPPacket.getLen(digest);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19062L, 19062L, comm_id, 151,datalen);
		pnppckt.writeByteArrayWithLength(guid);
		pnppckt.writeLong(deviceid);
		pnppckt.writeString(psid);
		pnppckt.writeString(digest);
		return pnppckt;
	}


	/* get configuration of the service. */
	public static MyByteBuffer getConfig(byte[] comm_id) {
		long datalen=0;
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19062L, 19062L, comm_id, 153,datalen);
		return pnppckt;
	}


	/* register for push notifications */
	public static MyByteBuffer registerPush(byte[] comm_id,String eco,String udid,byte[] devtoken,String lang) {
		long datalen=PNPPacket.getLen(eco)+PNPPacket.getLen(udid)+PNPPacket.getLen(devtoken)+PNPPacket.getLen(lang);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19062L, 19062L, comm_id, 155,datalen);
		pnppckt.writeString(eco);
		pnppckt.writeString(udid);
		pnppckt.writeByteArrayWithLength(devtoken);
		pnppckt.writeString(lang);
		return pnppckt;
	}


	/**
	 * sends a like update for the given uuid and device id.
	 */
	public static MyByteBuffer shardUpdateLike(byte[] comm_id,byte[] data,long like) {
		long datalen=data.length+4+4;
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19062L, 19062L, comm_id, 156,datalen);
		pnppckt.writeByteArrayWithLength(data);
		pnppckt.writeLong(like);
		return pnppckt;
	}




	/**
	 * get basic config for the JamLoco service.
	 */
	public static MyByteBuffer getJamLocoConfig(byte[] comm_id) {
		long datalen=0;
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19060L, 19060L, comm_id, 108,datalen);
		return pnppckt;
	}

	public static MyByteBuffer getJammers(
			byte[] comm_id,
			double lon,
			double lat,
			double radius,
			long numitems,
			byte bm_search_criteria,
			JamLocoNameValue[] details) {
		// The 1-byte search criteria comes first in the sum but is written after the doubles and
		// numitems. Only the total matters in the sum; the order of the writes fixes the layout.
		long datalen=1+8+8+8+4+JamLocoNameValue.size(details);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19060L, 19060L, comm_id, 106,datalen);
		pnppckt.writeDouble(lon);
		pnppckt.writeDouble(lat);
		pnppckt.writeDouble(radius);
		pnppckt.writeLong(numitems);
		pnppckt.writeByte(bm_search_criteria);
		JamLocoNameValue.toByteBuffer(details,pnppckt);
		return pnppckt;
	}



	/**
	 * get rows of badge data starting at rowstart
	 */
	public static MyByteBuffer getBadgeCatalogue(byte[] comm_id,long rowstart,long numrows) {
		// This covers two writeLong fields at 4 bytes each.
		long datalen=8;
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19060L, 19060L, comm_id, 126,datalen);
		pnppckt.writeLong(rowstart);
		pnppckt.writeLong(numrows);
		return pnppckt;
	}

	public static MyByteBuffer getBadgeImage(
			byte[] comm_id,
			short img_size,
			String badge_id) {
		// This uses the same string rule as createRoom, with the size byte first. A
		// three-character id gives 1+3*2+4 = 11.
		long datalen=badge_id.length()*2+5;
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19060L, 19060L, comm_id, 130,datalen);
		pnppckt.writeByte(img_size);
		pnppckt.writeString(badge_id);
		return pnppckt;
	}

	public static MyByteBuffer setDeviceLocation(byte[] comm_id, double lon, double lat) {
		long datalen = 8 + 8;
		MyByteBuffer pnppckt = PNPPacket.createPacketWithCommid(19060L, 19060L, comm_id, 100,datalen);
		pnppckt.writeDouble(lon);
		pnppckt.writeDouble(lat);
		return pnppckt;
	    }

	public static MyByteBuffer setDeviceStatus(byte[] comm_id, long status, String msg) {
		int datalen = 8;
		// A null msg adds nothing to the budget; otherwise each character adds 2.
		if (msg != null)
			datalen += msg.length()*2;
		MyByteBuffer pnppckt = PNPPacket.createPacketWithCommid(19060L, 19060L, comm_id,102,datalen);
		pnppckt.writeLong(status);
		pnppckt.writeString(msg);
		return pnppckt;
	    }

	public static MyByteBuffer setUserInfo(
			byte[] comm_id,
			Vector<JamLocoNameValue> mytypes) {
		// The 4 is the pair count written first, and each pair adds its own size.
		long datalen = 4;
		if (mytypes != null) {
			for (int i = 0; i < mytypes.size(); i++)
				datalen += mytypes.elementAt(i).size();
		}
		MyByteBuffer pnppckt = PNPPacket.createPacketWithCommid(19060L, 19060L, comm_id, 104,datalen);
		// A null vector still sends a count of 0, so the body always carries the count.
		if (mytypes == null)
			pnppckt.writeLong(0);
		else {
			// pack the name/value pairs
			pnppckt.writeLong(mytypes.size());
			for (int i = 0; i < mytypes.size(); i++)
				mytypes.elementAt(i).toByteBuffer(pnppckt);
		}
		return pnppckt;
	    }



	public static MyByteBuffer addJamPurchase(byte[] comm_id,JamLocoPurchase jp) {
		// The body length comes entirely from jp.size(), which must match jp.toByteBuffer.
		MyByteBuffer pnppckt = PNPPacket.createPacketWithCommid(19060L, 19060L, comm_id, 132,jp.size());
		jp.toByteBuffer(pnppckt);
		return pnppckt;
	    }


	public static MyByteBuffer getJamPurchases(
			byte[] comm_id,
			String ecosystem,
			String ecosystem_udid) {
		long sz=PNPPacket.getLen(ecosystem)+PNPPacket.getLen(ecosystem_udid);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19060L, 19060L, comm_id, 134,sz);
		pnppckt.writeString(ecosystem);
		pnppckt.writeString(ecosystem_udid);
		return pnppckt;
	}

	/**
	 * getMessages retrieves a window of messages with another party specified by uuid,
	 * searching from LastDate, starting at StartIndex and returning at most numrows messages.
	 */
	public static MyByteBuffer getMessages(byte[] comm_id,byte MsgHistoryType,byte PartyType,byte[] MsgTargetUUID,JulianDateTime LastDate,long StartIndex,long numrows) {
		// The date is budgeted with JulianDateTime.encodedTimeDateSize, which must match what
		// LastDate.toByteBuffer writes.
		long datalen=1+1+PNPPacket.getLen(MsgTargetUUID)+JulianDateTime.encodedTimeDateSize+4+4;
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19060L, 19060L, comm_id, 158,datalen);
		pnppckt.writeByte(MsgHistoryType);
		pnppckt.writeByte(PartyType);
		pnppckt.writeByteArrayWithLength(MsgTargetUUID);
		LastDate.toByteBuffer(pnppckt);
		pnppckt.writeLong(StartIndex);
		pnppckt.writeLong(numrows);
		return pnppckt;
	}


	/**
	 * sendMessage sends a message, with its attachment data, to a particular peer uuid.
	 */
	public static MyByteBuffer sendMessage(byte[] comm_id,byte vers,byte[] TargetBAT_UUID,byte MsgStatus,String MsgData,byte[] AttachmentData) {
		long datalen=PNPPacket.getLen(TargetBAT_UUID)+1+1+PNPPacket.getLen(MsgData) + PNPPacket.getLen(AttachmentData);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19060L, 19060L, comm_id, 154,datalen);
		pnppckt.writeByte(vers);
		pnppckt.writeByteArrayWithLength(TargetBAT_UUID);
		pnppckt.writeByte(MsgStatus);
		pnppckt.writeString(MsgData);
		pnppckt.writeByteArrayWithLength(AttachmentData);
		return pnppckt;
	}

	/**
	 * updateMessage updates a message by setting a new status on it.
	 */
	public static MyByteBuffer updateMessage(byte[] comm_id,byte vers,long MsgUID,byte[] TargetBAT_UUID,byte status) {
		// The 8 budgets the writeLong64 message id, where writeLong fields elsewhere count as 4.
		long datalen=1+8+PNPPacket.getLen(TargetBAT_UUID)+1;
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19060L, 19060L, comm_id, 162,datalen);
		pnppckt.writeByte(vers);
		pnppckt.writeLong64(MsgUID);
		pnppckt.writeByteArrayWithLength(TargetBAT_UUID);
		pnppckt.writeByte(status);
		return pnppckt;
	}

	public static MyByteBuffer getJamLocoPutData(
			byte[] comm_id,
			byte[] dev_id,
			long data_subtype,
			short data_encoding,
			byte[] bin_data_encoding,
			byte[] bin_data_names,
			byte[] bin_data_values,
			byte[] bin_data_ext) {
		long datalen=PNPPacket.getLen(dev_id)+4+1+PNPPacket.getLen(bin_data_encoding)+PNPPacket.getLen(bin_data_names)+
				PNPPacket.getLen(bin_data_values)+PNPPacket.getLen(bin_data_ext);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19060L, 19060L, comm_id, 120,datalen);
		pnppckt.writeByteArrayWithLength(dev_id);
		pnppckt.writeLong(data_subtype);
		pnppckt.writeByte(data_encoding);
		pnppckt.writeByteArrayWithLength(bin_data_encoding);
		pnppckt.writeByteArrayWithLength(bin_data_names);
		pnppckt.writeByteArrayWithLength(bin_data_values);
		pnppckt.writeByteArrayWithLength(bin_data_ext);
		return pnppckt;
	}


	public static MyByteBuffer getJamLocoGetData(
			byte[] comm_id,
			byte[] dev_id,
			long data_subtype,
			byte[] bin_data_ext) {
		long datalen=PNPPacket.getLen(dev_id)+4+PNPPacket.getLen(bin_data_ext);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19060L, 19060L, comm_id, 118,datalen);
		pnppckt.writeByteArrayWithLength(dev_id);
		pnppckt.writeLong(data_subtype);
		pnppckt.writeByteArrayWithLength(bin_data_ext);
		return pnppckt;
	}


	public static MyByteBuffer rateJammer(
			byte[] comm_id,
			byte[] dev_id,
			long nJammingRating,
			long nInappropriateRating) {
		long datalen=PNPPacket.getLen(dev_id)+4+4;
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19060L, 19060L, comm_id, 136,datalen);
		pnppckt.writeByteArrayWithLength(dev_id);
		pnppckt.writeLong(nJammingRating);
		pnppckt.writeLong(nInappropriateRating);
		return pnppckt;
	}


	public static MyByteBuffer reportContent(
			byte[] comm_id,
			byte[] email,
			String strContent,
			short nInappropriateCode,
			long nDevice) {
		// The trailing 8 is nDevice, written with writeLong64.
		long datalen=PNPPacket.getLen(email)+PNPPacket.getLen(strContent)+1+8;
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19060L, 19060L, comm_id, 196,datalen);
		pnppckt.writeByteArrayWithLength(email);
		pnppckt.writeString(strContent);
		pnppckt.writeByte(nInappropriateCode);
		pnppckt.writeLong64(nDevice);
		return pnppckt;
	}


	public static MyByteBuffer getSpecificJammer(
			byte[] comm_id,
			byte[] acct_id) {
		// This is the one-account form of getSpecificJammers: it uses the same code 194 with a
		// count of 1 ahead of the single id.
		long datalen=4+PNPPacket.getLen(acct_id);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19060L, 19060L, comm_id, 194,datalen);
		pnppckt.writeLong(1);
		pnppckt.writeByteArrayWithLength(acct_id);
		return pnppckt;
	}


	public static MyByteBuffer getSpecificJammers(
			byte[] comm_id,
			byte[][] acct_ids) {
		// The 4 is the id count. An empty array sends just a count of 0.
		long datalen=4;
		int i;
		for (i=0;i<acct_ids.length;i++)
			datalen+=PNPPacket.getLen(acct_ids[i]);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19060L, 19060L, comm_id, 194,datalen);
		pnppckt.writeLong(acct_ids.length);
		for (i=0;i<acct_ids.length;i++)
			pnppckt.writeByteArrayWithLength(acct_ids[i]);
		return pnppckt;
	}





	/**
	 * get a catalog of rooms that are supported in this messaging process
	 */
	 public static MyByteBuffer sc1_listRooms(byte[] comm_id)
	 {
	 	long datalen=0;
	 	// This has the same code 100 as listRooms; only the service pair 19055 separates them.
	 	MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19055L, 19055L, comm_id, 100,datalen);
	 	return pnppckt;
	 }
	 public static MyByteBuffer sc1_createRoom(byte[] comm_id,String roomName,byte sc_user_controlled)
	 {
		 long datalen=roomName.length()*2+5;
		 MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19055L, 19055L, comm_id, 102,datalen);
		 pnppckt.writeString(roomName);
		 pnppckt.writeByte(sc_user_controlled);
		 return pnppckt;
	 }
	 public static MyByteBuffer sc1_addChannel(byte[] comm_id,long roomId,SC1_ChannelInfo cinfo)
	 {
		// The 4 is the roomId written ahead of cinfo.
		long datalen=cinfo.size()+4;
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19055L, 19055L, comm_id, 104,datalen);
		pnppckt.writeLong(roomId);
		cinfo.toByteBuffer(pnppckt);
		return pnppckt;
	 }
	 public static MyByteBuffer sc1_removeChannel(byte[] comm_id,long roomId,SC1_ChannelInfo cinfo)
	 {
		long datalen=cinfo.size()+4;
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19055L, 19055L, comm_id, 106,datalen);
		pnppckt.writeLong(roomId);
		cinfo.toByteBuffer(pnppckt);
		return pnppckt;
	 }
	 public static MyByteBuffer sc1_joinRoom(byte[] uuid,long roomiddev_id,String dname)
	 {
		 // The budget is 4 for the id, plus the name at two bytes per character, plus 4 more. A
		 // four-character name gives 8+8 = 16.
		 long datalen=dname.length()*2+8;
		 MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19055L, 19055L, uuid, 108,datalen);
		 pnppckt.writeLong(roomiddev_id);
		 pnppckt.writeString(dname);
		 return pnppckt;
	 }
	 public static MyByteBuffer sc1_leaveRoom(byte[] uuid,long roomiddev_id)
	 {
		 long datalen=4;
		 MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19055L, 19055L, uuid, 110,datalen);
		 pnppckt.writeLong(roomiddev_id);
		 return pnppckt;
	 }
	 public static MyByteBuffer sc1_newDataFromClient(byte[] uuid,long roomiddev_id,long isbroadcast,byte[] jsondata)
	 {
		 // The 12 covers the two longs at 4 bytes each and the 4-byte count in front of jsondata.
		 // 100 bytes of JSON give 112.
		 long datalen=jsondata.length+12;
		 MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19055L, 19055L, uuid, 112,datalen);
		 pnppckt.writeLong(roomiddev_id);
		 pnppckt.writeLong(isbroadcast);
		 // The count written before jsondata is the third 4-byte field in the budget.
		 pnppckt.writeByteArrayWithLength(jsondata);
		 return pnppckt;
	 }

	public static MyByteBuffer registerJamLocoPush(
		byte[] comm_id,
		String ecosystem,
		String devid,
		byte[] pushid,
		String mylng) {
		long datalen=PNPPacket.getLen(ecosystem)+PNPPacket.getLen(devid)+PNPPacket.getLen(pushid)+PNPPacket.getLen(mylng);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19060L, 19060L, comm_id, 193,datalen);
		pnppckt.writeString(ecosystem);
		pnppckt.writeString(devid);
		pnppckt.writeByteArrayWithLength(pushid);
		pnppckt.writeString(mylng);
		return pnppckt;
	}
	
	
	/**
	 * register for a push notification for some service
	 */
	public static MyByteBuffer registerServicePushNotification(
			byte[] comm_id,
			String ecosystem,
			String devid,
			byte[] pushid,
			String mylng,
			String myservice) {
		long datalen=PNPPacket.getLen(ecosystem)+PNPPacket.getLen(devid)+PNPPacket.getLen(pushid)+PNPPacket.getLen(mylng)+
				PNPPacket.getLen(myservice);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(19064L,19064L, comm_id, 106,datalen);
		pnppckt.writeString(ecosystem);
		pnppckt.writeString(devid);
		pnppckt.writeByteArrayWithLength(pushid);
		pnppckt.writeString(mylng);
		pnppckt.writeString(myservice);
		return pnppckt;
	}
	

}
