package com.Zenvodor;

import java.util.Vector;

/**
 * Builds request packets. Each builder works out the body length before creating the packet, and
 * the fields written afterwards must add up to exactly that length. The arithmetic counts 4 per
 * writeLong, 1 per writeByte, 4 plus 2 per char for writeString, and 4 plus the array length for
 * writeByteArrayWithLength.
 */
public class PNPPacket {
	
	public static MyByteBuffer getStage1RegistrationUTF(String username,String password,DevInfoExtRec dev)
	{
		// 4+4 cover the two string length prefixes and the other 4 covers writeLong(0). Username
		// and password must not be null.
		long dataLength=(username.length()*2)+4+4+(password.length()*2)+4+dev.size();
		MyByteBuffer buf=createRegistrationPacket(120, dataLength);
		buf.writeString(username);
		buf.writeString(password);
		buf.writeLong(0);
		dev.toByteBuffer(buf);
		return buf;
		
	}
	public static MyByteBuffer getStage2RegistrationUTF(String username,String password,long regType,DevInfoExtRec dev,long deviceId)
	{
		// The 8 covers regType and deviceId, one more 4-byte long than stage 1 writes.
		long dataLength=(username.length()*2)+4+8+(password.length()*2)+4+dev.size();
		MyByteBuffer buf=createRegistrationPacket(122, dataLength);
		buf.writeString(username);
		buf.writeString(password);
		buf.writeLong(regType);
		buf.writeLong(deviceId);
		dev.toByteBuffer(buf);
		return buf;
		
	}

	
	/**
	 * Uses 19019 as the source.
	 */
	public static MyByteBuffer getExportObjectToWeb(short type, byte[] uuid, JulianDateTime expiry, short Auth, byte[] pinstr, String message, short reqtls){
		return getExportObjectToWeb(19019L,type, uuid, expiry, Auth, pinstr, message, reqtls);
	}
	public static MyByteBuffer getExportObjectToWeb(long src,short type, byte[] uuid, JulianDateTime expiry, short Auth, byte[] pinstr, String message, short reqtls){
		// The constants are 1 for type, 4 for the uuid prefix, 1 for Auth, 4 each for the pinstr
		// and message prefixes, and 1 for reqtls. A null pinstr or message still counts its 4-byte
		// prefix.
		long len=uuid.length+1+4+JulianDateTime.encodedTimeDateSize+1+4+4+1;
		if(pinstr!=null)
			len+=pinstr.length;
		if(message!=null)
			len+=message.length()*2;
		MyByteBuffer pkt=createPacket(src,19019L,104,len);
		pkt.writeByte(type);
		pkt.writeByteArrayWithLength(uuid);
		expiry.toByteBuffer(pkt);
		pkt.writeByte(Auth);
		pkt.writeByteArrayWithLength(pinstr);
		pkt.writeString(message);
		pkt.writeByte(reqtls);
		return pkt;
	}
	
	public static MyByteBuffer getExportObjectToWeb2(short type, byte[] uuid, JulianDateTime expiry, short Auth, byte[] pinstr, String message, short reqtls, short present,boolean allow,long limit,byte[] upin){
		return getExportObjectToWeb2(19019L,type, uuid, expiry, Auth, pinstr, message, reqtls, present,allow,limit,upin);
	}
	/**
	 * Same packet as getExportObjectToWeb2 but with source 10501.
	 */
	public static MyByteBuffer getExportObjectToWebInternal(short type, byte[] uuid, JulianDateTime expiry, short Auth, byte[] pinstr, String message, short reqtls, short present,boolean allow,long limit,byte[] upin){
		return getExportObjectToWeb2(10501L,type, uuid, expiry, Auth, pinstr, message, reqtls, present,allow,limit,upin);
	}
	public static MyByteBuffer getExportObjectToWeb2(long src,short type, byte[] uuid, JulianDateTime expiry, short Auth, byte[] pinstr, String message, short reqtls,short present,boolean allow,long limit,byte[] upin){
		// 0 = no web upload, 1 = upload without pin, 2 = upload protected by upin
		short allowf=0;
		if(allow ){
			// An empty upin counts as no pin.
			if(upin==null || upin.length==0){
				allowf=1;
			} else allowf=2;	
		} 
		// upin is passed on even when allow is false, so it still goes into the packet.
		return getExportObjectToWeb2(src,type, uuid, expiry, Auth, pinstr, message, reqtls, present,allowf,limit,upin);
	}
	public static MyByteBuffer getExportObjectToWeb2(long src,short type, byte[] uuid, JulianDateTime expiry, short Auth, byte[] pinstr, String message, short reqtls,short present,short allowWebUpload,long webUploadLimit,byte[] uploadPinstr){
		// This is the command-104 layout plus present (1), allowWebUpload (1), webUploadLimit (4)
		// and the uploadPinstr prefix (4).
		long len=uuid.length+1+4+JulianDateTime.encodedTimeDateSize+1+4+4+1+1+1+4+4;
		if(pinstr!=null)
			len+=pinstr.length;
		if(uploadPinstr!=null)
			len+=uploadPinstr.length;
		if(message!=null)
			len+=message.length()*2;
		MyByteBuffer pkt=createPacket(src,19019L,126,len);
		pkt.writeByte(type);
		pkt.writeByteArrayWithLength(uuid);
		expiry.toByteBuffer(pkt);
		pkt.writeByte(Auth);
		pkt.writeByteArrayWithLength(pinstr);
		pkt.writeString(message);
		pkt.writeByte(reqtls);
		pkt.writeByte(present);
		pkt.writeByte(allowWebUpload);
		pkt.writeLong(webUploadLimit);
		pkt.writeByteArrayWithLength(uploadPinstr);
		return pkt;
	}

	// Exporting a list of objects in one go
	public static MyByteBuffer getExportComplexListToWeb(Vector<ComplexObject> objects,JulianDateTime expiry,short Auth,byte[] pinstr,String message,short requireTls,short presentationMode,short allowWebUpload,long webUploadLimit, byte[] uploadPinstr){
		return getExportComplexListToWeb(19019L,objects,expiry,Auth,pinstr,message,requireTls,presentationMode,allowWebUpload,webUploadLimit, uploadPinstr);
	}
	public static MyByteBuffer getExportComplexListToWeb(long src,Vector<ComplexObject> objects,JulianDateTime expiry,short Auth,byte[] pinstr,String message,short requireTls,short presentationMode,short allowWebUpload,long webUploadLimit, byte[] uploadPinstr){
		// The fields written after the list take 20 fixed bytes. The leading 4+1 sit on top of
		// ComplexObject.size.
		long len=4+1+ComplexObject.size(objects)+JulianDateTime.encodedTimeDateSize+1+4+4+1+1+1+4+4;
		if(pinstr!=null)
			len+=pinstr.length;
		if(uploadPinstr!=null)
			len+=uploadPinstr.length;
		if(message!=null)
			len+=message.length()*2;
		MyByteBuffer pkt=createPacket(src,19019L,134,len);
		ComplexObject.toByteArray(pkt, objects);
		expiry.toByteBuffer(pkt);
		pkt.writeByte(Auth);
		pkt.writeByteArrayWithLength(pinstr);
		pkt.writeString(message);
		pkt.writeByte(requireTls);
		pkt.writeByte(presentationMode);
		pkt.writeByte(allowWebUpload);
		pkt.writeLong(webUploadLimit);
		pkt.writeByteArrayWithLength(uploadPinstr);
		return pkt;
	}

	
	public static MyByteBuffer getMediaURLList(long src,byte[] object){
		// 8 is writeLong(1) plus the object's length prefix.
		MyByteBuffer pkt=createPacket(src,19019L,128,object.length+8);
		pkt.writeLong(1);
		pkt.writeByteArrayWithLength(object);
		return pkt;
	}

	public static MyByteBuffer getPublicationInstances(byte[] object){
		MyByteBuffer pkt=createPacket(19019L,19019L,120,object.length+4);
		pkt.writeByteArrayWithLength(object);
		return pkt;
	}
	
	
	public static MyByteBuffer getUserProvisionedPublishingServices(){
		MyByteBuffer pkt=createPacket(19019L,19019L,102,0);
		return pkt;
	}

	
	public static MyByteBuffer getPublishingServices(){
		MyByteBuffer pkt=createPacket(19019L,19019L,100,0);
		return pkt;
	}
	public static MyByteBuffer getExportedObject(byte[] object){
		MyByteBuffer pkt=createPacket(19019L,19019L,118,object.length+4);
		pkt.writeByteArrayWithLength(object);
		return pkt;
	}

	public static MyByteBuffer getExportedObject2(byte[] object){
		MyByteBuffer pkt=createPacket(19019L,19019L,130,object.length+4);
		pkt.writeByteArrayWithLength(object);
		return pkt;
	}
	public static MyByteBuffer getUnpublishObject(byte[] object){
		MyByteBuffer pkt=createPacket(19019L,19019L,106,object.length+4);
		pkt.writeByteArrayWithLength(object);
		return pkt;
	}

	
	public static MyByteBuffer usePublishingService(byte[] service,short type,byte[] object,String msg){
		// service, object and msg must all be non-null, because their lengths are read here.
		long len=service.length+4+1+4+object.length+4+(msg.length()*2);
		MyByteBuffer pkt=createPacket(19019L,19019L,114,len);
		pkt.writeByteArrayWithLength(service);
		pkt.writeByte(type);
		pkt.writeByteArrayWithLength(object);
		pkt.writeString(msg);
		return pkt;
	}
	public static MyByteBuffer setPluginCredentials(byte[] service,String username,String password,byte[] data1,byte[] data2){
		// Both data arrays may be null, but each one still counts its 4-byte prefix.
		long len=service.length+4+4+username.length()*2+4+password.length()*2+4+4;
		if(data1!=null)
			len+=data1.length;
		if(data2!=null)
			len+=data2.length;
		MyByteBuffer pkt=createPacket(19019L,19019L,110,len);
		pkt.writeByteArrayWithLength(service);
		pkt.writeString(username);
		pkt.writeString(password);
		pkt.writeByteArrayWithLength(data1);
		pkt.writeByteArrayWithLength(data2);
		return pkt;
	}
	public static MyByteBuffer getPluginCredentials(){
		MyByteBuffer pkt=createPacket(19019L,19019L,112,0);
		return pkt;
	}

	public static MyByteBuffer searchContacts(String alias,String description,String keyword,JulianDateTime from,JulianDateTime to,long language,long country,String location,byte[] email,byte[] phonenum){
		// Two encoded dates plus the language and country longs. from and to must be non-null.
		long len=JulianDateTime.encodedTimeDateSize*2+4+4;
		// Each null string or array below still adds its 4-byte prefix, which matches what is
		// written.
		if(alias!=null)
			len+=alias.length()*2+4;
		else
			len+=4;
		if(description!=null)
			len+=description.length()*2+4;
		else
			len+=4;
		if(keyword!=null)
			len+=keyword.length()*2+4;
		else
			len+=4;
		if(location!=null)
			len+=location.length()*2+4;
		else
			len+=4;
		if(email!=null)
			len+=email.length+4;
		else
			len+=4;
		if(phonenum!=null)
			len+=phonenum.length+4;
		else
			len+=4;
		MyByteBuffer pkt=createPacket(10030L,10030L,108,len);
		pkt.writeString(alias);
		pkt.writeString(description);
		pkt.writeString(keyword);
		from.toByteBuffer(pkt);
		to.toByteBuffer(pkt);
		pkt.writeLong(language);
		pkt.writeLong(country);
		pkt.writeString(location);
		pkt.writeByteArrayWithLength(email);	
		pkt.writeByteArrayWithLength(phonenum);
		return pkt;
	}
	
	public static MyByteBuffer removeContact(byte[] contact){
		// The sender's own id is written before the contact, in both removeContact and addContact.
		byte[] us=UtilsHex.fromHexString(getSrcPID());
		long len=contact.length+4+4+us.length;
		MyByteBuffer pkt=createPacket(10030L,10030L,106,len);
		pkt.writeByteArrayWithLength(us);
		pkt.writeByteArrayWithLength(contact);
		return pkt;
	}
	public static MyByteBuffer addContact(byte[] contact){
		byte[] us=UtilsHex.fromHexString(getSrcPID());
		long len=contact.length+4+4+us.length;
		MyByteBuffer pkt=createPacket(10030L,10030L,104,len);
		pkt.writeByteArrayWithLength(us);
		pkt.writeByteArrayWithLength(contact);
		return pkt;
	}
		
	public static MyByteBuffer addContactNew(byte[] contact){
		// 8 is writeLong(0) plus the contact prefix, and 1 is the trailing flag byte.
		long len=contact.length+8+1;
		MyByteBuffer pkt=createPacket(19000L,19000L,110,len);
		pkt.writeLong(0);
		pkt.writeByteArrayWithLength(contact);
		pkt.writeByte((short) 1);
		return pkt;
	}
		
	public static MyByteBuffer getHosterProperties(byte[] commid){
		MyByteBuffer pkt=createPacketWithCommid(19000L,19000L,commid,146,0);
		return pkt;
	}
	
	public static MyByteBuffer getStorageOverview2(byte[] commid){
		MyByteBuffer pkt=createPacketWithCommid(19000L,19000L,commid,178,0);
		return pkt;
	}
	
	public static MyByteBuffer getLastNFiles(byte[] commid,long limit){
		MyByteBuffer pkt=createPacketWithCommid(19000L,19000L,commid,148,4);
		pkt.writeLong(limit);
		return pkt;
	}
	
	public static MyByteBuffer mapMSISDNToAccount(byte[] commid,String msisdn,byte[] data1){
		return mapMSISDNToAccount(19000L,commid,msisdn,data1);
	}
	public static MyByteBuffer mapMSISDNToAccount(long src,byte[] commid,String msisdn,byte[] data1){
		// msisdn must be non-null. The second 4 is data1's prefix, which is counted even when
		// data1 is null.
		long len=msisdn.length()*2+4+4;
		if(data1!=null)
			len+=data1.length;
		MyByteBuffer pkt=createPacketWithCommid(src,19000L,commid,158,len);
		pkt.writeString(msisdn);
		pkt.writeByteArrayWithLength(data1);		
		return pkt;
	}
		
	public static MyByteBuffer modSingleSignOnLogin(byte[] commid,String hosterId,String username,String password, 
													String data1,String data2,String data3){
		// The order of the getLen calls need not match, but the set of strings must match the six
		// writeString calls below.
		long len=0;
		len+=getLen(hosterId);
		len+=getLen(username);
		len+=getLen(password);
		len+=getLen(data1);
		len+=getLen(data2);
		len+=getLen(data3);
		MyByteBuffer pkt=createPacketWithCommid(19000L,19000L,commid,153,len);
		pkt.writeString(hosterId);
		pkt.writeString(username);
		pkt.writeString(password);
		pkt.writeString(data1);
		pkt.writeString(data2);
		pkt.writeString(data3);
		return pkt;
	}

	public static MyByteBuffer askQuestion(byte[] commid,byte[] contact,String question,Vector answers){
		byte[] us=UtilsHex.fromHexString(getSrcPID());
		// This covers the us prefix, the commid prefix, the contact count, the contact prefix, the
		// flag byte, the question prefix and the answer count. Each answer adds 4 plus 2 per char
		// in the loop.
		long len=us.length+4+4+commid.length+4+4+contact.length+1+4+(question.length()*2)+4;
		// This loop and the write loop below must walk the same vector. An answer that is not a
		// String throws ClassCastException.
		for(int i=0;i<answers.size();i++){
			String answer=(String)answers.elementAt(i);
			len+=4;
			len+=answer.length()*2;
		}
		// The source here is 0, not a service id.
		MyByteBuffer ask=createPacketWithCommid(0,19000L,commid,100,len);
		ask.writeByteArrayWithLength(us);
		ask.writeByteArrayWithLength(commid);
		ask.writeLong(1); // One contact only
		ask.writeByteArrayWithLength(contact);
		ask.writeByte((short) 0);
		ask.writeString(question);
		ask.writeLong(answers.size());
		for(int i=0;i<answers.size();i++){
			String answer=(String)answers.elementAt(i);
			ask.writeString(answer);
		}
		return ask;
	}
	
		
	public static MyByteBuffer getPackageString(long deviceId){
		// 12 is three 4-byte longs.
		MyByteBuffer pkt=createPacket(1001L,1001L,104,12);
		pkt.writeLong(deviceId);
		pkt.writeLong(0);
		pkt.writeLong(81);
		return pkt;
	}

	public static MyByteBuffer checkInstallerAndGetHosters(long lang,String pack){
		// 16 is three 4-byte longs plus the string's length prefix.
		MyByteBuffer pkt=createPacket(1001L,1001L,106,(pack.length()*2)+16);
		pkt.writeLong(0);
		pkt.writeLong(81);
		pkt.writeLong(lang);
		pkt.writeString(pack);
		return pkt;
	}

	public static MyByteBuffer validateAccessToken(String token){
		MyByteBuffer pkt=createPacket(1001L,1001L,108,4+token.length()*2);
		pkt.writeString(token);
		return pkt;
	}
	public static MyByteBuffer getHosterProducts(String hostid){
		MyByteBuffer pkt=createPacket(1001L,1001L,110,4+hostid.length()*2);
		pkt.writeString(hostid);
		return pkt;
	}

	public static MyByteBuffer getCreateNewPlanet(NewPlanetDefinition p){
		MyByteBuffer pkt=createSpecialServerPacket(1001L,1001L,114,p.size());
		p.toByteBuffer(pkt);
		return pkt;
	}
	public static MyByteBuffer isLoginFree(String name){
		// The length counts chars while getBytes uses the default charset, so the name must encode
		// to one byte per char. The UTF variants below use writeString instead.
		MyByteBuffer pkt=createPacket(1001L,1001L,100,name.length()+4);
		pkt.writeByteArrayWithLength(name.getBytes());
		return pkt;
	}
	public static MyByteBuffer isDeviceNameFree(String name){
		MyByteBuffer pkt=createPacket(1001L,1001L,102,name.length()+4);
		pkt.writeByteArrayWithLength(name.getBytes());
		return pkt;
	}
	public static MyByteBuffer isLoginFreeUTF(String name){
		MyByteBuffer pkt=createPacket(1001L,1001L,120,(name.length()*2)+4);
		pkt.writeString(name);
		return pkt;
	}
	public static MyByteBuffer isDeviceNameFreeUTF(String name){
		MyByteBuffer pkt=createPacket(1001L,1001L,122,(name.length()*2)+4);
		pkt.writeString(name);
		return pkt;
	}

	public static MyByteBuffer getZenvodorModulatorFromUsername(String user,String pass){
		MyByteBuffer pkt=createPacket(1001L,1001L,116,
				(user.length()*2)+4+4+(pass.length()*2));
		pkt.writeString(user);
		pkt.writeString(pass);
		return pkt;
	}

	public static MyByteBuffer getMakeCallResponse(long sessionId,long msgId,long dstService,long device,short response){
		return getDevComResponse(sessionId,msgId,dstService,device,126,response);
	}

	public static MyByteBuffer getSendSMSResponse(long sessionId,long msgId,long dstService,long device,short response){
		return getDevComResponse(sessionId,msgId,dstService,device,128,response);
	}

	public static MyByteBuffer getDevComResponse(long sessionId,long msgId,long dstService,long device,int command,short response){
		// The body is only the single response byte. The packet goes out from 19023 to the given
		// service and device.
		MyByteBuffer pkt=createPacketToDeviceWithSessionId(sessionId,msgId,19023L,dstService,device,command,1);
		pkt.writeByte(response);
		return pkt;
	}


	public static MyByteBuffer getAllABContactsDeviceAssociation(byte[] commid){
		MyByteBuffer pkt=createPacketWithCommid(19006L,19006L,commid,127,0);
		return pkt;
	}
	public static MyByteBuffer removeAllABContactsDeviceAssociation(byte[] commid){
		MyByteBuffer pkt=createPacketWithCommid(19006L,19006L,commid,108,0);
		return pkt;
	}

	public static MyByteBuffer addABContact(byte[] commid,ABContact a){
		MyByteBuffer pkt=createPacketWithCommid(19006L,19006L,commid,104,a.size());
		a.toByteBuffer(pkt);
		return pkt;
	}

	public static MyByteBuffer getMatchingABContact(byte[] commid,ABContact a){
		MyByteBuffer pkt=createPacketWithCommid(19006L,19006L,commid,110,a.size());
		a.toByteBuffer(pkt);
		return pkt;
	}
	
	public static MyByteBuffer deleteABContact(byte[] commid,long contact){
		MyByteBuffer pkt=createPacketWithCommid(19006L,19006L,commid,106,4);
		pkt.writeLong(contact);
		return pkt;
	}
	
	public static MyByteBuffer getABUpdates(byte[] commid,JulianDateTime dt){
		MyByteBuffer pkt=createPacketWithCommid(19006L,19006L,commid,118,JulianDateTime.encodedTimeDateSize);
		dt.toByteBuffer(pkt);
		return pkt;
	}

	public static MyByteBuffer updateContactDetails(byte[] commid,ABContact a){
		MyByteBuffer pkt=createPacketWithCommid(19006L,19006L,commid,116,a.size());
		a.toByteBuffer(pkt);
		return pkt;
	}
	
	public static MyByteBuffer mergeWithContact(byte[] commid,long abContactId,ABContact a){
		// The 4 is the abContactId written before the contact.
		MyByteBuffer pkt=createPacketWithCommid(19006L,19006L,commid,112,4+a.size());
		pkt.writeLong(abContactId);
		a.toByteBuffer(pkt);
		return pkt;
	}

	
	
	public static MyByteBuffer sendSecuritySimpleDialogResponse(DialogResponse d){
		return sendSecurityResponse(107,d);
	}
	public static MyByteBuffer sendSecurityValidatePasswordDialogResponse(DialogResponse d){
		return sendSecurityResponse(109,d);
	}

	public static MyByteBuffer sendSecurityResponse(int command,DialogResponse d){
		MyByteBuffer pkt=createPacket(19008L,19008L,command,d.size());
		d.toByteBuffer(pkt);
		return pkt;
	}

	public static MyByteBuffer getPersonalInfo(){
		MyByteBuffer pkt=createPacket(19003L,19003L,100,0);
		return pkt;
	}
	public static MyByteBuffer updateReplaceInfo(long size,byte[] commid){
		// Nothing is written here. The caller must write exactly size bytes into the returned
		// packet.
		MyByteBuffer pkt=createPacketWithCommid(19003L,19003L,commid,142,size);
		return pkt;
	}

	
	public static MyByteBuffer getRemoteControlList(long deviceId){
		MyByteBuffer pkt=createPacketToDevice(19007L,19007L,deviceId,100,0);
		return pkt;
	}

	public static MyByteBuffer getRLiveBoard(long deviceId,String name){
		// name must be non-null. 4 is its length prefix.
		MyByteBuffer pkt=createPacketToDevice(19007L,19007L,deviceId,112,4+name.length()*2);
		pkt.writeString(name);
		return pkt;
	}

}
