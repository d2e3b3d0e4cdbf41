/*
 * Represents one address-book contact as held in storage and converts it to and from a
 * MyByteBuffer. fromByteBuffer reads fixed fields, dates and strings, then counted lists of
 * devices, addresses, phone numbers, emails, online services, nvData, notes and organisations, and
 * finally the common property record; toByteBuffer writes the same order back, and size predicts
 * its length. Address, phone and email lists are capped at MAX_ENTRIES on read. The helper getters
 * read the device association at ABDeviceAssociation.ANDROID_CONTACT_INDEX or the image UUID held
 * in cep.
 */
package com.Zenvodor;

import java.util.ArrayList;

public class StoredABContact
{
    /**
     * This cap applies to the address, phone number and email arrays only; the other lists keep
     * every entry read.
     */
    private static final int MAX_ENTRIES = 10;

    public long                         ABContactId;
    public short                     status;
    public JulianDateTime               created;
    public JulianDateTime               lastUpdated;

    public String                    title;
    public String                    firstName;
    public String                    middleInitials;
    public String                    lastName;
    public String                    nickName;

    public JulianDateTime               birthday;
    public JulianDateTime               anniversaryDate;

    public byte[]                    planetContactLink;

    public String                    ringtoneMime;
    public byte[]                    ringtoneUuid;   /* uuid encoded as binary byte array */

    public byte[]                    data1;
    public byte[]                    data2;
    public byte[]                    data3;

    public ABDeviceAssociation[]        devices;
    public ABAddress[]                  address;
    public ABPhoneNumber[]              phoneNumber;
    public ABEmail[]                    email;
    public ABOnlineService[]            onlineService;
    public ABNvData[]                   nvData;
    public ABNote[]                     note;
    public StoredABOrganisation[]    organisation;

    /**
     * Common property record; size and toByteBuffer call into it directly, so both need it set.
     */
    public CommonEntityPropertyRecord   cep;

    private StoredABContact()
    {};

    /**
     * Every read advances byteb, so the sequence below must mirror toByteBuffer exactly, or each
     * later field is misread.
     */
    public static StoredABContact fromByteBuffer(MyByteBuffer byteb)
    {
        StoredABContact contact = new StoredABContact();

        contact.ABContactId = byteb.readLong();
        contact.status = byteb.readByte();
        contact.created = JulianDateTime.fromByteBuffer(byteb);
        contact.lastUpdated = JulianDateTime.fromByteBuffer(byteb);

        contact.title = byteb.readString();
        contact.firstName = byteb.readString();
        contact.middleInitials = byteb.readString();
        contact.lastName = byteb.readString();
        contact.nickName = byteb.readString();

        contact.birthday = JulianDateTime.fromByteBuffer(byteb);
        contact.anniversaryDate = JulianDateTime.fromByteBuffer(byteb);

        contact.planetContactLink = byteb.readArray();

        contact.ringtoneMime = byteb.readString();
        contact.ringtoneUuid = byteb.readArray();

        contact.data1 = byteb.readArray();
        contact.data2 = byteb.readArray();
        contact.data3 = byteb.readArray();

        // Each list is prefixed by a count read as a long; a zero or negative count yields an
        // empty array.
        long len = byteb.readLong();
        ArrayList<ABDeviceAssociation> deviceList = new ArrayList<ABDeviceAssociation>();
        int i = 0;
        for (i = 0; i < (int) len; i++) {
            deviceList.add(ABDeviceAssociation.fromByteBuffer(byteb));
        }
        contact.devices = deviceList.toArray(new ABDeviceAssociation[deviceList.size()]);

        // entries beyond MAX_ENTRIES are read and discarded
        len = byteb.readLong();
        // The long count is compared before any cast; for example, a count of 12 allocates 10
        // slots, fills them from entries 0 to 9, then parses entries 10 and 11 only to move past
        // them.
        if (len > MAX_ENTRIES) {
            contact.address = new ABAddress[MAX_ENTRIES];
        } else {
            // Math.max keeps a negative count from reaching the array allocation, which would
            // throw; the loop below then runs zero times.
            contact.address = new ABAddress[Math.max((int) len, 0)];
        }
        for (i = 0; i < (int) len; i++) {
            if (i < MAX_ENTRIES) {
                contact.address[i] = ABAddress.fromByteBuffer(byteb);
            } else {
                ABAddress.fromByteBuffer(byteb);
            }
        }

        len = byteb.readLong();
        if (len > MAX_ENTRIES) {
            contact.phoneNumber = new ABPhoneNumber[MAX_ENTRIES];
        } else {
            contact.phoneNumber = new ABPhoneNumber[Math.max((int) len, 0)];
        }
        for (i = 0; i < (int) len; i++) {
            if (i < MAX_ENTRIES) {
                contact.phoneNumber[i] = ABPhoneNumber.fromByteBuffer(byteb);
            } else {
                ABPhoneNumber.fromByteBuffer(byteb);
            }
        }

        len = byteb.readLong();
        if (len > MAX_ENTRIES) {
            contact.email = new ABEmail[MAX_ENTRIES];
        } else {
            contact.email = new ABEmail[Math.max((int) len, 0)];
        }
        for (i = 0; i < (int) len; i++) {
            if (i < MAX_ENTRIES) {
                contact.email[i] = ABEmail.fromByteBuffer(byteb);
            } else {
                ABEmail.fromByteBuffer(byteb);
            }
        }

        // Online services, nvData, notes and organisations are not capped and are collected
        // through an ArrayList.
        len = byteb.readLong();
        ArrayList<ABOnlineService> serviceList = new ArrayList<ABOnlineService>();
        for (i = 0; i < (int) len; i++) {
            serviceList.add(ABOnlineService.fromByteBuffer(byteb));
        }
        contact.onlineService = serviceList.toArray(new ABOnlineService[serviceList.size()]);

        len = byteb.readLong();
        ArrayList<ABNvData> nvDataList = new ArrayList<ABNvData>();
        for (i = 0; i < (int) len; i++) {
            nvDataList.add(ABNvData.fromByteBuffer(byteb));
        }
        contact.nvData = nvDataList.toArray(new ABNvData[nvDataList.size()]);

        len = byteb.readLong();
        ArrayList<ABNote> noteList = new ArrayList<ABNote>();
        for (i = 0; i < (int) len; i++) {
            noteList.add(ABNote.fromByteBuffer(byteb));
        }
        contact.note = noteList.toArray(new ABNote[noteList.size()]);

        len = byteb.readLong();
        ArrayList<StoredABOrganisation> orgList = new ArrayList<StoredABOrganisation>();
        for (i = 0; i < (int) len; i++) {
            orgList.add(StoredABOrganisation.fromByteBuffer(byteb));
        }
        contact.organisation = orgList.toArray(new StoredABOrganisation[orgList.size()]);

        // The common property record is the last item in the layout, after all eight lists.
        contact.cep = CommonEntityPropertyRecord.fromByteBuffer(byteb);

        return contact;
    }

    /**
     * Debug text; birthday and anniversaryDate must be set, because toLongString is called on them
     * without a null check.
     */
    public String toString(){
        String out = "";
        out =  "PPID:"+ ABContactId + " status: "+status;
        out = out + "\nName:" +title +" "+firstName +" "+middleInitials +" "+lastName + " ("+nickName+")";
        out = out + "\nBirthday: "+ birthday.toLongString() +
                    " Anniversary: " +anniversaryDate.toLongString();
        if (devices != null && devices.length > 0){
            // Only the entry at ANDROID_CONTACT_INDEX is shown, once devices has at least one
            // element.
            byte[] data =devices[ABDeviceAssociation.ANDROID_CONTACT_INDEX].getDeviceId();
            long version = devices[ABDeviceAssociation.ANDROID_CONTACT_INDEX].getVersion();
            out = out + "\nDevice: "+ Utils.unEncodeString(data)+ " version: "+ version;
        }else{
            out = out + "\nNo Device id";
        }
        return  out;
    }

    /**
     * Joins each non-empty name part followed by a space, with the nickname added as " (nick)";
     * trim drops only the ends, so firstName F, lastName L and nickName N give "F L  (N)" with two
     * inner spaces.
     */
    public String getName(){
        String out = "";
        if (title != null && title.length() > 0){
            out = out+ title + " ";
        }
        if (firstName != null && firstName.length() > 0){
            out = out+ firstName+ " ";
        }
        if (middleInitials != null && middleInitials.length() > 0){
            out = out+ middleInitials + " ";
        }
        if (lastName != null && lastName.length() > 0){
            out = out+ lastName + " ";
        }
        if (nickName != null && nickName.length() > 0){
            out = out+ " (" +nickName +")";
        }
        out = out.trim();
        return out;
    }

    /**
     * Returns null when there are no device associations; otherwise decodes the id bytes of the
     * ANDROID_CONTACT_INDEX entry with Utils.unEncodeString.
     */
    public String getDeviceId(){
        String out = null;
        if (devices != null && devices.length > 0){
            byte[] data =devices[ABDeviceAssociation.ANDROID_CONTACT_INDEX].getDeviceId();
            out = Utils.unEncodeString(data);
        }
        return  out;
    }

    public long getStoredVersion(){
        // -1 is what callers get when devices is null or empty.
        long out = -1;
        if (devices != null && devices.length > 0){
            out =devices[ABDeviceAssociation.ANDROID_CONTACT_INDEX].getVersion();
        }
        return  out;
    }

    /**
     * Null when cep is absent; otherwise whatever image UUID cep holds.
     */
    public byte[] getImageInfo()
    {
        byte[] output = null;
        if (cep != null){
            output = cep.getImageUUID();
        }
        return output;
    }

    /**
     * A contact counts as bogus only when its created date reports itself corrupt; no other field
     * is checked.
     */
    public boolean isBogus(){
        return created.isCorrupt();
    }

    /**
     * Must stay in step with toByteBuffer: each field written there needs a matching term here.
     */
    public long size() {
        // ABContactId and status are the only written fields without their own term, so the
        // constant 5 stands for both; the four JulianDateTime terms match created, lastUpdated,
        // birthday and anniversaryDate.
        long sze = 5 +
                JulianDateTime.encodedTimeDateSize +
                JulianDateTime.encodedTimeDateSize +
                Utils.size(title) +
                Utils.size(firstName) +
                Utils.size(middleInitials) +
                Utils.size(lastName) +
                Utils.size(nickName) +

                JulianDateTime.encodedTimeDateSize +
                JulianDateTime.encodedTimeDateSize +

                Utils.size(planetContactLink) +

                Utils.size(ringtoneMime) +
                Utils.size(ringtoneUuid) +

                Utils.size(data1) +
                Utils.size(data2) +
                Utils.size(data3);
        // List sizes come from AddressBookRPC.size, which pairs with the
        // AddressBookRPC.toByteBuffer calls used to write them; cep must not be null here.
        sze = sze + AddressBookRPC.size(devices) +
                AddressBookRPC.size(address) +
                AddressBookRPC.size(phoneNumber) +
                AddressBookRPC.size(email) +
                AddressBookRPC.size(onlineService) +
                AddressBookRPC.size(nvData) +
                AddressBookRPC.size(note) +
                AddressBookRPC.size(organisation) +
                cep.size();

        return sze;
    }

    /**
     * Writes the fields in the order fromByteBuffer reads them, so a written contact can be
     * decoded again.
     */
    public void toByteBuffer(MyByteBuffer byteb) {
        byteb.writeLong(ABContactId);
        byteb.writeByte(status);
        created.toByteBuffer(byteb);
        lastUpdated.toByteBuffer(byteb);
        byteb.writeString(title);
        byteb.writeString(firstName);
        byteb.writeString(middleInitials);
        byteb.writeString(lastName);
        byteb.writeString(nickName);
        birthday.toByteBuffer(byteb);
        anniversaryDate.toByteBuffer(byteb);
        byteb.writeByteArrayWithLength(planetContactLink);
        byteb.writeString(ringtoneMime);
        byteb.writeByteArrayWithLength(ringtoneUuid);

        byteb.writeByteArrayWithLength(data1);
        byteb.writeByteArrayWithLength( data2);
        byteb.writeByteArrayWithLength(data3);

        // The eight lists go out in the same order as they are read, devices first and
        // organisations last.
        AddressBookRPC.toByteBuffer(devices,byteb );
        AddressBookRPC.toByteBuffer(address,byteb);
        AddressBookRPC.toByteBuffer(phoneNumber,byteb);
        AddressBookRPC.toByteBuffer(email,byteb);
        AddressBookRPC.toByteBuffer(onlineService,byteb);
        AddressBookRPC.toByteBuffer(nvData,byteb);
        AddressBookRPC.toByteBuffer(note,byteb);
        AddressBookRPC.toByteBuffer(organisation,byteb);
        cep.toByteBuffer(byteb);
    }
}
