package com.Zenvodor;
import java.util.Vector;

// Static factory methods that build outgoing protocol packets for playback control, media,
// validation, payments, communities and boards.
public class PNPPacket {
    /**
     * Response builders read this field directly, while request builders go through getMsgId() and
     * getMsgIdInc().
     */
    public static long msgId = 1234L;

    public static MyByteBuffer getNextTrack(long src, long device) {
        // Java evaluates arguments left to right, so getMsgId() is always read before
        // getMsgIdInc() runs. Keep them in this order in every request builder.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(PNPPacket.getMsgId(), PNPPacket.getMsgIdInc(), src, 19042L, device, 130, 0L);
        return pkt;
    }

    public static MyByteBuffer getPreviousTrack(long src, long device) {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(PNPPacket.getMsgId(), PNPPacket.getMsgIdInc(), src, 19042L, device, 132, 0L);
        return pkt;
    }

    public static MyByteBuffer getSetVolume(long src, long device, short volume) {
        // The payload is the single volume byte, matching the declared length of 1.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(PNPPacket.getMsgId(), PNPPacket.getMsgIdInc(), src, 19042L, device, 134, 1L);
        pkt.writeByte(volume);
        return pkt;
    }

    public static MyByteBuffer getSetVolumeResponse(long src, short status, long sessionId, long device) {
        // Responses echo the caller's session id and pass the current msgId field without calling
        // getMsgIdInc().
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, src, 19042L, device, 135, 1L);
        pkt.writeByte(status);
        return pkt;
    }

    public static MyByteBuffer getSetRepeatStatusResponse(long src, short status, long sessionid, long device) {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionid, msgId, src, 19042L, device, 171, 1L);
        pkt.writeByte(status);
        return pkt;
    }

    public static MyByteBuffer getSetShuffleStatusResponse(long src, short status, long sessionid, long device) {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionid, msgId, src, 19042L, device, 169, 1L);
        pkt.writeByte(status);
        return pkt;
    }

    public static MyByteBuffer updatePlaylist(long src, short action, PlaylistInfo info) {
        // The 1 is for the action byte, which is written after the playlist info. The peer reads
        // the fields in write order, so the order matters as well as the total.
        MyByteBuffer pkt = PNPPacket.createPacket(src, 19042L, 112, 1L + info.size());
        info.toByteBuffer(pkt);
        pkt.writeByte(action);
        return pkt;
    }

    public static MyByteBuffer updateMediaInfo(long src, short action, MediaInfo info, byte[] image, byte[] imagetype) {
        // The fixed part is 1 for action plus the two 4-byte length prefixes. A null image or
        // imagetype adds only its prefix, so both may be null.
        long sze = info.size() + 1L + 4L + 4L;
        if (imagetype != null) {
            sze += (long)imagetype.length;
        }
        if (image != null) {
            sze += (long)image.length;
        }
        MyByteBuffer pkt = PNPPacket.createPacket(src, 19042L, 114, sze);
        info.toByteBuffer(pkt);
        pkt.writeByteArrayWithLength(imagetype);
        pkt.writeByteArrayWithLength(image);
        pkt.writeByte(action);
        return pkt;
    }

    public static MyByteBuffer transCodeMedia(long src, long mediaid, byte[] codecName, byte[] params) {
        // The 12 covers the 4-byte mediaid and the prefixes of codecName and params.
        // codecName.length is read unguarded, so codecName must not be null; params may be null.
        long len = (long)(codecName.length + 12);
        if (params != null) {
            len += (long)params.length;
        }
        MyByteBuffer pkt = PNPPacket.createPacket(src, 19042L, 110, len);
        pkt.writeLong(mediaid);
        pkt.writeByteArrayWithLength(codecName);
        pkt.writeByteArrayWithLength(params);
        return pkt;
    }

    public static MyByteBuffer transCodeMedia(long src, byte[] commid, long mediaid, byte[] codecName, byte[] params) {
        // This uses the same layout and size rule as the overload without commid.
        long len = (long)(codecName.length + 12);
        if (params != null) {
            len += (long)params.length;
        }
        MyByteBuffer pkt = PNPPacket.createPacketWithCommid(src, 19042L, commid, 110, len);
        pkt.writeLong(mediaid);
        pkt.writeByteArrayWithLength(codecName);
        pkt.writeByteArrayWithLength(params);
        return pkt;
    }

    public static MyByteBuffer getSpecificMedia(long src, long mediaid) {
        MyByteBuffer pkt = PNPPacket.createPacket(src, 19042L, 100, 4L);
        pkt.writeLong(mediaid);
        return pkt;
    }

    public static MyByteBuffer getGetDeviceMediaInfoResponse(long src, long sessionid, long device, DeviceMediaInfoResult d) {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionid, msgId, src, 19042L, device, 139, d.size());
        d.toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer getGetDevicePlaylistsResponse(long src, long sessionid, long device) {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionid, msgId, src, 19042L, device, 145, 8L);
        // Two 4-byte zeros fill the declared 8 bytes.
        pkt.writeLong(0L);
        pkt.writeLong(0L);
        return pkt;
    }

    public static MyByteBuffer getGetDeviceMediaInfo(long src, long device, long from, long to, long type) {
        // 12 = three 4-byte values: from, to and type.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(PNPPacket.getMsgId(), PNPPacket.getMsgIdInc(), src, 19042L, device, 138, 12L);
        pkt.writeLong(from);
        pkt.writeLong(to);
        pkt.writeLong(type);
        return pkt;
    }

    public static MyByteBuffer getGetDeviceMediaArtwork(long src, long device, byte[] data) {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(PNPPacket.getMsgId(), PNPPacket.getMsgIdInc(), src, 19042L, device, 140, (long)(data.length + 4));
        pkt.writeByteArrayWithLength(data);
        return pkt;
    }

    public static MyByteBuffer getGetSpecificDeviceMediaInfoResponse(long src, long sessionId, long device, DeviceMediaInfo d) {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, src, 19042L, device, 137, d.size());
        d.toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer getGetDeviceMediaAlbumArtResponse(long src, long sessionId, long device, byte[] id, byte[] data) {
        // id must not be null, but data may be null. In that case only its 4-byte prefix is
        // counted. For a 16-byte id and no data the size is 16 + 4 + 4 = 24.
        long sz = (long)(id.length + 4 + 4);
        if (data != null) {
            sz += (long)data.length;
        }
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, src, 19042L, device, 141, sz);
        pkt.writeByteArrayWithLength(id);
        pkt.writeByteArrayWithLength(data);
        return pkt;
    }

    public static MyByteBuffer getUploadDeviceMediaResponse(long src, long sessionId, long device, DeviceMediaStatus d) {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, src, 19042L, device, 151, d.size());
        d.toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer getUploadDeviceMedia(long src, long device, byte[] data) {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(PNPPacket.getMsgId(), PNPPacket.getMsgIdInc(), src, 19042L, device, 150, (long)(data.length + 4));
        pkt.writeByteArrayWithLength(data);
        return pkt;
    }

    public static MyByteBuffer checkMediaFingerprint(long src, byte[] fingerprint) {
        // 5 = 1 for the leading byte plus the 4-byte prefix of fingerprint.
        MyByteBuffer pkt = PNPPacket.createPacket(src, 19042L, 164, (long)(fingerprint.length + 5));
        pkt.writeByte((short) 1);
        pkt.writeByteArrayWithLength(fingerprint);
        return pkt;
    }

    public static MyByteBuffer getSystemUpdateCheck(long currentproductId, long deviceId, int major, int minor, long language) {
        // 20 = 8 for the 64-bit product id, plus 4 for deviceId, plus 2 each for major and minor,
        // plus 4 for language.
        MyByteBuffer fileb = PNPPacket.createPacket(19043L, 19043L, 100, 20L);
        fileb.writeLong64(currentproductId);
        fileb.writeLong(deviceId);
        fileb.writeShort(major);
        fileb.writeShort(minor);
        fileb.writeLong(language);
        return fileb;
    }

    public static MyByteBuffer startPhoneValidation(byte[] msisdn, String hoster, long code) {
        // Strings cost a 4-byte prefix plus 2 bytes per UTF-16 char. A 10-byte msisdn with hoster
        // "ab" gives 10 + 4 + 4 + 4 + 4 = 26.
        long len = (long)msisdn.length + 4L + 4L + (long)(hoster.length() * 2) + 4L;
        MyByteBuffer buff = PNPPacket.createPacket(1001L, 1001L, 134, len);
        buff.writeByteArrayWithLength(msisdn);
        buff.writeString(hoster);
        buff.writeLong(code);
        return buff;
    }

    public static MyByteBuffer completePhoneValidation(byte[] msisdn, String hoster, String otpcode) {
        // The three 4L terms are the prefixes of msisdn, hoster and otpcode. Both strings must be
        // non-null because their lengths are read.
        long len = (long)msisdn.length + 4L + 4L + (long)(hoster.length() * 2) + 4L + (long)(otpcode.length() * 2);
        MyByteBuffer buff = PNPPacket.createPacket(1001L, 1001L, 136, len);
        buff.writeByteArrayWithLength(msisdn);
        buff.writeString(hoster);
        buff.writeString(otpcode);
        return buff;
    }

    public static MyByteBuffer hosterUserValidation(String hoster_id, byte[] msisdn, String data1) {
        // data1 may be null, and then only its prefix counts. hoster_id is written before msisdn
        // even though the sum lists msisdn first; only the total must agree.
        long len = (long)msisdn.length + 4L + 4L + (long)(hoster_id.length() * 2) + 4L;
        if (data1 != null) {
            len += (long)(data1.length() * 2);
        }
        MyByteBuffer buff = PNPPacket.createPacket(1001L, 1001L, 138, len);
        buff.writeString(hoster_id);
        buff.writeByteArrayWithLength(msisdn);
        buff.writeString(data1);
        return buff;
    }

    public static MyByteBuffer getMediaIdFromObjectUuid(long product, byte[] commid, byte[] uuid) {
        MyByteBuffer buff = PNPPacket.createPacketWithCommid(product, 19041L, commid, 117, (long)(uuid.length + 4));
        buff.writeByteArrayWithLength(uuid);
        return buff;
    }

    public static MyByteBuffer getAvailableProducts(byte[] commid) {
        MyByteBuffer fileb = PNPPacket.createPacketWithCommid(19046L, 19046L, commid, 116, 0L);
        return fileb;
    }

    public static MyByteBuffer updateCurrentProduct(byte[] commid, CustomerHostingProduct selectedProduct) {
        MyByteBuffer fileb = PNPPacket.createPacketWithCommid(19046L, 19046L, commid, 118, selectedProduct.size());
        selectedProduct.toByteBuffer(fileb);
        return fileb;
    }

    public static MyByteBuffer getMaintainanceStatus() {
        MyByteBuffer fileb = PNPPacket.createPacket(19046L, 19046L, 100, 0L);
        return fileb;
    }

    public static MyByteBuffer listPaymentMethods() {
        MyByteBuffer fileb = PNPPacket.createPacket(19046L, 19046L, 104, 0L);
        return fileb;
    }

    public static MyByteBuffer setDefaultPaymentMethod(long id) {
        MyByteBuffer fileb = PNPPacket.createPacket(19046L, 19046L, 108, 4L);
        fileb.writeLong(id);
        return fileb;
    }

    public static MyByteBuffer enterNewPaymentMethod(PaymentMethod p, short isDefault, short action) {
        byte[] uuid = PNPPacket.getSrcPIDArray();
        // Byte count = the uuid prefix, the PaymentMethod's own size and two single bytes.
        // getSrcPIDArray() must not return null, because its length is read here.
        long len = (long)uuid.length + 4L + p.size() + 1L + 1L;
        MyByteBuffer fileb = PNPPacket.createPacket(19046L, 19046L, 102, len);
        fileb.writeByteArrayWithLength(uuid);
        p.toByteBuffer(fileb);
        fileb.writeByte(isDefault);
        fileb.writeByte(action);
        return fileb;
    }

    public static MyByteBuffer deletePaymentMethod(long methodid) {
        MyByteBuffer fileb = PNPPacket.createPacket(19046L, 19046L, 106, 4L);
        fileb.writeLong(methodid);
        return fileb;
    }

    public static MyByteBuffer getTelcoBillSequence() {
        MyByteBuffer fileb = PNPPacket.createPacket(19046L, 19046L, 110, 0L);
        return fileb;
    }

    public static MyByteBuffer sendValidationSMS(String phonenumber) {
        MyByteBuffer fileb = PNPPacket.createPacket(19046L, 19046L, 114, (long)(phonenumber.length() * 2 + 4));
        fileb.writeString(phonenumber);
        return fileb;
    }

    public static MyByteBuffer associateMobileAccount(short amode, String data1, String data2) {
        // 9 = 1 for amode plus a 4-byte prefix for each string. Either string may be null and then
        // adds nothing beyond its prefix.
        long len = 9L;
        if (data1 != null) {
            len += (long)(data1.length() * 2);
        }
        if (data2 != null) {
            len += (long)(data2.length() * 2);
        }
        MyByteBuffer fileb = PNPPacket.createPacket(19046L, 19046L, 112, len);
        fileb.writeByte(amode);
        fileb.writeString(data1);
        fileb.writeString(data2);
        return fileb;
    }

    public static MyByteBuffer getUserFlags(byte[] uuid) {
        MyByteBuffer fileb = PNPPacket.createPacketWithCommid(10030L, 10030L, uuid, 122, 0L);
        return fileb;
    }

    public static MyByteBuffer setUserFlags(byte[] uuid, short searchable, short visibility, long filter) {
        // 6 = two single bytes plus the 4-byte filter.
        MyByteBuffer fileb = PNPPacket.createPacketWithCommid(10030L, 10030L, uuid, 124, 6L);
        fileb.writeByte(searchable);
        fileb.writeByte(visibility);
        fileb.writeLong(filter);
        return fileb;
    }

    public static MyByteBuffer matchMyContacts(byte[] uuid, short includeAB, MyContactDetails[] array) {
        // The 1 is for includeAB. The rest must come from MyContactDetails.size(array) and agree
        // with what MyContactDetails.toByteBuffer writes.
        long len = 1L + MyContactDetails.size(array);
        MyByteBuffer fileb = PNPPacket.createPacketWithCommid(10030L, 10030L, uuid, 126, len);
        fileb.writeByte(includeAB);
        MyContactDetails.toByteBuffer(array, fileb);
        return fileb;
    }

    public static MyByteBuffer matchMyContacts(byte[] uuid, short includeAB, MyContactDetails contact) {
        // A count of 1 precedes the single entry, which is why this is 5 rather than 1. It keeps
        // the layout the same as the array overload's entry list.
        long len = 5L + contact.size();
        MyByteBuffer fileb = PNPPacket.createPacketWithCommid(10030L, 10030L, uuid, 126, len);
        fileb.writeByte(includeAB);
        fileb.writeLong(1L);
        contact.toByteBuffer(fileb);
        return fileb;
    }

    public static MyByteBuffer wipeResponse(long srcsession, long msgid, long dstService, long dstDevice, short response, byte[] string) {
        // 5 = the response byte plus the 4-byte prefix of string, which must not be null.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(srcsession, msgid, 19043L, dstService, dstDevice, 103, (long)(string.length + 5));
        pkt.writeByte(response);
        pkt.writeByteArrayWithLength(string);
        return pkt;
    }

    public static MyByteBuffer wipeCapabilites(byte[] string) {
        MyByteBuffer pkt = PNPPacket.createPacket(19043L, 19043L, 107, (long)(string.length + 4));
        pkt.writeByteArrayWithLength(string);
        return pkt;
    }

    public static MyByteBuffer getSendNote(long service, long noteid, byte[] receiver, byte[] commid) {
        // 8 = the 4-byte noteid plus the receiver prefix.
        MyByteBuffer fileb = PNPPacket.createPacketWithCommid(service, 19024L, commid, 109, (long)(receiver.length + 8));
        fileb.writeLong(noteid);
        fileb.writeByteArrayWithLength(receiver);
        return fileb;
    }

    public static MyByteBuffer getSendCalendar(long service, long calendarid, long calendarEvent, byte[] receiver, byte[] commid) {
        // 12 = calendarid, calendarEvent and the receiver prefix, 4 bytes each.
        MyByteBuffer fileb = PNPPacket.createPacketWithCommid(service, 19024L, commid, 118, (long)(receiver.length + 12));
        fileb.writeLong(calendarid);
        fileb.writeLong(calendarEvent);
        fileb.writeByteArrayWithLength(receiver);
        return fileb;
    }

    public static MyByteBuffer advancedPublishAction(byte[] service, NameValue[] nvs) {
        long dataLen = (long)service.length + 4L + NameValue.size(nvs);
        MyByteBuffer pkt = PNPPacket.createPacket(19019L, 19019L, 124, dataLen);
        pkt.writeByteArrayWithLength(service);
        NameValue.toByteBuffer(nvs, pkt);
        return pkt;
    }

    public static MyByteBuffer resetPassword() {
        MyByteBuffer pkt = PNPPacket.createPacket(19008L, 19008L, 110, 0L);
        return pkt;
    }

    public static MyByteBuffer showChangePasswordDialog(long device, short times) {
        // 5 = the 4-byte device plus the times byte.
        MyByteBuffer pkt = PNPPacket.createPacket(19008L, 19008L, 112, 5L);
        pkt.writeLong(device);
        pkt.writeByte(times);
        return pkt;
    }

    public static MyByteBuffer showChangePasswordDialogClientResponse(ChangePasswordClientResponse p) {
        MyByteBuffer pkt = PNPPacket.createPacket(19008L, 19008L, 115, p.size());
        p.toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer inviteThirdparty(InvitationRequest[] list) {
        int i;
        // This starts at 4 for the entry count. An empty list yields a 4-byte payload holding 0,
        // and a null list throws NullPointerException.
        long len = 4L;
        for (i = 0; i < list.length; ++i) {
            len += list[i].size();
        }
        MyByteBuffer pkt = PNPPacket.createPacket(19034L, 19034L, 107, len);
        pkt.writeLong(list.length);
        for (i = 0; i < list.length; ++i) {
            list[i].toByteBuffer(pkt);
        }
        return pkt;
    }

    public static MyByteBuffer deleteDevice(long device) {
        MyByteBuffer pkt = PNPPacket.createPacket(19000L, 19000L, 116, 4L);
        pkt.writeLong(device);
        return pkt;
    }

    public static MyByteBuffer renameDevice(long device, String name) {
        // For the name "Tv" this is 8 + 2 * 2 = 12: 4 for device, 4 for the prefix and 4 for the
        // chars.
        MyByteBuffer pkt = PNPPacket.createPacket(19000L, 19000L, 118, (long)(8 + name.length() * 2));
        pkt.writeLong(device);
        pkt.writeString(name);
        return pkt;
    }

    public static MyByteBuffer createCommunity(String name, short type) {
        // The 1 is the type byte, which follows the string.
        MyByteBuffer pkt = PNPPacket.createPacket(19000L, 19000L, 121, (long)(1 + name.length() * 2 + 4));
        pkt.writeString(name);
        pkt.writeByte(type);
        return pkt;
    }

    public static MyByteBuffer requestCredentialReset(short type, String user, String email, String phone) {
        // There is one byte for type and a 4-byte prefix for each of the three strings. Null
        // strings add only their prefix.
        long len = 1L + 4L + 4L + 4L;
        if (user != null) {
            len += (long)(user.length() * 2);
        }
        if (email != null) {
            len += (long)(email.length() * 2);
        }
        if (phone != null) {
            len += (long)(phone.length() * 2);
        }
        MyByteBuffer pkt = PNPPacket.createPacket(1001L, 1001L, 142, len);
        pkt.writeByte(type);
        pkt.writeString(user);
        pkt.writeString(email);
        pkt.writeString(phone);
        return pkt;
    }

    public static MyByteBuffer getAvailablePlugins() {
        MyByteBuffer pkt = PNPPacket.createPacket(19056L, 19056L, 100, 0L);
        return pkt;
    }

    public static MyByteBuffer simpleSearch(byte[] commid, String[] plugins, String query, long searchMode, JulianDateTime start, JulianDateTime end, long maxres) {
        // The 8 is the plugin count plus the query prefix; searchMode and maxres take 4 each. Each
        // plugin name adds 4 + 2 per char. query, start and end must not be null.
        long len = (long)(query.length() * 2) + 8L + 4L + (long)JulianDateTime.encodedTimeDateSize + (long)JulianDateTime.encodedTimeDateSize + 4L;
        int i;
        if (plugins != null) {
            for (i = 0; i < plugins.length; ++i) {
                len = len + 4L + (long)(plugins[i].length() * 2);
            }
        }
        MyByteBuffer pkt = PNPPacket.createPacket(19056L, 19056L, 103, len);
        // A null plugins array still writes a count of 0, which the 4 bytes reserved above account
        // for.
        if (plugins != null) {
            pkt.writeLong(plugins.length);
            for (i = 0; i < plugins.length; ++i) {
                pkt.writeString(plugins[i]);
            }
        } else {
            pkt.writeLong(0L);
        }
        pkt.writeString(query);
        pkt.writeLong(searchMode);
        start.toByteBuffer(pkt);
        end.toByteBuffer(pkt);
        pkt.writeLong(maxres);
        return pkt;
    }

    public static MyByteBuffer inviteNewCommunityMembers(Vector<CommunityInvitationRequest> request, byte[] uuid, String name, String message) {
        // The 8 is the member count plus the uuid prefix; the two 4L terms prefix name and
        // message. Each request then adds its own size(), in the same order as written below.
        long dataLen = 8L + (long)uuid.length + 4L + (long)(name.length() * 2) + 4L + (long)(message.length() * 2);
        int i;
        for (i = 0; i < request.size(); ++i) {
            dataLen += request.elementAt(i).size();
        }
        MyByteBuffer pkt = PNPPacket.createPacket(19000L, 19000L, 160, dataLen);
        pkt.writeLong(request.size());
        for (i = 0; i < request.size(); ++i) {
            request.elementAt(i).toByteBuffer(pkt);
        }
        pkt.writeByteArrayWithLength(uuid);
        pkt.writeString(name);
        pkt.writeString(message);
        return pkt;
    }

    public static MyByteBuffer leaveCommunity(byte[] uuid) {
        long dataLen = (long)(4 + uuid.length);
        MyByteBuffer pkt = PNPPacket.createPacket(19000L, 19000L, 164, dataLen);
        pkt.writeByteArrayWithLength(uuid);
        return pkt;
    }

    public static MyByteBuffer deleteCommunity(byte[] uuid) {
        long dataLen = (long)(4 + uuid.length);
        MyByteBuffer pkt = PNPPacket.createPacket(19000L, 19000L, 166, dataLen);
        pkt.writeByteArrayWithLength(uuid);
        return pkt;
    }

    public static MyByteBuffer getBoardContent(byte[] communityUuid, String uri, long count, long start, short order, String search) {
        // count and start take 4 each and order takes 1. Both uri and search are dereferenced, so
        // neither may be null; an empty search costs just its prefix.
        long dataLen = (long)uri.length() * 2L + 4L + 4L + 4L + 1L + 4L + (long)search.length() * 2L;
        MyByteBuffer pkt = PNPPacket.createPacketWithCommid(19057L, 19057L, communityUuid, 102, dataLen);
        pkt.writeString(uri);
        pkt.writeLong(count);
        pkt.writeLong(start);
        pkt.writeByte(order);
        pkt.writeString(search);
        return pkt;
    }

    public static MyByteBuffer updateObject(byte[] communityUuid, UpdatedObject updateInfo) {
        MyByteBuffer pkt = PNPPacket.createPacketWithCommid(19057L, 19057L, communityUuid, 100, updateInfo.size());
        updateInfo.toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer getBoardUpdates(byte[] communityUuid, String uri) {
        // communityUuid goes into the header and again into the payload, so its length counts here
        // along with its prefix.
        long dataLen = (long)(4 + communityUuid.length + 4) + (long)uri.length() * 2L;
        MyByteBuffer pkt = PNPPacket.createPacketWithCommid(19057L, 19057L, communityUuid, 104, dataLen);
        pkt.writeByteArrayWithLength(communityUuid);
        pkt.writeString(uri);
        return pkt;
    }

    public static MyByteBuffer stopBoardUpdates(byte[] communityUuid, String uri) {
        long dataLen = (long)(4 + communityUuid.length + 4) + (long)uri.length() * 2L;
        MyByteBuffer pkt = PNPPacket.createPacketWithCommid(19057L, 19057L, communityUuid, 106, dataLen);
        pkt.writeByteArrayWithLength(communityUuid);
        pkt.writeString(uri);
        return pkt;
    }
}
