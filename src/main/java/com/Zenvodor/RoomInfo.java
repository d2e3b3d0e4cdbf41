/*
 * Represents a room with its users and channels and converts it to and from a byte buffer in one
 * shared order. That order is status, id, name, user count and users, channel count and channels,
 * room type, then master UUID. size() adds the fixed parts to whatever UserInfo.size and
 * ChannelInfo.size report for the two arrays.
 */
package com.Zenvodor;

import java.util.ArrayList;
import java.util.List;

public class RoomInfo {
	 public byte status;
	 public long roomId;
	 public String roomName;
	 public UserInfo[] userInfo;
	 public ChannelInfo[] channelInfo;
	 public byte roomType;
	 public byte[] masterUuid;
	 /**
	  * Neither read nor written by fromByteBuffer or toByteBuffer, so it does not survive a round
	  * trip.
	  */
	 public int command;
	 
	 
	 public String toString() {
		 return roomName + " id:"+ roomId;
	 }
	 

	 public void toByteBuffer(MyByteBuffer bytes) {
		 bytes.writeByte(status);
		 bytes.writeLong(roomId);
		 bytes.writeString(roomName);
		 // A null array is written as a count of 0, so it decodes back as an empty array rather
		 // than null.
		 if (userInfo != null) {
			 bytes.writeLong(userInfo.length);
		 
		 for(int i=0;i<userInfo.length;i++) 
			 userInfo[i].toByteBuffer(bytes);
		 }
		 else
			 bytes.writeLong(0);
		 
		 if (channelInfo != null) {
			 bytes.writeLong(channelInfo.length);

			 for(int i=0;i<channelInfo.length;i++) 
				 channelInfo[i].toByteBuffer(bytes);
		 }
		 else
			 bytes.writeLong(0);
		 
		 bytes.writeByte(roomType);
		 bytes.writeByteArrayWithLength(masterUuid);
	 }

	 public long size() { 
		 // roomName and masterUuid must be non-null here. The name counts two bytes per char plus
		 // 4, and the UUID counts its length plus 4.
		 long sz= 1 +
				 + 4 +
				 ( roomName.length() * 2 + 4) +
				 1 +
				 4 + masterUuid.length;
		
		 
		 return sz + UserInfo.size(userInfo) + ChannelInfo.size(channelInfo); 
	 }
	 
	 private RoomInfo() {}
	 
	 public static RoomInfo fromByteBuffer(MyByteBuffer byteb) {
		 RoomInfo r = new RoomInfo();
		 r.status = (byte) byteb.readByte();
		 r.roomId = byteb.readLong();
		 r.roomName =  byteb.readString();
		 
		 int len = (int) byteb.readLong();
		 if (len < 0)
			 throw new IllegalArgumentException("invalid user count: " + len);
		 List<UserInfo> users = new ArrayList<UserInfo>();
		 for(int i=0;i<len;i++) 
			 users.add(UserInfo.fromByteBuffer( byteb));
		 r.userInfo = users.toArray(new UserInfo[users.size()]);
		 
		 len =  (int) byteb.readLong();
		 if (len < 0)
			 throw new IllegalArgumentException("invalid channel count: " + len);
		 List<ChannelInfo> channels = new ArrayList<ChannelInfo>();
		 for(int i=0;i<len;i++) 
			 channels.add(ChannelInfo.fromByteBuffer( byteb));
		 r.channelInfo = channels.toArray(new ChannelInfo[channels.size()]);

		 r.roomType =  (byte) byteb.readByte();
		 r.masterUuid = byteb.readArray();
		 
		 return r;
	 }
	 
	
}
