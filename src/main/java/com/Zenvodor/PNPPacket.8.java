package com.Zenvodor;
import java.util.Vector;

/**
 * Static builders for request and response packets. Each builder computes the payload length first
 * and passes it to a create* call, then writes the fields in the same order. The declared length
 * must equal the bytes written afterwards. Per the sums below, writeLong counts 4 bytes,
 * writeLong64 counts 8, writeByte counts 1, writeByteArrayWithLength counts 4 plus the array
 * length, and writeString counts 4 plus 2 bytes per char.
 */
public class PNPPacket
{
    /**
     * Media response builders that take no msgId argument stamp this shared value. Changing it
     * affects every such response.
     */
    public static long msgId = 1234L;

    // live board messages
    public static MyByteBuffer getRemoteControlListResponse(long sessionId, long msgId, long dstService, long device, LiveBoardInfo l){
        // The source service is fixed at 19007 rather than dstService. The 4 counts the status
        // long written before the list.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, 19007L, dstService,device,101,4+l.size()); // 101 is getCmd
        pkt.writeLong(1); // status
        l.toByteBuffer(pkt);
        return pkt;
    }
    
    public static MyByteBuffer releaseLiveBoard(long serviceId, long deviceId, long liveId){
        // Source and destination are both serviceId. The 4 is the liveId.
        MyByteBuffer pkt = PNPPacket.createPacketToDevice(serviceId, serviceId, deviceId, 104, 4);          
        pkt.writeLong(liveId);
        return pkt;    
    }

    public static MyByteBuffer getLiveBoard(long serviceId, long deviceId, long liveId, Parameters[] p){
        // The 4 counts liveId, written before the parameter block.
        MyByteBuffer pkt = PNPPacket.createPacketToDevice(serviceId, serviceId, deviceId, 100, 4+Parameters.size(p));    // 100=listliveboard
        pkt.writeLong(liveId);
        Parameters.toByteBuffer(pkt, p);
        return pkt;
    }
    
    public static MyByteBuffer listenForUpdates(long serviceId, long deviceId, long liveId, Parameters[] p){
        // The same layout as getLiveBoard, with command 102.
        MyByteBuffer pkt = PNPPacket.createPacketToDevice(serviceId, serviceId, deviceId, 102, 4+Parameters.size(p));    // 102=listenfordataupdates
        pkt.writeLong(liveId);
        Parameters.toByteBuffer(pkt, p);
        return pkt;        
    }

    public static MyByteBuffer sendMediaUpdate(long serviceId, long deviceId, MediaPlayerObjectData o){
        // The 4 counts the leading long of 1 written before the object.
        MyByteBuffer pkt = PNPPacket.createPacketToDevice(serviceId, serviceId, deviceId, 103, 4+o.size());   
        pkt.writeLong(1);
        o.toByteBuffer(pkt);
        return pkt;
    }
    
    public static MyByteBuffer getLiveBoardStatus(long serviceId, long deviceId, long liveId){
        MyByteBuffer pkt = PNPPacket.createPacketToDevice(serviceId, serviceId, deviceId, 106, 4);          
        pkt.writeLong(liveId);
        return pkt;           
    }
    
    public static MyByteBuffer sendLiveBoardEvent(long serviceId, long deviceId, long liveId, UIEvent u){
        // The 8 covers liveId and the event-kind long that precede the event bytes.
        MyByteBuffer pkt = PNPPacket.createPacketToDevice(serviceId, serviceId, deviceId, 108, u.size() + 8);          
        pkt.writeLong(liveId);
        pkt.writeLong(1); // currently uievent only
        u.toByteBuffer(pkt);
        return pkt;         
    }
    
    public static MyByteBuffer sendLiveBoardWithResponseEvent(long serviceId, long deviceId, long liveId, UIEvent u){
        // Same layout as sendLiveBoardEvent, only the command differs (109).
        MyByteBuffer pkt = PNPPacket.createPacketToDevice(serviceId, serviceId, deviceId, 109, u.size() + 8);          
        pkt.writeLong(liveId);
        pkt.writeLong(1); // currently uievent only
        u.toByteBuffer(pkt);
        return pkt;          
    }
    
    public static MyByteBuffer getLiveBoardResponse(long sessionId, long msgId, long dstService, long device){
        // The payload is only the 4-byte status, and both source and destination are dstService.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, dstService, dstService,device,101, 4);
        pkt.writeLong(0); // status
        return pkt;
    }

    public static MyByteBuffer getSendMediaUpdate(long sessionId, long msgId, long dstService, long deviceId, MediaPlayerObjectData o){
        // The 4 counts the status long ahead of the object bytes.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, dstService, dstService, deviceId, 103, 4+o.size());
        pkt.writeLong(1); // status
        o.toByteBuffer(pkt);
        return pkt;
    }
        
    public static MyByteBuffer getSendStatusUpdate(long sessionId, long msgId, long dstService, long deviceId, MediaPlayerObjectData o){
        // Same layout as getSendMediaUpdate, with command 107.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, dstService, dstService, deviceId, 107, 4+o.size());
        pkt.writeLong(1); // status
        o.toByteBuffer(pkt);
        return pkt;        
    }
            
    // folder share related messages
    public static MyByteBuffer getAllMyFolderShares(){
        // Command only, with a zero-length payload.
        MyByteBuffer pkt = PNPPacket.createPacket(19035L, 19035L, 100, 0);   // 100 = getAllMyFolderSharesFromDB
        return pkt;
    }

    public static MyByteBuffer getSharedFolderAcl(byte [] folderuuid) {
        // The 4 counts the length prefix written by writeByteArrayWithLength.
        MyByteBuffer pkt = PNPPacket.createPacket(19035L, 19035L, 102, 4+folderuuid.length);
        pkt.writeByteArrayWithLength(folderuuid);
        return pkt;
    }

    public static MyByteBuffer getAllSharedFoldersACL() {
        MyByteBuffer pkt = PNPPacket.createPacket(19035L, 19035L, 104, 0 );   // 104 = getAllSharedFoldersACL
        return pkt;
    }

    public static MyByteBuffer updateFolderShareExport(byte [] folderUuid, byte [] folderOwnerUuid, byte [] folderCommunityUuid, short updateMode, ExportFolderACLItemRequest aclList) {
        // The sum is three length-prefixed arrays, 1 byte for updateMode and 4 for the item count,
        // plus the ACL bytes. For example, with three 16-byte uuids it is 3*(4+16) + 1 + 4 = 65,
        // plus aclList.size().
        long dataLen = 4 + folderUuid.length + 4 + folderOwnerUuid.length + 4 + folderCommunityUuid.length + 1 + 4;
        dataLen+=aclList.size();
        MyByteBuffer pkt = PNPPacket.createPacket(19035L, 19035L, 106, dataLen); // 106 = updateFolderShareExport
        pkt.writeByteArrayWithLength(folderUuid);
        pkt.writeByteArrayWithLength (folderOwnerUuid);
        pkt.writeByteArrayWithLength(folderCommunityUuid);
        pkt.writeByte(updateMode); // update mode
        // The count is always 1 here and aclList is written as one item, so the count does not
        // follow the contents of aclList.
        pkt.writeLong(1); // item count
        aclList.toByteBuffer(pkt);
        return pkt;
    }

    // not implemented
    public static MyByteBuffer p2pUpdateFolderShareImport(byte [] folderUuid, byte [] folderZenvodorUuid, byte [] folderCommunityUuid, long folderAccessMode, short updateMode, String folderName, String invitationMessage){
        return null;
    }

    // not implemented
    public static MyByteBuffer acceptFolderImport(byte [] folderUuid, byte [] folderZenvodorUuid, byte [] folderCommunityUuid, short updateMode){
        return null;
    }

    // not implemented
    public static MyByteBuffer p2pUpdateFolderShareExportRequest(byte [] folderUuid, byte [] folderZenvodorUuid, byte [] folderCommunityUuid, short updateMode){
        return null;
    }

    public static MyByteBuffer updateFolderShareImport(byte [] folderUuid, byte [] folderZenvodorUuid, byte [] folderCommunityUuid, long folderAccessMode, short updateMode){
        // The sum is three length-prefixed arrays, 4 bytes for folderAccessMode and 1 for
        // updateMode. For example, with three 16-byte uuids it is 60 + 4 + 1 = 65.
        long dataLen = 4 + folderUuid.length + 4 + folderZenvodorUuid.length + 4 + folderCommunityUuid.length + 4 + 1;
        // The community id is a fixed value built here, not one supplied by the caller.
        MyByteBuffer pkt = PNPPacket.createPacketWithCommid(19035L, 19035L, UtilsHex.fromHexString("1111111111111111111111111111111111111111"),113, dataLen); // 113 = updateFolderShareImport
        pkt.writeByteArrayWithLength(folderUuid);
        pkt.writeByteArrayWithLength(folderZenvodorUuid);
        pkt.writeByteArrayWithLength(folderCommunityUuid);
        pkt.writeLong(folderAccessMode); // acl mode(all/leader/admin/reader)
        pkt.writeByte(updateMode); // update mode(add/edit/delete)
        return pkt;
    }

    public static MyByteBuffer disassociateAndDeleteFolder(byte[] folderUuid, byte[] folderCommunityUuid)
    {
        MyByteBuffer pkt;
        pkt = PNPPacket.createPacket(19035L, 19035L, 115, folderUuid.length + 4 + 4 + folderCommunityUuid.length);
        pkt.writeByteArray(folderUuid);
        pkt.writeByteArray(folderCommunityUuid);
        return pkt;
    }

    // backup SMS-related messages
    public static MyByteBuffer listAvailableSMSBackups(){
        MyByteBuffer pkt = PNPPacket.createPacket(19038L,19038L,100,0);   // 100 = PNP_SB_LIST_AVAILABLE_SMS_BACKUP
        return pkt;
    }

    public static MyByteBuffer backupMessages(Vector<ShortMessage> messages){
        // The 4 is for the count written first. An empty vector gives a 4-byte payload holding
        // count 0. The vector must not change between the sizing loop and the write loop, or the
        // count and the declared length disagree with the bytes written.
        long sze = 4;
        for(int i = 0; i < messages.size(); i++)
            sze+=messages.elementAt(i).size();
        MyByteBuffer pkt = PNPPacket.createPacket(19038L,19038L,102,sze);   // 102 = PNP_SB_BACKUP_SMS
        // The count precedes the messages, in the same order the size was summed.
        pkt.writeLong(messages.size());
        for(int i = 0; i < messages.size(); i++)
            messages.elementAt(i).toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer restoreMessages(AvailableSMSBackup availBackup, short folder){
        // The +1 counts one byte for folder, so folder must fit in a byte even though it is passed
        // as a short.
        MyByteBuffer pkt = PNPPacket.createPacket(19038L,19038L,104, availBackup.size()+1);   // 104 = PNP_SB_RESTORE_PARTIUAL_SMS
        availBackup.toByteBuffer(pkt);
        pkt.writeByte(folder);
        return pkt;
    }

    public static MyByteBuffer deleteSmsBackup(AvailableSMSBackup availBackup){
        MyByteBuffer pkt = PNPPacket.createPacket(19038L,19038L,120,availBackup.size()); // 120 = PNP_SB_DELETE_SMS_BACKUP
        availBackup.toByteBuffer(pkt);
        return pkt;
    }

    // incremental sms

    public static MyByteBuffer newIncSMSBackup(){
        MyByteBuffer pkt = PNPPacket.createPacket(19038L,19038L,124,0); // 124 = PNP_SB_BACKUP_INC_NEW_SMS_BACKUP
        return pkt;
    }

    public static MyByteBuffer incSMSBackup(long backupId, Vector<ShortMessage> messages){
        // The 8 covers backupId and the count, 4 bytes each. An empty vector still sends both.
        long sze = 8;
        for(int i = 0; i < messages.size(); i++)
            sze+=messages.elementAt(i).size();
        MyByteBuffer pkt = PNPPacket.createPacket(19038L,19038L,126,sze);   // 126 = PNP_SB_BACKUP_INC_SMS
        pkt.writeLong(backupId);
        pkt.writeLong(messages.size());
        for(int i = 0; i < messages.size(); i++)
            messages.elementAt(i).toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer incSMSBackupComplete(long backupId){
        // 4 bytes for backupId.
        MyByteBuffer pkt = PNPPacket.createPacket(19038L,19038L,128,4); // 128 = PNP_SB_BACKUP_INC_BACKUP_COMPLETE
        pkt.writeLong(backupId);
        return pkt;
    }

    // backup address book
    public static MyByteBuffer listAvailableABBackups(){
        MyByteBuffer pkt = PNPPacket.createPacket(19038L,19038L,110,0);   // 110 = PNP_SB_LIST_AVAILABLE_AB_BACKUP
        return pkt;
    }
    
    public static MyByteBuffer backupAddressBook(Vector<ABContact> messages){
        // The 4 is for the contact count. The same rule applies as for backupMessages: the vector
        // must not change between sizing and writing.
        long sze = 4;
        for(int i = 0; i < messages.size(); i++)
            sze+=messages.elementAt(i).size();
        MyByteBuffer pkt = PNPPacket.createPacket(19038L,19038L,112,sze);   // 112 = PNP_SB_BACKUP_CONTACTS
        pkt.writeLong(messages.size());
        for(int i = 0; i < messages.size(); i++)
            messages.elementAt(i).toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer restoreAddressBook(AvailableABBackup availBackup){
        MyByteBuffer pkt = PNPPacket.createPacket(19038L,19038L,114,availBackup.size());   // 114 = PNP_SB_RESTORE_PARTIUAL_AB
        availBackup.toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer restoreAddressBookPartial(AvailableABBackup availBackup, long offset, long number){
        // The +8 covers offset and number, 4 bytes each, written after the backup block.
        MyByteBuffer pkt = PNPPacket.createPacket(19038L,19038L,136,availBackup.size()+8);   // 136 = PNP_SB_RESTORE_PARTIUAL_AB_CONTACT
        availBackup.toByteBuffer(pkt);
        pkt.writeLong(offset);
        pkt.writeLong(number);
        return pkt;
    }
    
    public static MyByteBuffer deleteABBackup(AvailableABBackup availBackup){
        MyByteBuffer pkt = PNPPacket.createPacket(19038L,19038L,122,availBackup.size()); // 122 = PNP_SB_DELETE_AB_BACKUP
        availBackup.toByteBuffer(pkt);
        return pkt;
    }
    
    //incremental address book

    public static MyByteBuffer newIncABBackup(){
        MyByteBuffer pkt = PNPPacket.createPacket(19038L,19038L,130,0); // 130 = PNP_SB_BACKUP_INC_NEW_AB_BACKUP
        return pkt;
    }
            
    public static MyByteBuffer incABBackup(long backupId, Vector<ABContact> contacts){
        // The 8 covers backupId and the count. The vector must stay unchanged between the two
        // loops.
        long sze = 8;
        for(int i = 0; i < contacts.size(); i++)
            sze+=contacts.elementAt(i).size();
        MyByteBuffer pkt = PNPPacket.createPacket(19038L,19038L,132,sze);   // 132 = PNP_SB_BACKUP_INC_CONTACT
        pkt.writeLong(backupId);
        pkt.writeLong(contacts.size());
        for(int i = 0; i < contacts.size(); i++)
            contacts.elementAt(i).toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer incABBackup(long backupId, ABContact contact){
        // This overload sends exactly one contact under the same command 132, so the count written
        // below is fixed at 1.
        long sze = 8;
        sze+=contact.size();
        MyByteBuffer pkt = PNPPacket.createPacket(19038L,19038L,132,sze);   // 132 = PNP_SB_BACKUP_INC_CONTACT
        pkt.writeLong(backupId);
        pkt.writeLong(1);
        contact.toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer incABBackupComplete(long backupId){
        // 4 bytes for backupId.
        MyByteBuffer pkt = PNPPacket.createPacket(19038L,19038L,134,4); // 134 = PNP_SB_BACKUP_INC_BACKUP_COMPLETE
        pkt.writeLong(backupId);
        return pkt;
    }
    
    // Media preview
    public static MyByteBuffer checkForPreview (byte []uuid)
    {   
        // 4-byte length prefix plus the uuid bytes.
        MyByteBuffer pkt = PNPPacket.createPacket(19039L,19039L,100,4+uuid.length);
        pkt.writeByteArrayWithLength(uuid);
        return pkt;
    }
    
    public static MyByteBuffer generatePreview (byte []uuid)
    {   
        MyByteBuffer pkt = PNPPacket.createPacket(19039L,19039L,102,4+uuid.length);
        pkt.writeByteArrayWithLength(uuid);
        return pkt;
    }
    
    // settings related messages to/from server
    // get request
    public static MyByteBuffer getUserSettings(byte[] commid, byte[] uuid, byte[] key)
    {
        // Source 10501 and destination 19026, with two length-prefixed arrays: 4 + uuid.length + 4
        // + key.length.
        MyByteBuffer buf = PNPPacket.createPacketWithCommid(10501L,19026L,commid,126,4+uuid.length+4+key.length);
        buf.writeByteArrayWithLength(uuid);
        buf.writeByteArrayWithLength(key);
        return buf;
    }

    // delete 
    public static MyByteBuffer deleteUserSettings(byte[] commid, byte[] uuid, byte[] key)
    {
        MyByteBuffer buf = PNPPacket.createPacketWithCommid(10501L,19026L,commid,116,4+uuid.length+4+key.length);
        buf.writeByteArrayWithLength(uuid);
        buf.writeByteArrayWithLength(key);
        return buf;
    }

    // upsert 
    public static MyByteBuffer updateUserSettings(byte[] commid, byte[] uuid, byte[] key, byte[] value)
    {
        // Three length-prefixed arrays. For example, 16-byte uuid, 8-byte key and 10-byte value
        // give 20 + 12 + 14 = 46.
        MyByteBuffer buf = PNPPacket.createPacketWithCommid(10501L,19026L,commid,106,4+uuid.length+4+key.length+4+value.length);
        buf.writeByteArrayWithLength(uuid);
        buf.writeByteArrayWithLength(key);
        buf.writeByteArrayWithLength(value);
        return buf;
    }

    public static MyByteBuffer getDeviceSettings(byte[] commid, long device, byte[] key)
    {
        // The sum is 4 for the key length prefix, the key bytes, and 4 for the device long.
        MyByteBuffer buf = PNPPacket.createPacketWithCommid(10501L,19026L,commid,124,4 + key.length+4);
        buf.writeLong(device);
        buf.writeByteArrayWithLength(key);
        return buf;
    }

    public static MyByteBuffer updateDeviceSettings(byte[] commid, long device, byte[] key, byte[] value)
    {
        // The sum is two length-prefixed arrays plus 4 for the device long.
        MyByteBuffer buf = PNPPacket.createPacketWithCommid(10501L,19026L,commid,104,4 + key.length+4 + value.length+4);
        buf.writeLong(device);
        buf.writeByteArrayWithLength(key);
        buf.writeByteArrayWithLength(value);
        return buf;
    }

    public static MyByteBuffer createSecretFolder(byte[] parentCommunityFolder, String folderName, byte[] communityId)
    {
        // Sized as writeString lays it out, 4 plus 2 bytes per UTF-16 char. For example, the name
        // "abc" gives 4 + 6 = 10, plus 4 + parentCommunityFolder.length.
        MyByteBuffer buf = PNPPacket.createFTPPacket(10501L, getSrcPID(), 124, communityId, 4 + parentCommunityFolder.length + 4 + folderName.length() * 2);
        buf.writeByteArrayWithLength(parentCommunityFolder);
        buf.writeString(folderName);
        return buf;
    }
    
    // application locker 
    
    public static MyByteBuffer backupApplication(AliRequest a, byte [] commid)
    {
        // The payload is exactly a's serialized bytes.
        MyByteBuffer pkt = PNPPacket.createPacketWithCommid(19040L, 19040L,commid,100, a.size());
        a.toByteBuffer(pkt);
        return pkt;
    }    
    
    public static MyByteBuffer listAllDeviceApplications()
    {
        MyByteBuffer pkt = PNPPacket.createPacket(19040L, 19040L,102,0);
        return pkt;
    }
    
    public static MyByteBuffer listMyDeviceApplications(short dev)
    {
        // One byte for dev, written with writeByte.
        MyByteBuffer pkt = PNPPacket.createPacket(19040L, 19040L,104,1);
        pkt.writeByte(dev);
        return pkt;    
    }
    
    public static MyByteBuffer removeApplicationEverywhere(long alid)
    {
        MyByteBuffer pkt = PNPPacket.createPacket(19040L, 19040L,110,8);
        // alid is written with writeLong64, so it takes 8 bytes, not 4.
        pkt.writeLong64(alid);
        return pkt;
    }
    
    public static MyByteBuffer removeApplicationFromDevice(long alid, long device)
    {
        // 8 bytes for the 64-bit alid, then 4 for device.
        MyByteBuffer pkt = PNPPacket.createPacket(19040L, 19040L,114,8+4);
        pkt.writeLong64(alid);
        pkt.writeLong(device);
        return pkt;
    }    
    
    // get request
    public static MyByteBuffer checkApplicationLockerForBackup(byte [] app)
    {
        MyByteBuffer pkt = PNPPacket.createPacket(19040L, 19040L,106,4+app.length);
        pkt.writeByteArrayWithLength(app);
        return pkt;    
    }    
     
    // ack packet
    public static MyByteBuffer installApplicationResponse(AliProductUpdate a)
    {
        // The payload is exactly a's serialized bytes.
        MyByteBuffer pkt = PNPPacket.createPacket(19040L, 19040L,119, a.size());
        a.toByteBuffer(pkt);
        return pkt;    
    }    
    
    public static MyByteBuffer removeApplicationResponse(AliProductUpdate a)
    {
        MyByteBuffer pkt = PNPPacket.createPacket(19040L, 19040L,121, a.size());
        a.toByteBuffer(pkt);
        return pkt;    
    }     
    
    public static MyByteBuffer removeApplicationBackup(byte [] bpi)
    {
        //bpi is backup product info
        MyByteBuffer pkt = PNPPacket.createPacket(19040L, 19040L,125,4+bpi.length);
        pkt.writeByteArrayWithLength(bpi);
        return pkt;    
    }
    
    // media/streaming related messages
    public static MyByteBuffer getMediaInfo(long from, long to, long type)
    {
        // To media server
        return PNPPacket.getMediaInfo(19042L,from,to,type);
    }

    /**
     * The one-argument overload passes 19042 as src, so source and destination are both 19042. The
     * 12 covers from, to and type at 4 bytes each.
     */
    public static MyByteBuffer getMediaInfo(long src, long from, long to, long type)
    {
        // To media service
        MyByteBuffer pkt = PNPPacket.createPacket(src, 19042L, 104, 12);
        pkt.writeLong(from);    // from inc
        pkt.writeLong(to);      // to inc
        pkt.writeLong(type);    // type
        return pkt;
    }

    /**
     * Same 12-byte layout as getMediaInfo, but with command 108.
     */
    public static MyByteBuffer getPlaylist(long src, long from, long to, long type)
    {
        // To media service
        MyByteBuffer pkt = PNPPacket.createPacket(src, 19042L, 108, 12);
        pkt.writeLong(from);    // from inc
        pkt.writeLong(to);      // to inc
        pkt.writeLong(type);    // type
        return pkt;        
    }

    public static MyByteBuffer searchMedia(long src, String searchString, long searchInTag, long from, long to, long type)
    {
        // The 16 covers the four 4-byte longs written after the string. For example, the search
        // "abc" gives 4 + 6 + 16 = 26.
        long dataLen = 4 /* len of searchstring */ + searchString.length()*2 /* size of string from being 2bytes per character */ + 16;
        MyByteBuffer pkt = PNPPacket.createPacket(src, 19042L, 106, dataLen);
        pkt.writeString (searchString);
        pkt.writeLong(searchInTag);
        pkt.writeLong(from);
        pkt.writeLong(to);
        pkt.writeLong(type);
        return pkt;        
    }

    public static MyByteBuffer getPlayMediaObjectResponse(long src,short status, long sessionId, long device)
    {
        // msgId here is the static field, because this method has no msgId parameter.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, src, 19042L, device, 121, 1);
        pkt.writeByte(status);      // ack to PlayMediaObject
        return pkt;
    }

    public static MyByteBuffer getMediaPlayerStatusResponse(long src, MediaPlayerStatus m, long sessionId, long device)
    {
        // The payload length comes entirely from m.size().
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, src, 19042L, device, 127, m.size());
        m.toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer getStopMediaResponse(long src, short status, long sessionId, long device)
    {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, src, 19042L, device, 125, 1);
        pkt.writeByte(status);
        return pkt;
    }
    public static MyByteBuffer getPauseMediaResponse(long src, short status, long sessionId, long device)
    {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, src, 19042L, device, 123, 1);
        pkt.writeByte(status);
        return pkt;        
    }
    
    public static MyByteBuffer getResumeMediaResponse(long src, short status, long sessionId, long device)
    {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, src,19042L, device, 129, 1);
        pkt.writeByte(status);
        return pkt;            
    }

    public static MyByteBuffer getNextTrackResponse(long src, short status, long sessionId, long device)
    {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, src, 19042L, device, 131, 1);
        pkt.writeByte(status);
        return pkt;          
    }
    public static MyByteBuffer getPreviousTrackResponse(long src, short status, long sessionId, long device)
    {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, src, 19042L, device, 133, 1);
        pkt.writeByte(status);
        return pkt;       
    }

    public static MyByteBuffer getPlayMediaObject(long src, PlayMediaObjectBlock b, long device)
    {
        // The payload is only b's bytes, and no session id is set.
        MyByteBuffer pkt = PNPPacket.createPacketToDevice(src, 19042L, device, 120, b.size());
        b.toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer getMediaPlayerStatus(long src, short status, long device)
    {
        // These requests take sessionId from getMsgId() and msgId from getMsgIdInc(), not from the
        // caller.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(getMsgId(), getMsgIdInc(), src, 19042L, device, 126, 1);
        pkt.writeByte(status);
        return pkt;
    }

    public static MyByteBuffer getStopMedia(long src, long device)
    {
        // No payload, so dataLen is 0.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(getMsgId(), getMsgIdInc(), src, 19042L, device, 124, 0);
        return pkt;
    }
    public static MyByteBuffer getPauseMedia(long src, long device)
    {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(getMsgId(), getMsgIdInc(), src, 19042L, device, 122, 0);
        return pkt;        
    }
    
    public static MyByteBuffer getResumeMedia(long src, long device)
    {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(getMsgId(), getMsgIdInc(), src, 19042L, device, 128, 0);
        return pkt;        
    }
}
