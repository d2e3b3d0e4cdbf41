/*
 * Builds the binary request and reply packets a client sends over the PNP protocol, and holds the
 * numeric codes those packets carry. Each builder first sums the sizes of the fields it will
 * write. It then asks a core factory such as createPacket, createPacketWithCommid or
 * createPacketToDevice for a MyByteBuffer that already holds a packed PNPHeader and a 16-byte
 * PNPDataHeader, and writes the fields in the order the sum counted them. Most packets take their
 * source from shared static state, the peer id string, its byte form and the device number, set by
 * setSrcPID and setSrcDevice, so those should run before any builder. Requests take ids from the
 * static msgId counter, which getMsgIdInc reads and advances under the class lock, while reply
 * builders echo the session and message id of the request they answer. Command numbers repeat
 * across services, so a code only means something together with the destination service its
 * builder pins.
 */
package com.Zenvodor;

import java.util.Vector;

public class PNPPacket {
	public static final byte ACTION_TYPE_ADD = 0;
	public static final byte ACTION_TYPE_UPDATE = 1;
	public static final byte ACTION_TYPE_DELETE = 2;

	/**
	 * Bit flags for file transfers, meant to be combined with |; copyObject builds its flag word
	 * from these values, and the duplicate-handling choice takes the two bits 256 and 512 together
	 * rather than one bit each.
	 */
	public static final long FTP_FLAG_NO_RECURSE = 1L;
	public static final long FTP_FLAG_CONTINUE_ON_ERROR = 2L;
	public static final long FTP_FLAG_MOVE = 4L;
	public static final long FTP_FLAG_CREATE_TARGET = 8L;
	public static final long FTP_FLAG_CONTENTS_ONLY = 16L;
	public static final long FTP_FLAG_LOOP_SKIP = 32L;
	public static final long FTP_FLAG_CHANGE_USER = 64L;
	public static final long FTP_FLAG_CHANGE_COMMUNITY = 128L;
	/**
	 * The duplicate-handling choice is a two-bit field: 0 (neither bit) fails, 256 overwrites, 512
	 * replaces and 768, both bits, renames, so the choice is read by masking with 768; for example
	 * 768 & 768 gives 768 for rename and 256 & 768 gives 256 for overwrite.
	 */
	public static final long FTP_FLAG_ON_DUPL_FAIL = 0L;
	public static final long FTP_FLAG_ON_DUPL_OVERWRITE = 256L;
	public static final long FTP_FLAG_ON_DUPL_REPLACE = 512L;
	public static final long FTP_FLAG_ON_DUPL_RENAME = 768L;

    /**
     * Command codes are numbered per service, so the same value recurs under different names, such
     * as 106 here and in BEEP_AND_BUZZ, CHECK_INSTALLER_AND_GET_HOSTERS and DELETE_PAYMENT_METHOD;
     * most replies are the request code plus one.
     */
    public static final int CHECK_APPLICATION_LOCKER_FOR_BACKUP = 106;
    public static final int CHECK_APPLICATION_LOCKER_FOR_BACKUP_RESPONSE = 107;

    /**
     * These preview codes share 100 to 103 with BACKUP_APPLICATION, CD and many others;
     * checkForPreview and generatePreview pair them with PN_PDF_PREVIEW_RPC, which is what keeps
     * them apart on the wire.
     */
    public static final int CHECK_FOR_PREVIEW = 100;
    public static final int CHECK_FOR_PREVIEW_RESPONSE = 101;
    public static final int GENERATE_PREVIEW = 102;
    public static final int GENERATE_PREVIEW_RESPONSE = 103;
    public static final int ABORT = 162;

    public static final int ABORT_RESPONSE = 163;
    public static final int BACKUP_APPLICATION = 100;
    public static final int BACKUP_APPLICATION_RESPONSE = 101;
    public static final int BACKUP_MESSAGES = 102;
    public static final int BACKUP_MESSAGES_RESPONSE = 103;
    public static final int CD = 100;
    public static final int CD_RESPONSE = 101;
    public static final int BEEP_AND_BUZZ = 106;
    public static final int CHECK_INSTALLER_AND_GET_HOSTERS = 106;
    public static final int CHECK_INSTALLER_AND_GET_HOSTERS_RESPONSE = 107;
    /**
     * Declared as long, unlike the int command codes around it, so comparing it with an int
     * command widens the int first.
     */
    public static final long CONTACT_DELETE_NOTITY = 103L;
    public static final int CONTACT_LOCATION_PUSH = 118;
    public static final int CONTACT_PRESENCE_CHANGED = 109;
    public static final int COMMUNITY_CHANGE_NOTIFY = 108;
    public static final int CREATE_COMMUNITY = 121;
    public static final int CLIENT_GET_CAM_IMAGE = 132;
    public static final int CLIENT_GET_CAM_IMAGE_RESPONSE = 133;
    public static final int CLIENT_GET_DATA = 122;
    public static final int CLIENT_PUT_CAM_IMAGE = 134;
    public static final int CLIENT_PUT_DATA = 123;
    
    /**
     * Hex text of the default community id; builders that take no community argument pass it
     * through UtilsHex.fromHexString into the header's community slot.
     */
    public static final String COMM_ID = "0000000000000000000000000000000000000000";
    /**
     * Same value as the source service getRegHeader passes as the literal 2L.
     */
    public static final long CS_REG_SVC = 2L;
    public static final int DELETE_USER_SETTINGS = 116;
    public static final int DELETE_USER_SETTINGS_RESPONSE = 117;
    public static final int DEVICE_ACTION = 105;
    public static final int DEVICE_LOCATION_RESPONSE = 133;
    public static final int DEVICE_FOLDER_CHANGE_NOTIFY = 107;
    public static final int DEVICE_TEXT_PRINT = 108;
    public static final int DEVICE_TEXT_PRINT_RESPONSE = 109;
    public static final int DEVICE_HTML_PRINT = 110;
    public static final int DEVICE_HTML_PRINT_RESPONSE = 111;
    public static final int DEVICE_DOCUMENT_PRINT = 112;
    public static final int DEVICE_DOCUMENT_PRINT_RESPONSE = 113;
    public static final int DISCONNECT = 108;
    /**
     * Device number 0, which many builders pass as the destination device when they do not target
     * a particular device.
     */
    public static final long DEST_DEV = 0L;
    public static final short DISCONNECT_MODE_FORCED = 0;
    public static final short DISCONNECT_MODE_GRACEFUL = 1;
    public static final int ENTER_NEW_PAYMENT_METHOD = 102;
    public static final int ENTER_NEW_PAYMENT_METHOD_RESPONSE = 103;
    public static final int ADD_A_CONTACT = 110;
    public static final int ADD_A_CONTACT_RESPONSE = 111;

    /**
     * Address book, contact and channel requests all use 104 with reply 105; the service a builder
     * sends them to decides which one the receiver reads.
     */
    public static final int ADD_AB_CONTACT_LIST = 102;
    public static final int ADD_AB_CONTACT_LIST_RESPONSE = 103;
    public static final int ADD_AB_CONTACT = 104;
    public static final int ADD_CONTACT = 104;
    public static final int ADD_CONTACT_RESPONSE = 105;
    public static final int ADD_CHANNEL = 104;
    public static final int ADD_CHANNEL_RESPONSE = 105;
    public static final int ADD_AB_CONTACT_RESPONSE = 105;
    public static final int ACCOUNT_CHANGE_NOTIFY = 106;
    public static final int DELETE_AB_CONTACT = 106;
    public static final int DELETE_PAYMENT_METHOD = 106;
    public static final int DELETE_PAYMENT_METHOD_RESPONSE = 107;
    public static final int DELETE_AB_CONTACT_RESPONSE = 107;
    public static final int APPLICATION_HAS_BEEN_INSTALLED_ON_DEVICE = 116;
    public static final int APPLICATION_HAS_BEEN_INSTALLED_ON_DEVICE_RESPONSE = 117;
    public static final int ASSOCIATE_MOBILE_ACCOUNT = 112;
    public static final int ASSOCIATE_MOBILE_ACCOUNT_RESPONSE = 113;
    public static final int ACCEPT_FOLDER_IMPORT = 110;
    public static final int ASK_A_QUESTION = 100;
    public static final int DISMISS_EVENT = 106;
    public static final int DISMISS_EVENT_RESPONSE = 107;
    public static final int EXPORT_OBJECT_TO_WEB = 104;
    public static final int EXPORT_OBJECT_TO_WEB_RESPONSE = 105;
    public static final int ASK_A_QUESTION_RESPONSE = 101;
    public static final int CHECK_MEDIA_FINGERPRINT = 164;
    public static final int CHECK_MEDIA_FINGERPRINT_RESPONSE = 165;
    public static final int GENERIC_NOTIFY_IN = 106;
    public static final int GENERIC_NOTIFY_OUT = 103;
    /**
     * Short values that a question builder could place in a one-byte field; askQuestion writes its
     * own literal 0 byte rather than reading these.
     */
    public static final short ASK_CONTACT = 0;
    public static final short ASK_COMMUNITY = 1;
    public static final int ATTRIBUTE_UPDATED = 115;
    public static final int BACKUP_ADDRESSBOOK = 112;
    public static final int BACKUP_ADDRESSBOOK_RESPONSE = 113;
    public static final int BOARD_UPDATED = 114;
    /**
     * Camera size options 0 to 3; getUseCamera writes its cameraOption argument as one byte, so
     * these fit the field counted there.
     */
    public static final short CAMERA_OPTION_USE_PREFERRED_SIZE = 0x0;
    public static final short CAMERA_OPTION_SMALL_SIZE = 0x1;
    public static final short CAMERA_OPTION_MEDIUM_SIZE = 0x2;
    public static final short CAMERA_OPTION_LARGE_SIZE = 0x3;
    public static final byte CHAT_VERSION = 1;
    public static final int CREATE_ROOM_RESPONSE = 103;
    public static final int CREATE_CHAT = 104;
    public static final int CREATE_CHAT_RESPONSE = 105;
    public static final int CREATE_CALENDAR = 100;
    public static final int CREATE_CALENDAR_EVENT_RESPONSE = 111;
    public static final int CREATE_CALENDAR_EVENT = 110;
    public static final int CREATE_CALENDAR_RESPONSE = 101;
    public static final int CREATE_NEW_PLANET_RESPONSE = 115;
    public static final int COMPLETE_PHONE_VALIDATION_RESPONSE = 137;
    public static final int CREATE_COMMUNITY_RESPONSE = 122;
    public static final int CREATE_CAM_CHANNEL_RESPONSE = 117;
    public static final int CREATE_CAM_CHANNEL = 116;
    public static final int CHAT_GET_PRESENCE = 114;
    public static final int CHAT_GET_PRESENCE_RESPONSE = 115;
    public static final int CHAT_SET_PRESENCE = 116;
    public static final int CHAT_SET_PRESENCE_RESPONSE = 117;
    public static final int COMPLETE_PHONE_VALIDATION = 136;
    public static final int END_FTP_RPC = 118;
    public static final int END_FTP_RPC_RESPONSE = 119;
    public static final int GET_CALENDAR = 106;
    public static final int GET_CALENDAR_RESPONSE = 107;
    public static final int GET_CAM_IMAGE = 108;
    public static final int GET_CAM_IMAGE_RESPONSE = 109;
    public static final int GET_CAM_LIST = 100;
    public static final int GET_CAM_LIST_RESPONSE = 101;
    public static final int GET_CAM_URL = 151;
    public static final int GET_CAM_URL_RESPONSE = 152;
    public static final int GET_CHANNEL_CAM_LIST = 104;
    public static final int GET_CHANNEL_CAM_LIST_RESPONSE = 105;

    public static final int GET_DEVICE_MEDIA_ALBUM_ART = 140;
    public static final int GET_DEVICE_MEDIA_ALBUM_ART_RESPONSE = 141;
    public static final int GET_DEVICE_MEDIA_INFO = 138;
    public static final int GET_DEVICE_MEDIA_INFO_RESPONSE = 139;
    public static final int GET_DEVICE_LAST_KNOWN_POSITION = 121;
    public static final int GET_DEVICE_LAST_KNOWN_POSITION_RESPONSE = 122;
    public static final int GET_DEVICE_LOCATION = 108;
    public static final int GET_DEVICE_LOCATION_RESPONSE = 109;
    public static final int GET_DEFAULT_COMMUNITY_RESPONSE = 115;
    public static final int GET_DEFAULT_COMMUNITY = 114;
    public static final int GET_DEVICE_FILE_THUMBNAIL_RESPONSE = 109;
    public static final int GET_DEVICE_FILE_THUMBNAIL = 108;
    public static final int GET_ATTRIBUTE_UPDATES = 110;
    public static final int GET_ATTRIBUTE_UPDATES_RESPONSE = 111;
    public static final int GET_AVAILABLE_CAMERAS_RESPONSE = 116;
    public static final int GET_AVAILABLE_CAMERAS = 115;

    public static final int GET_CHATS_BY_IDLIST_RESPONSE = 121;
    public static final int GET_CHAT_UPDATES_RESPONSE = 123;
    public static final int ADD_CAM_TO_CHANNEL_RESPONSE = 125;
    public static final int ADD_CAM_TO_CHANNEL = 124;
    public static final int GET_CHAT_SESSION_RESPONSE = 109;
    public static final int GET_CHAT_SESSION = 108;
    public static final int DISASSOCIATE_AND_DELETE_FOLDER = 115;
    public static final int DISASSOCIATE_AND_DELETE_FOLDER_RESPONSE = 116;
    public static final int GET_COMMON_ENTITY_PROPERTY = 102;
    public static final int GET_COMMON_ENTITY_PROPERTY_RESPONSE = 103;
    public static final int DOWNLOAD_FROM_PLANET = 106;
    public static final int DOWNLOAD_FROM_PLANET_RESPONSE = 107;
    public static final int EXPORT_COMPLEX_LIST_TO_WEB = 134;
    public static final int CHECK_CAM_CHANNEL_NAME_AVAILABILITY = 112;
    public static final int CHECK_CAM_CHANNEL_NAME_AVAILABILITY_RESPONSE = 113;
    public static final int ADD_JAM_PURCHASE = 132;
    public static final int EXPORT_COMPLEX_LIST_TO_WEB_RESPONSE = 135;
    public static final int FIND_RECENT_OBJECTS_INFO = 120;
    public static final int FIND_RECENT_OBJECTS_INFO_RESPONSE = 121;
    public static final int ADVANCED_PUBLISH_ACTION = 124;
    public static final int ADVANCED_PUBLISH_ACTION_RESPONSE = 125;
    public static final int CREATE_NEW_PLANET = 114;
    public static final int GET_CHAT_MESSAGES_FROMTO_RESPONSE = 127;
    public static final int GET_CHAT_MESSAGES_FROMTO = 126;
    public static final int GET_CHAT_MESSAGES_FROM_DATE_TIME_RESPONSE = 129;
    public static final int GET_CHATS_BY_IDLIST = 120;
    public static final int GET_CHAT_UPDATES = 122;
    public static final int GET_CHAT_MESSAGES_FROM_DATE_TIME = 128;
    public static final int ADD_JAM_PURCHASE_RESPONSE = 133;

    public static final int CREATE_COMMUNITY_FOLDER = 124;
    public static final int CREATE_COMMUNITY_FOLDER_OD = 178;
    public static final int CREATE_COMMUNITY_FOLDER_OD_RESPONSE = 179;
    public static final int CREATE_COMMUNITY_FOLDER_RESPONSE = 125;
    public static final int CREATE_COMMUNITY_FOLDER_UUID = 152;
    public static final int CREATE_COMMUNITY_FOLDER_UUID_RESPONSE = 153;
    public static final int CREATE_EVENT = 100;
    public static final int CREATE_EVENT_RESPONSE = 101;
    public static final int CREATE_NOTE = 100;
    public static final int CREATE_NOTE_RESPONSE = 101;
    public static final int CREATE_ROOM = 102;
    public static final int CREATE_SIMPLE_EVENT = 124;
    public static final int CREATE_SIMPLE_EVENT_RESPONSE = 125;
    public static final int CREATE_SIMPLE_TASK = 126;
    public static final int CREATE_SIMPLE_TASK_RESPONSE = 127;
    public static final int DELETE_AB_BACKUP = 122;
    public static final int DELETE_AB_BACKUP_RESPONSE = 123;
    public static final int DELETE_CALENDAR = 102;
    public static final int DELETE_CALENDAR_EVENT = 112;
    public static final int DELETE_CALENDAR_EVENT_NOTIFICATION = 131;
    public static final int DELETE_CALENDAR_EVENT_RESPONSE = 113;
    public static final int DELETE_CALENDAR_NOTIFICATION = 129;
    public static final int DELETE_CALENDAR_RESPONSE = 103;
    public static final int DELETE_COMMUNITY = 166;
    public static final int DELETE_COMMUNITY_FOLDER = 126;
    public static final int DELETE_COMMUNITY_FOLDER_RESPONSE = 127;
    public static final int DELETE_COMMUNITY_RESPONSE = 167;
    public static final int DELETE_DEVICE = 116;
    public static final int DELETE_DEVICE_RESPONSE = 117;
    public static final int DELETE_EVENT = 104;
    public static final int DELETE_EVENT_RESPONSE = 105;
    public static final int DELETE_FOLDERS = 140;
    public static final int DELETE_FOLDERS_RESPONSE = 141;
    public static final int DELETE_NOTE = 104;
    public static final int DELETE_NOTE_NOTIFICATION = 125;
    public static final int DELETE_NOTE_RESPONSE = 105;
    public static final int DELETE_OBJECTS = 138;
    public static final int DELETE_OBJECTS_RESPONSE = 139;
    public static final int DELETE_SMS_BACKUP = 120;
    public static final int DELETE_SMS_BACKUP_RESPONSE = 121;
    public static final int DELETE_WEB_OBJECT = 108;
    public static final int DELETE_WEB_OBJECT_RESPONSE = 109;
    public static final int DOWNLOAD_AND_OPEN_FILE = 145;
    public static final int DOWNLOAD_AND_OPEN_FILE_RESPONSE = 146;
    public static final int END_COMMUNITY_RPC = 112;
    public static final int END_COMMUNITY_RPC_RESPONSE = 113;
    public static final int END_DEVICE_RPC = 102;
    public static final int END_DEVICE_RPC_RESPONSE = 103;
    public static final int END_PRESENCE_RPC = 102;
    public static final int END_PRESENCE_RPC_RESPONSE = 103;
    public static final int EVENT_DELETED = 122;
    public static final int EVENT_DISMISSED = 121;
    public static final int EXPORT_OBJECT_TO_WEB2 = 126;
    public static final int EXPORT_OBJECT_TO_WEB2_RESPONSE = 127;
    public static final short FINGERPRINT_TYPE_MD5 = 1;
    public static final short FINGERPRINT_TYPE_PP1 = 2;
    public static final int FOLDER_CHANGE_NOTIFY = 104;
    public static final int GET_AB_UPDATES = 118;
    public static final int GET_AB_UPDATES_RESPONSE = 119;
    public static final int GET_ALL_AB_CONTACTS = 100;
    public static final int GET_ALL_AB_CONTACTS_RESPONSE = 101;
    public static final int GET_ALL_CONNECTED_DEVICES = 100;
    public static final int GET_ALL_CONNECTED_DEVICES_EXTENDED = 104;
    public static final int GET_ALL_CONNECTED_DEVICES_EXTENDED_RESPONSE = 105;
    public static final int GET_ALL_CONNECTED_DEVICES_RESPONSE = 101;
    public static final int GET_ALL_CONTACTS_DEVICE_ASSOCIATION = 127;
    public static final int GET_ALL_CONTACTS_DEVICE_ASSOCIATION_RESPONSE = 128;
    public static final int GET_ALL_DEVICE_PRINTERS = 100;
    public static final int GET_ALL_DEVICE_PRINTERS_RESPONSE = 101;
    public static final int GET_ALL_MY_APPLICATIONS = 123;
    public static final int GET_ALL_MY_APPLICATIONS_RESPONSE = 124;
    public static final int GET_ALL_MY_CONTACTS = 120;
    public static final int GET_ALL_MY_CONTACTS_EXTENDED = 128;
    public static final int GET_ALL_MY_CONTACTS_EXTENDED2 = 132;
    public static final int GET_ALL_MY_CONTACTS_EXTENDED2_RESPONSE = 133;
    public static final int GET_ALL_MY_CONTACTS_EXTENDED_RESPONSE = 129;
    public static final int GET_ALL_MY_CONTACTS_PRESENCE = 103;
    public static final int GET_ALL_MY_CONTACTS_PRESENCE_RESPONSE = 104;
    public static final int GET_ALL_MY_CONTACTS_RESPONSE = 121;
    public static final int GET_ALL_MY_FOLDER_SHARES = 100;
    public static final int GET_ALL_MY_FOLDER_SHARES_RESPONSE = 101;
    public static final int GET_ALL_SHARED_FOLDERS_ACL = 104;
    public static final int GET_ALL_SHARED_FOLDERS_ACL_RESPONSE = 105;
    public static final int GET_AVAILABLE_PLUGINS = 100;
    public static final int GET_AVAILABLE_PLUGINS_RESPONSE = 101;
    public static final int GET_AVAILABLE_PRODUCTS = 116;
    public static final int GET_AVAILABLE_PRODUCTS_RESPONSE = 117;
    public static final int GET_AVAILABLE_PUBLISHING_SERVICES = 100;
    public static final int GET_AVAILABLE_PUBLISHING_SERVICES_RESPONSE = 101;
    public static final int GET_BADGE_CATALOGUE = 126;
    public static final int GET_BADGE_CATALOGUE_RESPONSE = 127;
    public static final int GET_BADGE_IMAGE = 130;
    public static final int GET_BADGE_IMAGE_RESPONSE = 131;
    public static final int GET_BOARD_CONTENT = 102;
    public static final int GET_BOARD_CONTENT_RESPONSE = 103;
    public static final int GET_BOARD_UPDATES = 104;
    public static final int GET_BOARD_UPDATES_RESPONSE = 105;
    public static final int GET_BRANDING_RESOURCE = 112;
    public static final int GET_BRANDING_RESOURCE_RESPONSE = 113;
    public static final int GET_CALENDAR_EVENTS = 120;
    public static final int GET_CALENDAR_EVENTS_BY_ID_LIST = 118;
    public static final int GET_CALENDAR_EVENTS_BY_ID_LIST_RESPONSE = 119;
    public static final int GET_CALENDAR_EVENTS_RESPONSE = 121;
    public static final int GET_CHATS_UPDATE = 133;
    public static final int GET_CHAT_MESSAGES_UPDATE = 132;
    public static final int GET_COMMUNITY_BOARDS = 119;
    public static final int GET_COMMUNITY_BOARDS_RESPONSE = 120;
    public static final int GET_COMMUNITY_CALENDAR_STATUS = 104;
    public static final int GET_COMMUNITY_CALENDAR_STATUS_RESPONSE = 105;
    public static final int GET_COMMUNITY_DEVICE_SERVICES = 108;
    public static final int GET_COMMUNITY_DEVICE_SERVICES_CEP = 110;
    public static final int GET_COMMUNITY_DEVICE_SERVICES_CEP_RESPONSE = 111;
    public static final int GET_COMMUNITY_DEVICE_SERVICES_RESPONSE = 109;
    public static final int GET_COMMUNITY_SERVICES = 104;
    public static final int GET_COMMUNITY_SERVICES_CEP = 106;
    public static final int GET_COMMUNITY_SERVICES_CEP_RESPONSE = 107;
    public static final int GET_COMMUNITY_SERVICES_RESPONSE = 105;
    public static final int GET_CONFIG = 153;
    public static final int GET_CONFIG_RESPONSE = 154;
    public static final int GET_DELETED_CONTACT_LIST = 120;
    public static final int GET_DELETED_CONTACT_LIST_RESPONSE = 121;
    public static final int GET_DEVICE_ASSOCIATION_MEDIA_STATE = 158;
    public static final int GET_DEVICE_ASSOCIATION_MEDIA_STATE_RESPONSE = 159;
    public static final int GET_DEVICE_ASSOCIATION_PLAYLIST_STATE = 162;
    public static final int GET_DEVICE_ASSOCIATION_PLAYLIST_STATE_RESPONSE = 163;


	/**
	 * Declares the public constants that map packet type names to their numeric codes.
	 */

    public static final int  GET_PERSONAL_INFO=100; 
    /**
     * Replies from here on are mostly derived as request + 1, so editing a request value moves its
     * reply with it; GET_PERSONAL_INFO_RESPONSE is 101 because GET_PERSONAL_INFO is 100.
     */
    public static final int  GET_PERSONAL_INFO_RESPONSE=GET_PERSONAL_INFO+1; 
    public static final int  GET_USER_PROVISIONED_PUBLISHING_SERVICES=102;
    public static final int  GET_USER_PROVISIONED_PUBLISHING_SERVICES_RESPONSE=GET_USER_PROVISIONED_PUBLISHING_SERVICES+1;
    public static final int  GET_QUOTA_BYTES=100;
    public static final int  GET_QUOTA_BYTES_RESPONSE=GET_QUOTA_BYTES+1;
    public static final int  GET_USAGE_INFO=102;
    public static final int  GET_USAGE_INFO_RESPONSE=GET_USAGE_INFO+1;
    public static final int  GET_RT_LOCATION=104; 
    public static final int GET_RT_LOCATION_RESPONSE=GET_RT_LOCATION+1;
    public static final int GET_MY_COMMUNITIES=100; 
    public static final int GET_MY_COMMUNITIES_RESPONSE=GET_MY_COMMUNITIES+1;
    public static final int GET_MY_PRESENCE=107; 
    public static final int GET_MY_PRESENCE_RESPONSE=GET_MY_PRESENCE+1;
    public static final int MY_PRESENCE_CHANGED=110;
    public static final int GET_MULTIPLE_MEDIA_INFO=102; 
    public static final int GET_MULTIPLE_MEDIA_INFO_RESPONSE=GET_MULTIPLE_MEDIA_INFO+1;
    public static final int GET_SPECIFIC_MEDIA_INFO=100; 
    public static final int GET_SPECIFIC_MEDIA_INFO_RESPONSE=GET_SPECIFIC_MEDIA_INFO+1;
    public static final int GET_MEDIA_INFO=104; 
    public static final int GET_MEDIA_INFO_RESPONSE=GET_MEDIA_INFO+1;
    public static final int GET_SPECIFIC_JAMMERS=194; 
    public static final int GET_SPECIFIC_JAMMERS_RESPONSE=GET_SPECIFIC_JAMMERS+1;
    public static final int GET_JAMMERS=106; 
    public static final int GET_JAMMERS_RESPONSE=GET_JAMMERS+1;
    public static final int GET_JAMLOCO_CONFIG=108; 
    public static final int GET_JAMLOCO_CONFIG_RESPONSE=GET_JAMLOCO_CONFIG+1;
    public static final int JL_GET_MESSAGES=158;
    public static final int JL_GET_MESSAGES_RESPONSE=JL_GET_MESSAGES+1;
    public static final int JL_MESSAGE_UPDATE=167; 
    public static final int JL_SEND_MESSAGE=154; 
    public static final int JL_SEND_MESSAGE_RESPONSE=JL_SEND_MESSAGE+1; 
    public static final int JL_UPDATE_MESSAGE=162;
    public static final int JL_UPDATE_MESSAGE_RESPONSE=JL_UPDATE_MESSAGE+1; 
    public static final int JL_REGISTER_PUSH_NOTIFICATION=193;
    public static final int JL_GET_DATA=118; 
    public static final int JL_PUT_DATA=120; 
    public static final int MODULATOR_CREATE_CHAT=100; 
    public static final int MODULATOR_CREATE_CHAT_RESPONSE=MODULATOR_CREATE_CHAT+1;
    public static final int MODULATOR_CREATE_CHAT_MESSAGE=102; 
    public static final int MODULATOR_CREATE_CHAT_MESSAGE_RESPONSE=MODULATOR_CREATE_CHAT_MESSAGE+1; 
    public static final int GET_INFO=135;
    public static final int GET_INFO_RESPONSE=GET_INFO+1;     
    public static final int P2P_PUT_CAM_IMAGE=111;  
    public static final int P2P_GET_CAM_IMAGE=110;     
    public static final int GET_LIVE_BOARD=100;   
    public static final int GET_LIVE_BOARD_RESPONSE=GET_LIVE_BOARD+1; 
    public static final int LISTEN_FOR_UPDATES=102;
    public static final int LISTEN_FOR_UPDATES_RESPONSE=LISTEN_FOR_UPDATES+1;
    public static final int GET_LAST_NOTE=106;   
    public static final int GET_LAST_NOTE_RESPONSE=GET_LAST_NOTE+1; 
    public static final int GET_LAST_EVENT=108;   
    public static final int GET_LAST_EVENT_RESPONSE=GET_LAST_EVENT+1; 
    public static final int GET_LAST_CHAT_MSGID=124;   
    public static final int GET_LAST_CHAT_MSGID_RESPONSE=GET_LAST_CHAT_MSGID+1; 
    public static final int GET_LAST_CHATID=118;   
    public static final int GET_LAST_CHATID_RESPONSE=GET_LAST_CHATID+1; 
    public static final int GET_LAST_NNOTES2=116;   
    public static final int GET_LAST_NNOTES2_RESPONSE=GET_LAST_NNOTES2+1; 
    public static final int GET_PLUGIN_CREDENTIALS=112;    
    public static final int GET_PLUGIN_CREDENTIALS_RESPONSE=GET_PLUGIN_CREDENTIALS+1;    
    public static final int GET_PLUGIN_SUPPORTED_ACTIONS=116;    
    public static final int GET_PLUGIN_SUPPORTED_ACTIONS_RESPONSE=GET_PLUGIN_SUPPORTED_ACTIONS+1;    
    public static final int GET_NOTES_NUMBER=108;    
    public static final int GET_NOTES_NUMBER_RESPONSE=GET_NOTES_NUMBER+1;     
    public static final int GET_NOTES_INFO=110;
    public static final int GET_NOTES_INFO_RESPONSE=GET_NOTES_INFO+1;
    public static final int GET_SHARED_FOLDER_ACL=102;    
    public static final int GET_SHARED_FOLDER_ACL_RESPONSE=GET_SHARED_FOLDER_ACL+1;    
    public static final int GET_MY_COMMUNITIES_CEP=130;
    public static final int GET_MY_COMMUNITIES_CEP_RESPONSE=GET_MY_COMMUNITIES_CEP+1;
    public static final int P2P_UPDATE_FOLDER_SHARE_IMPORT=108;
    public static final int P2P_UPDATE_FOLDER_SHARE_IMPORT_RESPONSE=P2P_UPDATE_FOLDER_SHARE_IMPORT+1;
    public static final int P2P_UPDATE_FOLDER_SHARE_EXPORT_REQUEST=111;
    public static final int P2P_UPDATE_FOLDER_SHARE_EXPORT_REQUEST_RESPONSE=P2P_UPDATE_FOLDER_SHARE_EXPORT_REQUEST+1;
    public static final int NEW_OR_UPDATE_CALENDAR_NOTIFICATION=128;
    public static final int NEW_OR_UPDATE_NOTE_NOTIFICATION=124;
    public static final int NEW_OR_UPDATE_CALENDAR_EVENT_NOTIFICATION=130;
    public static final int INSERT_MNOINFO_LOG=102;
    public static final int INSERT_MNOINFO_LOG_RESPONSE=INSERT_MNOINFO_LOG+1;
    public static final int INSERT_PING_LOG=108;
    public static final int INSERT_PING_LOG_RESPONSE=INSERT_PING_LOG+1;  
    /**
     * Service ids kept as long like the PN_ ones below; PNCS_MEDIA_BROWSER is 102905 and is a
     * different number from PN_MEDIA_BROWSER, which is 10501.
     */
    public static final long PNCS_CLIENT_SVC_CTRL=1009;  
    public static final long PNCS_MEDIA_BROWSER=102905;
    public static final int GET_EVENT_BY_ID_LIST=112;
    public static final int GET_EVENT_BY_ID_LIST_RESPONSE=GET_EVENT_BY_ID_LIST+1;
    public static final int GET_EVENT_STATUS=114;
    public static final int GET_EVENT_STATUS_RESPONSE=GET_EVENT_STATUS+1;
    public static final int MOVE_CALENDAR_EVENT=122;
    public static final int MOVE_CALENDAR_EVENT_RESPONSE=MOVE_CALENDAR_EVENT+1;
    public static final int MATCH_MY_CONTACTS=126;
    public static final int MATCH_MY_CONTACTS_RESPONSE=MATCH_MY_CONTACTS+1;
    public static final int P2P_CONTACT_LOCATION_REQUEST=113;
    public static final int P2P_CONTACT_LOCATION_REQUEST_RESPONSE=P2P_CONTACT_LOCATION_REQUEST+1;    
    /**
     * Chained from the reply code, so it is 113 + 1 + 1 = 115 and moves with
     * P2P_CONTACT_LOCATION_REQUEST if that value changes.
     */
    public static final int P2P_CONTACT_LOCATION_ADVICE=P2P_CONTACT_LOCATION_REQUEST_RESPONSE+1;    
    public static final int GET_ROOT_FOLDER_INFO_EXTENDED=114;
    public static final int GET_ROOT_FOLDER_INFO_EXTENDED_RESPONSE=GET_ROOT_FOLDER_INFO_EXTENDED+1;    
    public static final int GET_FOLDER_INFO_EXTENDED=112;
    public static final int GET_FOLDER_INFO_EXTENDED_RESPONSE=GET_FOLDER_INFO_EXTENDED+1;    
    /**
     * Built on GET_USAGE_INFO_RESPONSE (103), giving 104 with a reply of 105; getUsageInfoExtended
     * sends it scoped to a community.
     */
    public static final int  GET_USAGE_INFO_EXTENDED=GET_USAGE_INFO_RESPONSE+1;
    public static final int  GET_USAGE_INFO_EXTENDED_RESPONSE=GET_USAGE_INFO_EXTENDED+1;
    public static final int GET_REVERSE_GEO_LOC = 119;	
	public static final int GET_REVERSE_GEO_LOC_RESPONSE = GET_REVERSE_GEO_LOC+1;	
	public static final int MAKE_CALL = 125;	
	public static final int MAKE_CALL_RESPONSE = MAKE_CALL+1;	
	public static final int GET_URI_INFO = 117;	
	public static final int GET_URI_INFO_RESPONSE = GET_URI_INFO+1;
	public static final int NEW_DATA_FROM_PLANET = 113;	
	public static final int NEW_DATA_FROM_CLIENT = 112;
	public static final int GET_EVENT_FROM_TO = 110;
	public static final int GET_EVENT_FROM_TO_RESPONSE = GET_EVENT_FROM_TO+1;
	public static final int MERGE_WITH_CONTACT = 112;
	public static final int MERGE_WITH_CONTACT_RESPONSE = MERGE_WITH_CONTACT+1;
	public static final int IS_LOGIN_FREE = 100;
	public static final int IS_LOGIN_FREE_RESPONSE = IS_LOGIN_FREE +1;
	public static final int IS_LOGIN_FREE_UTF = 120;
	public static final int IS_LOGIN_FREE_UTF_RESPONSE = IS_LOGIN_FREE_UTF +1;
	public static final int IS_DEVICE_NAME_FREE = 102;
	public static final int IS_DEVICE_NAME_FREE_RESPONSE = IS_DEVICE_NAME_FREE +1;
	public static final int IS_DEVICE_NAME_FREE_UTF = 122;
	public static final int IS_DEVICE_NAME_FREE_UTF_RESPONSE = IS_DEVICE_NAME_FREE_UTF +1;
	public static final int  LIST_MY_DEVICE_APPLICATIONS = 104;
	public static final int  LIST_MY_DEVICE_APPLICATIONS_RESPONSE = 105;
	public static final int  INSTALL_APPLICATION = 118;
	public static final int  INSTALL_APPLICATION_RESPONSE = INSTALL_APPLICATION+1;
	public static final int  LIST_ALL_DEVICE_APPLICATIONS = 102;
	public static final int  LIST_ALL_DEVICE_APPLICATIONS_RESPONSE = 103;
	public static final int  NEW_APPLICATION_AVAILABLE = 122;
	public static final int  GET_EVENT_FROM_TO2   = 116;
	public static final int  GET_EVENT_FROM_TO2_RESPONSE = GET_EVENT_FROM_TO2+1;	
	public static final int  GET_RLIVE_BOARD = 112;
	public static final int  GET_RLIVE_BOARD_RESPONSE =GET_RLIVE_BOARD+1;	
	/**
	 * Derived as GET_MEDIA_INFO + 2, that is 106 with reply 107; getLiveBoardStatus sends it to a
	 * board service, not to the media service.
	 */
	public static final int  GET_LIVE_BOARD_STATUS = GET_MEDIA_INFO+2;
	public static final int  GET_LIVE_BOARD_STATUS_RESPONSE = GET_LIVE_BOARD_STATUS+1;	
	public static final int GET_EVENT_BY_ID_LIST2 = 118;
	public static final int GET_EVENT_BY_ID_LIST2_RESPONSE = GET_EVENT_BY_ID_LIST2+1;
	public static final int NEW_OR_UPDATE_EVENT = 120;
	public static final int NEW_INC_SMS_BACKUP=124;
	/**
	 * Derived as JL_UPDATE_MESSAGE + 4, that is 166.
	 */
	public static final int P2P_UPDATE_MESSAGE=JL_UPDATE_MESSAGE+4;
	public static final int NEW_INC_SMS_BACKUP_RESPONSE=NEW_INC_SMS_BACKUP+1;
	public static final int GET_SPECIFIC_DEVICE_MEDIA_INFO=136;
	public static final int GET_SPECIFIC_DEVICE_MEDIA_INFO_RESPONSE=GET_SPECIFIC_DEVICE_MEDIA_INFO+1;
	public static final int LIST_ROOMS=100;
	public static final int LIST_ROOMS_RESPONSE=LIST_ROOMS+1;
	public static final int JOIN_ROOM=108;
	public static final int JOIN_ROOM_RESPONSE=JOIN_ROOM+1;
	public static final int LEAVE_ROOM=110;
	public static final int LEAVE_ROOM_RESPONSE=LEAVE_ROOM+1;
	public static final int PLAY_MEDIA_OBJECT=120;
	public static final int PLAY_MEDIA_OBJECT_RESPONSE=PLAY_MEDIA_OBJECT+1;
	public static final int PAUSE_MEDIA=122;
	public static final int PAUSE_MEDIA_RESPONSE=PAUSE_MEDIA+1;
	public static final int NEXT_TRACK=130;
	public static final int NEXT_TRACK_RESPONSE=NEXT_TRACK+1;
	public static final int PLAYLIST_UPDATED=119;
	public static final int MEDIA_UPDATED=118;
	public static final int MEDIA_AVAILABLE_TO_DOWNLOAD=154;
	public static final int PLAYLIST_AVAILABLE_TO_DOWNLOAD=155;
	public static final int MOD_SINGLE_SIGNON_LOGIN=153;
	public static final int MOD_SINGLE_SIGNON_LOGIN_RESPONSE=MOD_SINGLE_SIGNON_LOGIN+1;
	public static final int GET_TELCO_BILL_SEQUENCE=110;
	public static final int GET_TELCO_BILL_SEQUENCE_RESPONSE=GET_TELCO_BILL_SEQUENCE+1;
	public static final int INSERT_GPS_LOG=100;
	public static final int INSERT_GPS_LOG_RESPONSE=INSERT_GPS_LOG+1;
	public static final int LIST_AVAILABLE_SMS_BACKUPS=100;
	public static final int LIST_AVAILABLE_SMS_BACKUPS_RESPONSE=LIST_AVAILABLE_SMS_BACKUPS+1;
	public static final int INC_SMS_BACKUP=126;
	public static final int INC_SMS_BACKUP_RESPONSE=(INC_SMS_BACKUP+1);
	public static final int INC_AB_BACKUP_COMPLETE=134;
	public static final int INC_AB_BACKUP_COMPLETE_RESPONSE=(INC_AB_BACKUP_COMPLETE+1);
	public static final int INC_SMS_BACKUP_COMPLETE=128;
	public static final int INC_SMS_BACKUP_COMPLETE_RESPONSE=(INC_SMS_BACKUP_COMPLETE+1);
	public static final int NEW_INC_AB_BACKUP=130;
	public static final int NEW_INC_AB_BACKUP_RESPONSE=(NEW_INC_AB_BACKUP+1);
	public static final int LIST_AVAILABLE_AB_BACKUPS=110;
	public static final int LIST_AVAILABLE_AB_BACKUPS_RESPONSE=LIST_AVAILABLE_AB_BACKUPS+1;
	public static final int INC_AB_BACKUP=132;
	public static final int INC_AB_BACKUP_RESPONSE=(INC_AB_BACKUP+1);
	public static final int LOCK_DEVICE=121;
	public static final int LOCK_DEVICE_RESPONSE=LOCK_DEVICE+1;	
	public static final int HOSTER_USER_VALIDATION=138;
	public static final int HOSTER_USER_VALIDATION_RESPONSE=HOSTER_USER_VALIDATION+1;
	public static final int NOTIFY_FOLDER_SHARE_IMPORT=117;
	public static final int NOTIFY_FOLDER_SHARE_EXPORT=118;
	public static final int GET_MEDIA_PLAYER_STATUS=126;
	public static final int GET_MEDIA_PLAYER_STATUS_RESPONSE=GET_MEDIA_PLAYER_STATUS+1;
	public static final int MOUSE_MOVE=102;
	public static final int MOUSE_BUTTON=103;
	public static final int MOUSE_CLICK=104;
	public static final int MOUSE_DOUBLE_CLICK=105;
	final public static int GET_USER_SETTINGS=126;
	final public static int GET_USER_SETTINGS_RESPONSE=GET_USER_SETTINGS+1;
	final public static int GET_USER_FLAGS=122;
	final public static int GET_USER_FLAGS_RESPONSE=GET_USER_FLAGS+1;
	final public static int GET_MEDIA_URLLIST=128;
	final public static int GET_MEDIA_URLLIST_RESPONSE=GET_MEDIA_URLLIST+1;	
	final public static int GET_MAINTAINANCE_STATUS=100;
	final public static int GET_MAINTAINANCE_STATUS_RESPONSE=GET_MAINTAINANCE_STATUS+1;
	final public static int GET_MEDIA_PERMANENT_URL_LIST=132;
	final public static int GET_MEDIA_PERMANENT_URL_LIST_RESPONSE=GET_MEDIA_PERMANENT_URL_LIST+1;
	final public static int GET_WIPE_CAPABILITIES=106;
	final public static int GET_WIPE_CAPABILITIES_RESPONSE=GET_WIPE_CAPABILITIES+1;
	final public static int GET_DEVICE_SETTINGS=124;
	final public static int GET_DEVICE_SETTINGS_RESPONSE=GET_DEVICE_SETTINGS+1;	
	public static final int GET_TEMPORARY_FOLDER=172;
	public static final int GET_TEMPORARY_FOLDER_RESPONSE=GET_TEMPORARY_FOLDER+1;
	public static final int LIST_PAYMENT_METHODS = 104;
	public static final int LIST_PAYMENT_METHODS_RESPONSE = 105;
	/**
	 * 100+4 is folded by the compiler to 104, the same value as GET_ZENVODOR_DEVICE_LIST,
	 * GET_NEW_UUID and GET_MEDIA_INFO.
	 */
	public static final int GET_PACKAGE_STRING=100+4;
	public static final int GET_PACKAGE_STRING_RESPONSE=GET_PACKAGE_STRING+1;
	public static final int GET_TRANSCODED_AUDIO=134;
	public static final int GET_TRANSCODED_AUDIO_RESPONSE=GET_TRANSCODED_AUDIO+1;
	public static final int GET_TRANSCODED_AUDIO_FROM_MESSAGE=130;
	public static final int GET_TRANSCODED_AUDIO_FROM_MESSAGE_RESPONSE=GET_TRANSCODED_AUDIO_FROM_MESSAGE+1;
	public static final int GET_MEDIA_ID_FROM_OBJECT_UUID=117;
	public static final int GET_MEDIA_ID_FROM_OBJECT_UUID_RESPONSE=GET_MEDIA_ID_FROM_OBJECT_UUID+1;
	public static final int GET_LAST_N_FILES=148;
	public static final int GET_LAST_N_FILES_RESPONSE=GET_LAST_N_FILES+1;
	public static final int GET_STORAGE_OVERVIEW=151;
	public static final int GET_STORAGE_OVERVIEW_RESPONSE=GET_STORAGE_OVERVIEW+1;	
	public static final int GET_STORAGE_OVERVIEW2=178;
	public static final int GET_STORAGE_OVERVIEW2_RESPONSE=GET_STORAGE_OVERVIEW2+1;
	public static final int GET_JAM_PURCHASES =134;
	public static final int GET_JAM_PURCHASES_RESPONSE=GET_JAM_PURCHASES +1;
	/**
	 * Capture kinds for getUseCamera's getVideo byte: GET_VIDEO is GET_SNAPSHOT + 1, so 0 and 1.
	 */
	public static final short GET_SNAPSHOT=0;
	public static final short GET_VIDEO =GET_SNAPSHOT+1;
	public static final int GET_ZENVODOR_DEVICE_LIST=100+4;
	public static final int GET_ZENVODOR_DEVICE_LIST_RESPONSE=GET_ZENVODOR_DEVICE_LIST+1;
	public static final int MERGE_CONTACTS=114;
	public static final int MERGE_CONTACTS_RESPONSE=MERGE_CONTACTS+1;
	public static final int GET_EXPORTED_OBJECT=118;
	public static final int GET_EXPORTED_OBJECT_RESPONSE=GET_EXPORTED_OBJECT+1;
	public static final int GET_EXPORTED_OBJECT2=130;
	public static final int GET_EXPORTED_OBJECT2_RESPONSE=GET_EXPORTED_OBJECT2+1;
	public static final int LEAVE_COMMUNITY=164;
	public static final int LEAVE_COMMUNITY_RESPONSE=LEAVE_COMMUNITY+1;
	public static final int GET_ZENVODOR_MODULATOR_FROM_USERNAME=116;
	public static final int GET_ZENVODOR_MODULATOR_FROM_USERNAME_RESPONSE=GET_ZENVODOR_MODULATOR_FROM_USERNAME+1;
	public static final int MAP_MSISDN_TO_ACCOUNT=158;
	public static final int MAP_MSISDN_TO_ACCOUNT_RESPONSE=MAP_MSISDN_TO_ACCOUNT+1;
	public static final int INVITE_NEW_COMMUNITY_MEMBERS=160;
	public static final int INVITE_NEW_COMMUNITY_MEMBERS_RESPONSE=INVITE_NEW_COMMUNITY_MEMBERS+1;
	public static final int GET_REMOTE_CONTROLLERS=129;
	public static final int GET_REMOTE_CONTROLLERS_RESPONSE=GET_REMOTE_CONTROLLERS+1;
	public static final int GET_NEW_UUID=104;
	public static final int GET_NEW_UUID_RESPONSE=GET_NEW_UUID+1;	
	public static final int GET_FOLDER_INFO=108;
	public static final int GET_FOLDER_INFO_RESPONSE=GET_FOLDER_INFO+1;
	public static final int GET_HOSTER_PROPERTIES=146;
	public static final int GET_HOSTER_PROPERTIES_RESPONSE=GET_HOSTER_PROPERTIES+1;	
	public static final int GET_HOSTER_PRODUCTS=110;
	public static final int GET_HOSTER_PRODUCTS_RESPONSE=GET_HOSTER_PRODUCTS+1;
	public static final int GET_SHORT_DEVICE_INFO2=106;
	public static final int GET_SHORT_DEVICE_INFO2_RESPONSE=GET_SHORT_DEVICE_INFO2+1;
	public static final int GET_VIEW_PORT=111;
	public static final int GET_VIEW_PORT_RESPONSE=GET_VIEW_PORT+1;
	public static final int INVITE_THIRDPARTY=107;
	public static final int INVITE_THIRDPARTY_RESPONSE=INVITE_THIRDPARTY+1;
	public static final short	MSISDN_STATUS_OK=0;				
	public static final short	MSISDN_STATUS_FAILED_TO_MAP=1;				
	public static final short	MSISDN_STATUS_ERROR_MAPPING_EXISTS=2;				
	public static final short	MSISDN_STATUS_UPGRADE_AVAILABLE=3;
	public static final int GET_DEVICE_PLAYLISTS=144;
	public static final int GET_DEVICE_PLAYLISTS_RESPONSE=GET_DEVICE_PLAYLISTS+1;
	public static final int GET_PUBLICATION_INSTANCES=120;
	public static final int GET_PUBLICATION_INSTANCES_RESPONSE=GET_PUBLICATION_INSTANCES+1;
	public static final int GET_PUBLICATION_INSTANCE_OBJECT_LIST=122;
	public static final int GET_PUBLICATION_INSTANCE_OBJECT_LIST_RESPONSE=GET_PUBLICATION_INSTANCE_OBJECT_LIST+1;
	public static final int GET_MEDIA_FOLDERS=116;
	public static final int GET_MEDIA_FOLDERS_RESPONSE=GET_MEDIA_FOLDERS+1;
	public static final int GET_MATCHING_DUPLICATES=110;
	public static final int GET_MATCHING_DUPLICATES_RESPONSE=GET_MATCHING_DUPLICATES+1;
	public static final int GET_REMOTE_CONTROL_LIST=100;
	public static final int GET_REMOTE_CONTROL_LIST_RESPONSE=GET_REMOTE_CONTROL_LIST+1;
	public static final int INTERNAL_SIMPLE_SEARCH=102;
	public static final int GET_NOTES=112;
	public static final int GET_NOTES_RESPONSE=GET_NOTES+1;	
	public static final int GET_OBJECT=114;
	public static final int GET_OBJECT_RESPONSE=GET_OBJECT+1;
	public static final int GET_NOTES2=114;
	public static final int GET_NOTES2_RESPONSE=GET_NOTES2+1;
	public static final int GET_OBJECT_INFO=116;
	public static final int GET_OBJECT_INFO_RESPONSE=GET_OBJECT_INFO+1;
	public static final int GET_OBJECT_INFO_EXTENDED=136;
	public static final int GET_OBJECT_INFO_EXTENDED_RESPONSE=GET_OBJECT_INFO_EXTENDED+1;
	public static final int GET_NOTE_STATUS=118;
	public static final int GET_NOTE_STATUS_RESPONSE=GET_NOTE_STATUS+1;
	public static final int GET_FILE=106;
	public static final int GET_FILE_RESPONSE=GET_FILE+1;
	public static final int GET_DRIVES=100;
	public static final int GET_DRIVES_RESPONSE=GET_DRIVES+1;
	public static final int GET_DIR_ENTRIES=102;
	public static final int GET_DIR_ENTRIES_RESPONSE=GET_DIR_ENTRIES+1;
	public static final int LS=112;
	public static final int LS_RESPONSE=LS+1;
	public static final int GET_MEDIA_LIST=110;
	public static final int GET_MEDIA_LIST_RESPONSE=GET_MEDIA_LIST+1;
	public static final int GET_PLAYLIST=108;
	public static final int GET_PLAYLIST_RESPONSE=GET_PLAYLIST+1;
	public static final int GET_NEW_UUIDS=154;
	public static final int GET_NEW_UUIDS_RESPONSE=GET_NEW_UUIDS+1;	
	public static final int GET_SHORT_DEVICE_INFO=100;
	public static final int GET_SHORT_DEVICE_INFO_RESPONSE=GET_SHORT_DEVICE_INFO+1;
	public static final int GET_NOTES_BY_IDLIST=120;
	public static final int GET_NOTES_BY_IDLIST_RESPONSE=GET_NOTES_BY_IDLIST+1;
	public static final int GET_NOTES_BY_IDLIST2=122;
	public static final int GET_NOTES_BY_IDLIST2_RESPONSE=GET_NOTES_BY_IDLIST2+1;
	private static final long PING_SIZE=25;


	/**
	 * Packet service identifiers, RPC identifiers and message type codes.
	 */


	public static final long PN_ACTIONS_RPC = 10000 + 15;
	public static final long PN_ADDRESS_BOOK_RPC = 19000 + 6;
	public static final short PN_DEV_CON_STATUS_OK = 1;

	public static final long PN_WORMHOLE =  51;
	/**
	 * 10000 + 51 = 10051.
	 */
	public static final long PN_WORMHOLE_RPC = 10000 + PN_WORMHOLE;

	public static final long PN_SYS_ACCOUNT =  52;
	/**
	 * 10000 + 52 = 10052; the quota and usage requests use it as both source and destination.
	 */
	public static final long PN_SYS_ACCOUNT_RPC = 10000 + PN_SYS_ACCOUNT;

	public static final long PN_GLOBAL_REGISTRATION = 53;
	/**
	 * Not derived from PN_GLOBAL_REGISTRATION like its neighbours; it is the literal 1001, the
	 * service the registration, login-name and validation builders address.
	 */
	public static final long PN_GLOBAL_REGISTRATION_RPC = 1001;

	public static final long PN_LIVEBOARD2 = 0x39;
	/**
	 * 0x39 is 57, so this is 19057, the service of the board content and board update requests.
	 */
	public static final long PN_LIVEBOARD2_RPC = 19000 + PN_LIVEBOARD2;

	public static final long PN_BIG = 666;
	public static final long PN_BIG_RPC = 10000 + PN_BIG;

	/**
	 * 10501, used as the source service of the browser-side builders such as
	 * createBrowserCommunityFolder, createSecretFolder and the settings requests.
	 */
	public static final long PN_MEDIA_BROWSER = 10000 + 501;

	/**
	 * 10009, the destination of the device list and device info requests.
	 */
	public static final long PN_DEVICE_RPC = 10000 + 9;

	public static final long PN_PRESENCE_RPC = 10000 + 8;	
	/**
	 * 10004; createFTPPacket and getFTPHeader both hard-wire this as the destination service.
	 */
	public static final long PN_FTP_RPC = 10000 + 4;	

	public static final long PN_UTILS = 0;
	/**
	 * 19000 + 0 = 19000, the service of contact, community, device and location utilities.
	 */
	public static final long PN_UTILS_RPC = 19000 + PN_UTILS;

	/**
	 * createLogin addresses source and destination service 1, the value of PN_GREETINGS.
	 */
	public static final long PN_GREETINGS = 1;	
	public static final long PN_TERMINATION = 2;

	public static final long PN_SETUP_HELPER = 2;	
	public static final long PN_SETUP_HELPER_RPC = 19000 + PN_SETUP_HELPER;

	public static final long PN_PERSONAL_INFO = 3;	
	public static final long PN_PERSONAL_INFO_RPC = 19000 + PN_PERSONAL_INFO;

	public static final long PN_INVITE = 34;	
	public static final long PN_INVITE_RPC = 19000 +   PN_INVITE;	

	public static final long PN_ECHO = 5;

	public static final long PN_FTP = 4;

	/**
	 * 10006, the service of the community and contact list requests.
	 */
	public static final long PN_COMM_RPC = 10000 + 6;	

	public static final long PN_MEDIA = 7;	
	/**
	 * 10007, the destination of the folder info requests.
	 */
	public static final long PN_MEDIA_RPC = 10000 + PN_MEDIA;

	public static final long PN_SECURITY = 8;	
	public static final long PN_SECURITY_RPC = 19000 + PN_SECURITY;

	/**
	 * 10011, the destination of the ping, GPS and MNO log packets.
	 */
	public static final long PN_DEVPRES_RPC = 10000 + 11;
	public static final long PN_REMOTE_CONTROL_RPC = 19000 + 7;

	public static final long PN_SETUP_RPC = 10000 + 10;

	public static final long PN_SNYPP_RPC = 10000 + 17;


	/**
	 * The literals 0 and 81 written by getPackageString and checkInstallerAndGetHosters equal
	 * these values but are not read from them, so changing these constants alone leaves those
	 * packets unchanged.
	 */
	public static final long SETUP_MAJOR_RELEASE =0;
	public static final long SETUP_MINOR_RELEASE =81;

	public static final long PN_PLANET_MEDIA = 0x2A;
	/**
	 * 0x2A is 42, so this is 19042, the destination of every media playback and media info
	 * builder.
	 */
	public static final long PN_PLANET_MEDIA_RPC = 19000 + PN_PLANET_MEDIA;

	public static final long PN_DEV_CON = 23;
	public static final long PN_DEV_CON_RPC = 19000 +   PN_DEV_CON;

	public static final long PN_PLANET_SEARCH = 0x38;
	/**
	 * 0x38 is 56, so this is 19056, used by getAvailablePlugins and simpleSearch.
	 */
	public static final long PN_PLANET_SEARCH_RPC = 19000 + PN_PLANET_SEARCH;

	public static final long PN_SEND_FILE = 24;
	public static final long PN_SEND_FILE_RPC = 19000 + PN_SEND_FILE;

	public static final long PN_SHARED_FOLDER =   35;
	public static final long PN_SHARED_FOLDER_RPC = 19000 +   PN_SHARED_FOLDER;  

	/**
	 * Starcom, JamLoco, CamJam and Starcom2 ids are literals rather than 19000 + n: 19055, 19060,
	 * 19062 and 19063.
	 */
	public static final long PN_STARCOM_RPC = 19055;  

	public static final long PN_JAMLOCO_RPC = 19060;  
	public static final long PN_CAMJAM_RPC = 19062;  

	public static final long PN_STARCOM2_RPC = 19063;  

	public static final int PURCHASE_MSTORE_APPLICATION = 108;

	public static final int PURCHASE_MSTORE_APPLICATION_RESPONSE = 109;   

	public static final long PN_PUSH_NOTIFICATION =  64;
	/**
	 * 19000 + 64 = 19064, used by registerServicePushNotification.
	 */
	public static final long PN_PUSH_NOTIFICATION_RPC = 19000 +   PN_PUSH_NOTIFICATION;

	// Notes
	public static final long PN_NOTES = 14;	
	public static final long PN_NOTES_RPC = 19000 +   PN_NOTES;


	// Chat
	public static final long PN_CHAT = 21;	
	public static final long PN_CHAT_RPC = 19000 +  PN_CHAT;

	// Events
	public static final long PN_EVENTS = 13;	
	public static final long PN_EVENTS_RPC = 19000 +    PN_EVENTS;

	// Calendar
	public static final long PN_CALENDAR = 15;	
	public static final long PN_CALENDAR_RPC = 19000 +   PN_CALENDAR;

	// Publish

	public static final long PN_PUBLISH = 19;	
	public static final long PN_PUBLISH_RPC = 19000 +  PN_PUBLISH;




	// DRPC

	 public static final int SYSTEM_UPDATE_CHECK= 100;
	 public static final int SYSTEM_UPDATE_CHECK_RESPONSE =  101;
	 
	 /**
	  * Registration commands for createRegistrationPacket: the byte-array forms use 106 and 108,
	  * the UTF string forms 120 and 122.
	  */
	 public static final int REGISTER_STAGE1 = 106;
	 public static final int REGISTER_STAGE1_RESPONSE = 107;
	 public static final int REGISTER_STAGE1_UTF = 120;
	 public static final int REGISTER_STAGE1_UTF_RESPONSE = 121;

	 public static final int REGISTER_STAGE2 = 108;
	 public static final int REGISTER_STAGE2_RESPONSE= 109;
	 
	 public static final int REGISTER_STAGE2_UTF = 122;
	 public static final int REGISTER_STAGE2_UTF_RESPONSE= 123;


	 /**
	  * Same value 106 as REGISTER_STAGE1, kept apart by being sent to PN_PUSH_NOTIFICATION_RPC
	  * rather than the setup service.
	  */
	 public static final int REGISTER_SERVICE_PUSH_NOTIFICATION= 106;
	 public static final int REGISTER_SERVICE_PUSH_NOTIFICATION_RESPONSE= 107;
	 
	 public static final int REGISTER_PUSH_NOTIFICATION = 155;

	//PROGRESS

	 public static final int PROGRESS_NOTIFY = 90; 

	// PRINT PROTOCOL
	 public static final int REQUEST_FOR_PRINTERS = 104;
	 public static final int REQUEST_FOR_PRINTERS_RESPONSE = 105;			 
	 /**
	  * Client asks the the server to (make the planet) print the payload
	  */
	 public static final int PRINT_TEXT = 102;       
	 public static final int PRINT_TEXT_RESPONSE = 103;      			 

	 public static final int REQUEST_FOR_PRINTER_CAPABILITIES = 106;
	 public static final int REQUEST_FOR_PRINTER_CAPABILITIES_RESPONSE = 107;			 
	//LIVE BOARDS

	public static final int RELEASE_LIVE_BOARD =104;
	public static final int RELEASE_LIVE_BOARD_RESPONSE =105;
	public static final int SC1_CREATE_ROOM =102;
	public static final int SC1_CREATE_ROOM_RESPONSE =103;

	public static final int SC1_JOIN_ROOM =108;
	public static final int SC1_JOIN_ROOM_RESPONSE =109;

	public static final int SC1_NEW_DATA_FROM_PLANET =113;

	public static final int SEND_KEY_PRESS = 109;
	public static final int SEND_KEY_SEQUENCE = 110;
	public static final int STOP_BOARD_UPDATES = 106;
	public static final int STOP_BOARD_UPDATES_RESPONSE = 107;
	public static final int STOP_ATTRIBUTE_UPDATES = 112;
	public static final int STOP_ATTRIBUTE_UPDATES_RESPONSE = 113;
	public static final int REQUEST_A_MEETING= 132;
	public static final int REQUEST_A_MEETING_RESPONSE= 133;
	public static final int REQUEST_CONTACT_LOCATION = 111;
	public static final int REQUEST_CONTACT_LOCATION_RESPONSE = 112;
	public static final int REQUEST_CREDENTIAL_RESET = 142;
	public static final int REQUEST_CREDENTIAL_RESET_RESPONSE = 143;
	public static final int SET_USER_INFO = 104;
	public static final int SET_USER_INFO_RESPONSE = 105;
	public static final int UPDATE_CURRENT_PRODUCT = 118;
	public static final int UPDATE_CURRENT_PRODUCT_RESPONSE = 119;
	public static final int SET_DEFAULT_PAYMENT_METHOD = 108;
	public static final int SET_DEFAULT_PAYMENT_METHOD_RESPONSE =109;
	public static final int SHUTDOWN =107;
	public static final int SHUTDOWN_RESPONSE = 108;
	public static final int SET_READ_ACCESS = 132;
	public static final int SET_READ_ACCESS_RESPONSE = 133;
	public static final int SC1_LIST_ROOMS =              100;
	public static final int SC1_LIST_ROOMS_RESPONSE =     101;
	public static final int SC1_ADD_CHANNEL =             104;
	public static final int SC1_ADD_CHANNEL_RESPONSE =    105;
	public static final int SC1_REMOVE_CHANNEL =          106;
	public static final int SC1_REMOVE_CHANNEL_RESPONSE = 107;
	 public static final int SC1_NEW_DATA_FROM_CLIENT = 112;
	 public static final int SC1_ROOM_UPDATE =            114;
	 public static final int SC1_LEAVE_ROOM =              110;
	 public static final int SC1_LEAVE_ROOM_RESPONSE =     111;
	 public static final int SC1_INCOMING_CALL =          115;
	 public static final int SC1_INCOMING_CALL_RESPONSE = 116;
	 public static final int SC1_REQUEST_CALL =          117;
	 public static final int SC1_REQUEST_CALL_RESPONSE = 117;
	 
	 public static final int SC1_CLEAN_ROOM =          118;
	 public static final int SC1_CLEAN_ROOM_RESPONSE = 119;
	 
	 public static final int SYNC_BOARD = 108;
	 public static final int SYNC_BOARD_RESPONSE = 109;
	 
	 public static final int SEND_MY_LOCATION = 116;
	 public static final int SEND_MY_LOCATION_RESPONSE = 117;
	 
	 public static final int ROOM_UPDATE     = 114;
	 
	 

	// Remote

	public static final long PN_REMOTE = 22;
	public static final long PN_REMOTE_RPC = 19000 +   PN_REMOTE;




	public static final long PN_CONTACTS =  30;
	public static final long PN_CONTACTS_RPC = 10000 +   PN_CONTACTS;  

	public static final long PN_MEDIA_UTILITIES = 41;
	public static final long PN_MEDIA_UTILITIES_RPC = 19000 + PN_MEDIA_UTILITIES;
	
	public static final long PN_SETUP = 10;

	public static final long PN_DEVICEID = 6;

	public static final long PN_PRINT = 18;
	public static final long PN_PRINT_RPC = 19000 + PN_PRINT;

	public static final long PN_USER_PRES = 25;
	public static final long PN_USER_PRES_RPC = 19000 + PN_USER_PRES;

	public static final long PN_PLANET_SETTINGS = 26;
	public static final long PN_PLANET_SETTINGS_RPC = 19000 + PN_PLANET_SETTINGS;

	public static final long PN_MOBILE_BACKUP = 38;
	public static final long PN_MOBILE_BACKUP_RPC = 19000 + PN_MOBILE_BACKUP;

	public static final long PN_PDF_PREVIEW = 39;
	public static final long PN_PDF_PREVIEW_RPC = 19000 + PN_PDF_PREVIEW;

	public static final long PN_APPLICAION_BACKUP = 40;
	public static final long PN_APPLICATION_BACKUP_RPC = 19000 + PN_APPLICAION_BACKUP;

	public static final long PN_DEVICE_UTIL = 43;
	public static final long PN_DEVICE_UTIL_RPC = 19000 + PN_DEVICE_UTIL;

	public static final long PN_MAINTAINANCE_MODE = 46;
	public static final long PN_MAINTAINANCE_MODE_RPC = 19000 + PN_MAINTAINANCE_MODE;

	public static final int SEARCH_CONTACT= 108;
	public static final int SEARCH_CONTACT_RESPONSE= 109;			



//	FILE TRANSFER

	public static final int SEND_FILE =     100;
	public static final int SEND_FILE_RESPONSE =    101;
	public static final int RECEIVE_FILE =         104;

	public static final int PWD = 102;
	public static final int PWD_RESPONSE = 103;


	//INVITE RPC

	public static final int SEND_VALIDATION_SMS = 114;
	public static final int SEND_VALIDATION_SMS_RESPONSE = 115;

	public static final int SEND_SMS = 127;
	public static final int SEND_SMS_RESPONSE = 128;

	public static final int START_PHONE_VALIDATION = 134;
	public static final int START_PHONE_VALIDATION_RESPONSE = 135;

	public static final int SEND_CHAT_MESSAGE = 106;
	public static final int SEND_CHAT_MESSAGE_RESPONSE = 107;

	public static final int UPDATE_CHAT_MESSAGE = 112;
	public static final int UPDATE_CHAT_MESSAGE_RESPONSE = 113;

	public static final int UPDATE_CHAT_SESSION = 110;
	public static final int UPDATE_CHAT_SESSION_RESPONSE = 111;


	
	
	//==============================================================
	// REMOTE COMMANDS
	//==============================================================
	
	public static final  int SET_MY_PRESENCE              =105;
	public static final  int SET_MY_PRESENCE_RESPONSE     =106;
	
    public static final  int SIMPLE_SEARCH                =103;
    public static final  int SIMPLE_SEARCH_RESPONSE       =104;
    
	
    public static final  int RENAME_COMMUNITY_FOLDER      =  148;
	public static final  int RENAME_COMMUNITY_FOLDER_RESPONSE  = 149;
	 
    public static final  int SEARCH_MEDIA       =106;
    public static final  int SEARCH_MEDIA_RESPONSE       =107;


	public static final int RENAME_OBJECT    =   142;    
	public static final int RENAME_OBJECT_RESPONSE    =   143;    

	public static final int SEND_OBJECT_BY_EMAIL = 146;	
	public static final int SEND_OBJECT_BY_EMAIL_RESPONSE =147;	
	
	
	public static final  int SEARCH_DEVICE_MEDIA =142;
	public static final  int SEARCH_DEVICE_MEDIA_RESPONSE =143;
	
	public static final int SET_PLUGIN_CREDENTIAL = 110;
	public static final int SET_PLUGIN_CREDENTIAL_RESPONSE = 111;
	
	public static final int SET_USER_FLAGS = 124;
	public static final int SET_USER_FLAGS_RESPONSE = 125;

	public static final int UPDATE_CONTACT_DETAILS = 116;
	public static final int UPDATE_CONTACT_DETAILS_RESPONSE = 117;

	public static final int UPDATE_CONTACT_PUSH =  126;

	// ===============================================================
	// MEDIA
	// ===============================================================
	public static final int RESUME_MEDIA =     128;
	public static final int RESUME_MEDIA_RESPONSE =    129;

	public static final int TRANSCODE_MEDIA =     110;
	public static final int TRANSCODE_MEDIA_RESPONSE =    111;
	
	
	
	public static final  int SET_REPEAT_STATUS            =170;
	public static final  int SET_REPEAT_STATUS_RESPONSE   =171;

	public static final  int SET_SHUFFLE_STATUS           =168;
	public static final  int SET_SHUFFLE_STATUS_RESPONSE  =169;
	
	public static final  int SET_DEVICE_STATUS            =102;
	public static final  int SET_DEVICE_STATUS_RESPONSE   =103;

	
	
	
	public static final  int SET_VOLUME =     134;
	public static final  int SET_VOLUME_RESPONSE =     135;
	
	public static final  int STOP_MEDIA =     124;
	public static final  int STOP_MEDIA_RESPONSE =     125;
	
	public static final  int PREVIOUS_TRACK =132;
	public static final  int PREVIOUS_TRACK_RESPONSE =   133;
	
	

	public static final  int SET_DEVICE_LOCATION          =100;
	public static final  int SET_DEVICE_LOCATION_RESPONSE =101;
	
	public static final  int RENAME_DEVICE          =118;
	public static final  int RENAME_DEVICE_RESPONSE =119;
	
	
	
	public static final  int UNPUBLISH_OBJECT       =106;
	public static final  int UNPUBLISH_OBJECT_RESPONSE      =107;
	
	public static final  int RESET_PASSWORD       = 110;	
	public static final  int RESET_PASSWORD_RESPONSE      =111;	

	public static final  int SHOW_SIMPLE_ALERT_DIALOG = 106;
	public static final  int SHOW_SIMPLE_ALERT_DIALOG_RESPONSE = 107;

	public static final  int SHOW_VALIDATE_PASSWORD_DIALOG = 108;
	public static final  int SHOW_VALIDATE_PASSWORD_DIALOG_RESPONSE = 109;

	public static final  int SHOW_CHANGE_PASSWORD_DIALOG       = 112;	
	public static final  int SHOW_CHANGE_PASSWORD_DIALOG_RESPONSE      =113;	
	
	public static final  int SHOW_CHANGE_PASSWORD_DIALOG_CLIENT       = 114;	
	public static final  int SHOW_CHANGE_PASSWORD_DIALOG_CLIENT_RESPONSE      =115;	
	
	public static final  int PUT_FILE = 108;
	public static final  int PUT_FILE_RESPONSE = 109;

	public static final  int PUT_FILE_DATA = 110;	
	public static final  int PUT_FILE_DATA_RESPONSE = 111;	
	
	public static final  int RECEIVE_FILE_RESPONSE = 105;	
	
	public static final  int PUT_OBJECT = 120;
	public static final  int PUT_OBJECT_RESPONSE = 121;

	public static final  int PUT_OBJECT_DATA = 122;	
	public static final  int PUT_OBJECT_DATA_RESPONSE = 123;	
	
	public static final int RATE_JAMMER = 136;
	public static final int RATE_JAMMER_RESPONSE = 137;
	
	
	public static final int REGISTER_CAM = 128;
	public static final int REGISTER_CAM_RESPONSE = 129;
	
	public static final int REMOVE_CAM_FROM_CHANNEL = 120;
	public static final int REMOVE_CAM_FROM_CHANNEL_RESPONSE = 121;
	
	public static final int TRANSFER_OBJECT =  164;	
	public static final int TRANSFER_OBJECT_RESPONSE =  165;	

	public static final int PUT_OBJECT_INTO_FOLDER =  134;	
	public static final int PUT_OBJECT_INTO_FOLDER_RESPONSE =  135;	

	public static final int REMOVE_CHANNEL = 106;
	public static final int REMOVE_CHANNEL_RESPONSE = 107;
	
	

	// ===============================================================
	// SHARD
	// ===============================================================

	public static final int SHARD_GET_CAM_LIST = 102;		
	public static final int SHARD_GET_CAM_LIST_RESPONSE = 103;	

	public static final int SHARD_GET_CHANNEL_CAM_LIST = 106;			
	public static final int SHARD_GET_CHANNEL_CAM_LIST_RESPONSE = 107;	

	public static final int SHARD_CHECK_CAM_CHANNEL_NAME_AVAILABILITY = 114;
	public static final int SHARD_CHECK_CAM_CHANNEL_NAME_AVAILABILITY_RESPONSE = 115;	

	public static final int SHARD_CREATE_CAM_CHANNEL = 118;
	public static final int SHARD_CREATE_CAM_CHANNEL_RESPONSE= 119;	

	public static final int SHARD_ADD_CAM_TO_CHANNEL= 126;			
	public static final int SHARD_ADD_CAM_TO_CHANNEL_RESPONSE= 127;	
	
	public static final int SHARD_REMOVE_CAM_FROM_CHANNEL = 122;			
	public static final int SHARD_REMOVE_CAM_FROM_CHANNEL_RESPONSE = 123;		

	public static final int SHARD_REGISTER_CAM = 130;			
	public static final int SHARD_REGISTER_CAM_RESPONSE = 131;	

	public static final int SHARD_GET_INFO = 137;			
	public static final int SHARD_GET_INFO_RESPONSE = 138;	
	
	
	//CHANNEL

	public static final int SHARD_SEND_MESSAGE= 156;
	public static final int SHARD_SEND_MESSAGE_RESPONSE= 157;

	public static final int SHARD_UPDATE_MESSAGE  = 164;
	public static final int SHARD_UPDATE_MESSAGE_RESPONSE = 165;

	public static final int SHARD_UPDATE_LIKE = 156;

	public static final int SHARD_GET_MESSAGES= 160;
	public static final int SHARD_GET_MESSAGES_RESPONSE= 161;
	
	//PUSH NOTIFICATION

	public static final int SEND_LB_EVENT = 108;
	/**
	 * The reply to a board event that expects one is 110, one above the request 109.
	 */
	public static final int SEND_LB_EVENT_WITH_RESPONSE = 109;
	public static final int SEND_LB_EVENT_WITH_RESPONSE_RESPONSE = 110;

	
	// ===============================================================
	// REPLY RESPONSE FLAG
	// ===============================================================
	public static final int REPLY_BIT = (1 << 15);
	
	
	/**
	 * Fixed peer id strings; createSpecialServerPacket, createCommPacket, createFTPPacket,
	 * createRegistrationPacket and updateFolderShareImport write the same text as literals rather
	 * than through these constants, so editing a constant here does not change those packets.
	 */
	public  static final String REGISTRATION_PID_SATURN =  "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
	public  static final String REGISTRATION_PID_NORMAL =  "1111111111111111111111111111111111111111";
	public  static final String SERVER_PID =  "1111111111111111111111111111111111111111";

	/***
	 * 
	 * WORMHOLE
	 */
	public static final int SEND_CALENDAR_EVENT            =  118;
	public static final int SEND_CALENDAR_EVENT_RESPONSE   =  119;
		
	public static final int RECEIVE_CALENDAR_EVENT        =  122;
	public static final int RECEIVE_CALENDAR_EVENT_RESPONSE        =  123;
	
	public static final int UPDATE_CALENDAR  =  108;
	public static final int UPDATE_CALENDAR_RESPONSE =  109;

	public static final int UPDATE_CALENDAR_EVENT  =  114;
	public static final int UPDATE_CALENDAR_EVENT_RESPONSE =  115;
	
	//NOTES

	public static final int SEND_NOTE		   =  109;
	public static final int SEND_NOTE_RESPONSE        =  110;

	public static final int RECEIVE_NOTE		   =  113;
	public static final int RECEIVE_NOTE_RESPONSE        =  114;

	//BACKUP LISTENER

	public static final int REPORT_CONTENT		   =  196;
	public static final int REPORT_CONTENT_RESPONSE        =  197;
	
	public static final int REMOVE_BACKUP        =  125;

	//BACKUP APPLICATION

	public static final int RESTORE_MESSAGE         = 104;
	public static final int RESTORE_MESSAGE_RESPONSE= 105;

	public static final int REMOVE_APPLICATION = 120;
	public static final int REMOVE_APPLICATION_RESPONSE = 121;
	
	public static final int REMOVE_APPLICATION_EVERYWHERE = 110;
	public static final int REMOVE_APPLICATION_EVERYWHERE_RESPONSE = 111;
		
	public static final int REMOVE_APPLICATION_FROM_DEVICE = 114;
	public static final int REMOVE_APPLICATION_FROM_DEVICE_RESPONSE = 115;
	
	public static final int RESTORE_APPLICATION_ON_DEVICE = 112;
	public static final int RESTORE_APPLICATION_ON_DEVICE_RESPONSE = 113;
	
	public static final int SYNC_ALL_FROM_DATETIME = 116;
	public static final int SYNC_ALL_FROM_DATETIME_RESPONSE = 117;
	
	public static final int REMOVE_ALL_DEVICE_ASSOCIATIONS = 108;
	public static final int REMOVE_ALL_DEVICE_ASSOCIATIONS_RESPONSE = 109;
		

	/***
	 *  CONTACTS
	 */		
	public static final int REMOVE_CONTACT = 106;
	public static final int REMOVE_CONTACT_RESPONSE = 107;

	public static final int RESTORE_ADDRESSBOOK_PARTIAL  = 136;
	public static final int RESTORE_ADRESSBOOK_PARTIAL_RESPONSE= 137;

	
	public static final int RESTORE_ADDRESSBOOK  = 114;
	public static final int RESTORE_ADRESSBOOK_RESPONSE= 115;

	public static final int UNDELETE_CONTACT_LIST  = 122;
	public static final int UNDELETE_CONTACT_LIST_RESPONSE= 123;

	public static final int UNDELETE_ALL = 124;
	public static final int UNDELETE_ALL_RESPONSE = 125;


	public static final int SHOW_WALL  = 116;


	// ---- 


    public static final int UPDATE_DEVICE_ASSOCIATION_MEDIA_PLAYLIST_RESPONSE = 161;
    public static final int UPDATE_DEVICE_ASSOCIATION_MEDIA_STATE = 156;
    public static final int UPDATE_DEVICE_ASSOCIATION_MEDIA_STATE_RESPONSE = 157;
    public static final int UPDATE_DEVICE_ASSOCIATION_PLAYLIST_STATE = 160;
    public static final int UPDATE_DEVICE_MEDIA_INFO = 148;
    public static final int UPDATE_DEVICE_MEDIA_INFO_RESPONSE = 149;
    public static final int UPDATE_DEVICE_PLAYLIST = 146;
    public static final int UPDATE_DEVICE_PLAYLIST_RESPONSE = 147;
    public static final int UPDATE_DEVICE_SETTINGS = 104;
    public static final int UPDATE_DEVICE_SETTINGS_RESPONSE = 105;
    public static final int UPDATE_EVENT = 102;
    public static final int UPDATE_EVENTS_STATUS = 116;
    public static final int UPDATE_EVENTS_STATUS_RESPONSE = 117;
    public static final int UPDATE_EVENT_RESPONSE = 103;
    public static final int UPDATE_FOLDER_SHARE_EXPORT = 106;
    public static final int UPDATE_FOLDER_SHARE_EXPORT_RESPONSE = 107;
    public static final int UPDATE_FOLDER_SHARE_IMPORT = 113;
    public static final int UPDATE_FOLDER_SHARE_IMPORT_RESPONSE = 114;
    public static final int UPDATE_MEDIA_INFO = 114;
    public static final int UPDATE_MEDIA_INFO_RESPONSE = 115;
    public static final int UPDATE_NOTE = 102;
    public static final int UPDATE_NOTE_RESPONSE = 103;
    public static final int UPDATE_OBJECT = 100;
    public static final int UPDATE_OBJECT_INFO_EXT = 144;
    public static final int UPDATE_OBJECT_INFO_EXT_RESPONSE = 145;
    public static final int UPDATE_OBJECT_RESPONSE = 101;
    public static final int UPDATE_PLAYLIST = 112;
    public static final int UPDATE_PLAYLIST_RESPONSE = 113;
    public static final int UPDATE_REPLACE_INFO = 142;
    public static final int UPDATE_REPLACE_INFO_RESPONSE = 143;
    public static final int UPDATE_USER_SETTINGS = 106;
    public static final int UPDATE_USER_SETTINGS_RESPONSE = 107;
    public static final int UPLOAD_DEVICE_MEDIA = 150;
    public static final int UPLOAD_DEVICE_MEDIA_RESPONSE = 151;
    public static final int UPLOAD_DEVICE_PLAYLIST = 152;
    public static final int UPLOAD_DEVICE_PLAYLIST_RESPONSE = 153;
    public static final int UPLOAD_TO_PLANET = 104;
    public static final int UPLOAD_TO_PLANET_RESPONSE = 105;
    public static final int USER_BEEP_AND_BUZZ = 100;
    public static final int USER_BEEP_AND_BUZZ_RESPONSE = 101;
    public static final int USER_VOICE_ANNOUNCE = 123;
    public static final int USER_VOICE_ANNOUNCE_RESPONSE = 124;
    public static final int USE_CAMERA = 131;
    public static final int USE_CAMERA_RESPONSE = 132;
    public static final int USE_PUBLISHING_SERVICE = 114;
    public static final int USE_PUBLISHING_SERVICE_RESPONSE = 115;

    public static final short UTIL_STATUS_OK = 0;

    public static final int VALIDATE_ACCESS_TOKEN = 108;
    public static final int VALIDATE_ACCESS_TOKEN_RESPONSE = 109;
    public static final int VALIDATE_PASSWORD_RESPONSE = 150;
    public static final int VIEW_CAMERA = 117;
    public static final int VIEW_CAMERA_RESPONSE = 118;
    public static final int VIEW_SCREEN = 113;
    public static final int VIEW_SCREEN_RESPONSE = 114;
    public static final int VOICE_ANNOUNCE = 119;
    public static final int VOICE_ANNOUNCE_RESPONSE = 120;

    public static final int WIPE = 102;
    public static final int WIPE_RESPONSE = 103;

    /**
     * Not final: createRegistrationPacket reads it as the source peer id, so a caller can replace
     * it before registering.
     */
    public static String REGISTRATION_PID = "1111111111111111111111111111111111111111";

    /**
     * Source device number stamped into most headers; 0 until setSrcDevice runs.
     */
    public static long srcDev = 0;

    /**
     * Local peer id as hex text, read through getSrcPID on every build and converted again each
     * time.
     */
    public static String srcPIDS = "0000000000000000000000000000000000000000";
    /**
     * Byte form of srcPIDS. It stays null until setSrcPID runs, because the initial string is
     * never converted, so getSrcPIDArray callers such as getBeepAndBuzz, requestMeeting,
     * enterNewPaymentMethod and getFTPHeader with a null destination need setSrcPID first.
     */
    public static byte srcPIDArray[];

    /**
     * Sets both forms of the peer id in one call so they agree; assigning the public srcPIDS field
     * directly would leave srcPIDArray holding the earlier id.
     */
    public static void setSrcPID(String pid) {
	srcPIDS = pid;
	srcPIDArray = UtilsHex.fromHexString(srcPIDS);
    }

    /**
     * Only the device number changes; packets already built keep the device they were stamped
     * with.
     */
    public static void setSrcDevice(long dev) {
	srcDev = dev;
    }

    public static String getSrcPID() {
	return srcPIDS;
    }

    public static byte[] getSrcPIDArray() {
	return srcPIDArray;
    }

    public static long getSrcDev() {
	return srcDev;
    }

    /**
     * Reads the counter without the class lock; the builders that pair it with getMsgIdInc are
     * synchronized, so the two calls see the same value inside one build.
     */
    public static long getMsgId() {
	return msgId;
    }

    /**
     * Post-increment under the class lock: with msgId at 1234 it returns 1234 and leaves 1235, so
     * each caller gets the value not yet handed out.
     */
    public static synchronized long getMsgIdInc() {
	return msgId++;
    }

    /**
     * Wire size of a length-prefixed string counted as two bytes per character plus a 4-byte
     * length: "abc" gives 3 * 2 + 4 = 10, and null gives 4, the length field alone.
     */
    public static long getLen(String str) {
	if (str == null)
	    return 4;
	return str.length() * 2 + 4;
    }

    /**
     * Wire size of a length-prefixed byte array: 16 bytes give 20, and null gives 4, the length
     * field alone.
     */
    public static long getLen(byte[] array) {
	if (array == null)
	    return 4;
	return array.length + 4;
    }

    /**
     * Greeting packet: the header carries flag 32768, is addressed from and to the local peer id
     * with device 0 and service 1 to 1, and takes a fresh id from getMsgIdInc.
     */
    public static MyByteBuffer createLogin(String passString) {
	java.lang.StringBuffer LogonString = new java.lang.StringBuffer(
		"GREETINGS ");
	LogonString.append(passString);
	// The header length is the character count of the greeting text alone, with no 16 added,
	// because the text goes to packHeaderAndData directly instead of behind a PNPDataHeader.
	PNPHeader header = new PNPHeader(32768, LogonString
		.length(), UtilsHex.fromHexString(PNPPacket.getSrcPID()),
		PNPPacket.getSrcDev(), UtilsHex.fromHexString(PNPPacket
			.getSrcPID()), 0,
		UtilsHex
			.fromHexString(COMM_ID),
		PNPPacket.getMsgIdInc(), 1, 1);
	MyByteBuffer logon = header.packHeaderAndData(LogonString.toString()
		.getBytes());
	return logon;
    }

    /**
     * Core request factory: the packet runs from and to the local peer id, destination device 0,
     * community COMM_ID, and the returned buffer expects the caller to write exactly datalength
     * more bytes; for a 4-byte payload the header length is 20.
     */
    public static synchronized MyByteBuffer createPacket(long srcService, long dstService,
	    int command, long datalength) {
	// The header length counts the 16-byte data header written by packageDataHeader plus the
	// payload, so callers pass the payload size only. The header takes the current message id and
	// the data header then takes the same value through getMsgIdInc, which advances the counter;
	// swapping these two calls would give the header the next id instead.
	// Builders that read both are synchronized on the lock getMsgIdInc takes, so that no other
	// thread takes an id in between and two requests never share a session id.
	PNPHeader header = new PNPHeader(0, datalength
		+ 16L, UtilsHex
		.fromHexString(PNPPacket.getSrcPID()), PNPPacket.getSrcDev(),
		UtilsHex.fromHexString(PNPPacket.getSrcPID()), 0, UtilsHex
			.fromHexString(COMM_ID),
		PNPPacket.getMsgId(), srcService, dstService);
	MyByteBuffer buf = header.packHeader();
	PNPDataHeader.packageDataHeader(buf, PNPPacket.getMsgIdInc(), command,
		datalength, 0);
	return buf;
    }

    /**
     * Same layout as createPacket, but the source and destination are a fixed peer id and the
     * source device is the literal 4660 instead of the local identity; getCreateNewPlanet is the
     * caller that uses it.
     */
    public static synchronized MyByteBuffer createSpecialServerPacket(long srcService,
	    long dstService, int command, long datalength) {
	PNPHeader header = new PNPHeader(0, datalength
		+ 16L, UtilsHex
		.fromHexString("1111111111111111111111111111111111111111"), 4660L,
		UtilsHex.fromHexString("1111111111111111111111111111111111111111"), 0, UtilsHex
			.fromHexString(COMM_ID),
		PNPPacket.getMsgId(), srcService, dstService);
	MyByteBuffer buf = header.packHeader();
	PNPDataHeader.packageDataHeader(buf, PNPPacket.getMsgIdInc(), command,
		datalength, 0);
	return buf;
    }

    /**
     * Like createPacket but with a caller-supplied community id in the header; the address book,
     * settings, CamJam, JamLoco and Starcom builders go through it.
     */
    public static synchronized MyByteBuffer createPacketWithCommid(long srcService,
	    long dstService, byte[] commid, int command, long datalength) {
	PNPHeader header = new PNPHeader(0, datalength
		+ 16L, UtilsHex
		.fromHexString(PNPPacket.getSrcPID()), PNPPacket.getSrcDev(),
		UtilsHex.fromHexString(PNPPacket.getSrcPID()), 0, commid,
		PNPPacket.getMsgId(), srcService, dstService);
	MyByteBuffer buf = header.packHeader();
	PNPDataHeader.packageDataHeader(buf, PNPPacket.getMsgIdInc(), command,
		datalength, 0);
	return buf;
    }

    /**
     * Like createPacket but with the destination device set; builders pass 0 when no particular
     * device is targeted.
     */
    public static synchronized MyByteBuffer createPacketToDevice(long srcService,
	    long dstService, long destDevice, int command, long datalength) {
	PNPHeader header = new PNPHeader(0, datalength
		+ 16L, UtilsHex
		.fromHexString(PNPPacket.getSrcPID()), PNPPacket.getSrcDev(),
		UtilsHex.fromHexString(PNPPacket.getSrcPID()), destDevice,
		UtilsHex
			.fromHexString(COMM_ID),
		PNPPacket.getMsgId(), srcService, dstService);
	MyByteBuffer buf = header.packHeader();
	PNPDataHeader.packageDataHeader(buf, PNPPacket.getMsgIdInc(), command,
		datalength, 0);
	return buf;
    }

    /**
     * Reply factory: echoes sessionId into the header and msgId into the data header, sets flag
     * 32768 and leaves the counter untouched, which is why it needs no lock. Request builders that
     * call it with getMsgId(), getMsgIdInc() get both ids equal, since Java evaluates the
     * arguments left to right.
     */
    public static MyByteBuffer createPacketToDeviceWithSessionId(
	    long sessionId, long msgId, long srcService, long dstService,
	    long destDevice, int command, long datalength) {
	PNPHeader header = new PNPHeader(32768, datalength
		+ 16L, UtilsHex
		.fromHexString(PNPPacket.getSrcPID()), PNPPacket.getSrcDev(),
		UtilsHex.fromHexString(PNPPacket.getSrcPID()), destDevice,
		UtilsHex
			.fromHexString(COMM_ID),
		sessionId, srcService, dstService);
	MyByteBuffer buf = header.packHeader();
	PNPDataHeader.packageDataHeader(buf, msgId, command, datalength, 0);
	return buf;
    }

    /**
     * FTP request factory: the destination service is fixed to PN_FTP_RPC and the destination
     * device to 0, while the destination peer and community may be given or left null.
     */
    public static synchronized MyByteBuffer createFTPPacket(long srcService,
	    String dstPeerId, int command, byte[] commid, long dataLen) {
	String s = dstPeerId;
	// A null peer id falls back to a fixed hex id string.
	if (s == null)
	    s = "0000000000000000000000000000000000000000";
	byte[] bs = commid;
	// A null community falls back to another fixed id; sendObjectByEmail, deleteObject,
	// deleteFolder, getObjectInfo, renameObject, renameCommunityFolder and deleteCommunityFolder
	// all pass null here.
	if (bs == null)
	    bs = UtilsHex.fromHexString("1111111111111111111111111111111111111111");
	PNPHeader header = new PNPHeader(0, dataLen
		+ 16L, UtilsHex
		.fromHexString(PNPPacket.getSrcPID()), PNPPacket.getSrcDev(),
		UtilsHex.fromHexString(s), 0, bs, PNPPacket.getMsgId(),
		srcService, PN_FTP_RPC);
	MyByteBuffer buf = header.packHeader();
	PNPDataHeader.packageDataHeader(buf, PNPPacket.getMsgIdInc(), command,
		dataLen, 0);
	return buf;
    }

    /**
     * Convenience form of createPacketToZenvodorWithCommid that fills in COMM_ID; it holds no lock
     * itself because the delegate is synchronized.
     */
    public static MyByteBuffer createPacketToZenvodor(long srcService,
	    byte[] dstZenvodor, long dstService, long destDevice, int command,
	    long datalength) {
	return createPacketToZenvodorWithCommid(srcService, dstZenvodor,
		dstService, destDevice, UtilsHex
			.fromHexString(COMM_ID),
		command, datalength);
    }

    /**
     * Sends to another peer id and device; dstZenvodor goes into the header as given, so callers
     * pass bytes, not hex text.
     */
    public static synchronized MyByteBuffer createPacketToZenvodorWithCommid(
	    long srcService, byte[] dstZenvodor, long dstService,
	    long destDevice, byte[] commid, int command, long datalength) {
	PNPHeader header = new PNPHeader(0, datalength
		+ 16L, UtilsHex
		.fromHexString(PNPPacket.getSrcPID()), PNPPacket.getSrcDev(),
		dstZenvodor, destDevice, commid, PNPPacket.getMsgId(),
		srcService, dstService);
	MyByteBuffer buf = header.packHeader();
	PNPDataHeader.packageDataHeader(buf, PNPPacket.getMsgIdInc(), command,
		datalength, 0);
	return buf;
    }

    /**
     * Stamps the local device and peer id into an existing header as its source, for headers built
     * elsewhere.
     */
    public static void setSourcePIDandDev(PNPHeader header) {
	header.srcDeviceId = PNPPacket.getSrcDev();
	header.srcZenvodorId = UtilsHex.fromHexString(PNPPacket.getSrcPID());
    }

    /**
     * Sets the header's destination to the local peer id, so the packet is addressed back to this
     * peer.
     */
    public static void setDestPID(PNPHeader header) {
	header.dstZenvodorId = UtilsHex.fromHexString(PNPPacket.getSrcPID());
    }

    /**
     * Takes a new id from the counter for the header; a data header packed later must take its
     * own.
     */
    public static void setSessionId(PNPHeader header) {
	header.sessionId = PNPPacket.getMsgIdInc();
    }

    /**
     * Community-scoped request to a fixed destination peer id with device 0; the media folder
     * requests use it.
     */
    public static synchronized MyByteBuffer createCommPacket(long srcService,
	    long dstService, byte[] commid, int command, long datalength) {
	PNPHeader header = new PNPHeader(0, datalength
		+ 16L, UtilsHex
		.fromHexString(PNPPacket.getSrcPID()), PNPPacket.getSrcDev(),
		UtilsHex.fromHexString("1111111111111111111111111111111111111111"), 0, commid, PNPPacket
			.getMsgId(), srcService, dstService);
	MyByteBuffer buf = header.packHeader();
	PNPDataHeader.packageDataHeader(buf, PNPPacket.getMsgIdInc(), command,
		datalength, 0);
	return buf;
    }

    // PING
    public static MyByteBuffer createPing() {
	// Ping from source service 0x02 to PN_DEVPRES_RPC (10011) carrying only the current time; the
	// payload length is the encoded date size, exactly what encodeTimeDate adds.
	MyByteBuffer ping = createPacket(0x02, PN_DEVPRES_RPC, INSERT_PING_LOG,
		JulianDateTime.encodedTimeDateSize);
	java.util.Date now = new java.util.Date();
	JulianDateTime.encodeTimeDate(ping, now);
	return ping;
    }

    // GPS INFORMATION
    public static MyByteBuffer createGPS(double longitude, double latitude,
	    long res, JulianDateTime date) {
	// The 20 extra bytes are two 8-byte doubles and the 4-byte resolution; the date's encoded size
	// covers the rest.
	MyByteBuffer GPS = createPacket(11, PN_DEVPRES_RPC, INSERT_GPS_LOG,
		JulianDateTime.encodedTimeDateSize + 20);
	// Longitude is written before latitude, the reverse of getReverseGeoLoc.
	GPS.writeDouble(longitude);
	GPS.writeDouble(latitude);
	GPS.writeLong(res);
	date.toByteBuffer(GPS);
	return GPS;
    }

    /**
     * Build a real-time location response packet that answers the given
     * session and message id and carries the given location.
     * 
     * @param sessionId
     * @param msgid
     * @param dstService
     * @param device
     * @param loc
     * @return
     */
    public static MyByteBuffer getRTLocationResponse(long sessionId,
	    long msgid, long dstService, long device, DeviceLocation2 loc) {
	// 105 is GET_RT_LOCATION_RESPONSE (104 + 1); the reply goes out from PN_DEVICE_UTIL_RPC with
	// the caller's session and message ids.
	MyByteBuffer GPS = createPacketToDeviceWithSessionId(sessionId, msgid,
		PN_DEVICE_UTIL_RPC, dstService, device, 105, loc
			.size());
	loc.toByteBuffer(GPS);
	return GPS;
    }

    // Report MNO information
    public static MyByteBuffer createMNOInfo(long mnc, long mcc, long signal,
	    JulianDateTime date) {
	// The 12 bytes are three 4-byte values, mnc, mcc and signal, in that order, and the date
	// follows them.
	MyByteBuffer pkt = createPacket(11, PN_DEVPRES_RPC, INSERT_MNOINFO_LOG,
		JulianDateTime.encodedTimeDateSize + 12);
	pkt.writeLong(mnc);
	pkt.writeLong(mcc);
	pkt.writeLong(signal);
	date.toByteBuffer(pkt);
	return pkt;
    }

    // GET_ROOT_FOLDER
    public static MyByteBuffer getRootFolderInfo(long srcService, byte[] commid) {
	// 114 is GET_ROOT_FOLDER_INFO_EXTENDED; the only input is the community id in the header.
	return createCommPacket(srcService, PN_MEDIA_RPC, commid, 114, 0);
    }

    // Request the media folders.
    public static MyByteBuffer getMediaFolders(byte[] commid) {
	// 116 is GET_MEDIA_FOLDERS, sent from PN_MEDIA (7) to PN_MEDIA_RPC (10007).
	return createCommPacket(PN_MEDIA, PN_MEDIA_RPC, commid,
		116, 0);
    }

    // Finds recently modified objects within time frame specified.
    public static MyByteBuffer findRecentObjectsInfo(byte[] ourcommid,
	    byte[] commid, long minutes, byte[] folderUuid, long depth,
	    long objType, long maxFiles, long offset, long flags,
	    short patternKind, String pattern) {
	// 37 fixed bytes: the commid length field 4, minutes 4, the folder length field 4, five 4-byte
	// values from depth to flags 20, the pattern kind 1 and the pattern length field 4. A 20-byte
	// commid, a 16-byte folder and pattern "ab" give 20 + 37 + 16 + 4 = 77.
	long len = commid.length + 37;
	len += folderUuid.length;
	// A null pattern adds nothing here; only its 4-byte length field, already inside the 37, is
	// counted.
	if (pattern != null) {
	    len += (pattern.length() * 2);
	}
	// ourcommid addresses the header while commid travels in the payload, so the two can name
	// different communities; commid and folderUuid must be non-null since their lengths are read.
	MyByteBuffer pkt = createCommPacket(PN_MEDIA, PN_MEDIA_RPC, ourcommid,
		120, len);
	pkt.writeByteArrayWithLength(commid);

	pkt.writeLong(minutes);
	pkt.writeByteArrayWithLength(folderUuid);
	pkt.writeLong(depth);
	pkt.writeLong(objType);
	pkt.writeLong(maxFiles);
	pkt.writeLong(offset);
	pkt.writeLong(flags);
	pkt.writeByte(patternKind);
	pkt.writeString(pattern);
	return pkt;
    }

    public static MyByteBuffer getRootFolderInfo(byte[] commid) {
	return getRootFolderInfo(PN_MEDIA, commid);
    }

    public static MyByteBuffer getFolderInfo(long srcService, byte[] folderid,
	    byte[] commid) {
	// 112 is GET_FOLDER_INFO_EXTENDED; the fixed 24 counts a 4-byte length plus 20 bytes, so it
	// matches only a 20-byte folder id.
	MyByteBuffer Folder = PNPPacket.createPacketWithCommid(srcService,
		PN_MEDIA_RPC, commid, 112, 24L);
	Folder.writeByteArrayWithLength(folderid);
	return Folder;
    }

    public static MyByteBuffer getFolderInfo(byte[] folderid, byte[] commid) {
	return getFolderInfo(PN_MEDIA, folderid, commid);
    }

    public static MyByteBuffer getFolderInfoPublish(byte[] folderid,
	    byte[] commid) {
	// Same request with 0x4a4b as the source service instead of PN_MEDIA.
	return getFolderInfo(0x4a4b, folderid, commid);
    }

    public static MyByteBuffer getFolderInfoFTP(byte[] folderid, byte[] commid) {
	return getFolderInfo(PN_FTP, folderid, commid);
    }

    /**
     * Addressed to the given peer id with device 0 instead of the local peer id that
     * createPacketWithCommid uses; the same 20-byte folder id size is assumed.
     */
    public static MyByteBuffer getFolderInfo(byte[] folderid, byte[] commid,
	    byte[] destZenvodor) {
	MyByteBuffer f = createPacketToZenvodorWithCommid(PN_MEDIA, destZenvodor,
		PN_MEDIA_RPC, 0, commid, 112, 24L);
	f.writeByteArrayWithLength(folderid);
	return f;
    }

    public static MyByteBuffer getFolderInfo2(long srcService, byte[] folderid,
	    byte[] commid) {
	// 108 is GET_FOLDER_INFO, the non-extended form, with the same fixed 24-byte payload.
	MyByteBuffer Folder = PNPPacket.createPacketWithCommid(srcService,
		PN_MEDIA_RPC, commid, 108, 24L);
	Folder.writeByteArrayWithLength(folderid);
	return Folder;
    }

    public static MyByteBuffer getFolderInfo2(byte[] folderid, byte[] commid) {
	return getFolderInfo2(PN_MEDIA, folderid, commid);
    }

    public static MyByteBuffer getFolderInfo2FTP(byte[] folderid, byte[] commid) {
	return getFolderInfo2(PN_FTP, folderid, commid);
    }

    // GET_ZENVODOR_DEVICES
    public static MyByteBuffer getZenvodorDevices() {
	// Default source service 0x06.
	return getZenvodorDevices(0x06);
    }

    public static MyByteBuffer getZenvodorDevices(long srcService) {
	// GET_ZENVODOR_DEVICE_LIST (104) to PN_DEVICE_RPC with no payload.
	return createPacket(srcService, PN_DEVICE_RPC, GET_ZENVODOR_DEVICE_LIST, 0);
    }

    // GET_CONNECTED_ZENVODOR_DEVICES
    public static MyByteBuffer getConnectedZenvodorDevices() {
	return getConnectedZenvodorDevices(0x06);
    }

    public static MyByteBuffer getConnectedZenvodorDevices(long srcService) {
	// GET_ALL_CONNECTED_DEVICES (100) to PN_PRESENCE_RPC; the 24 bytes are the local peer id with
	// its 4-byte length, so the id must be 20 bytes.
	MyByteBuffer peerD = PNPPacket.createPacket(srcService, PN_PRESENCE_RPC,
		GET_ALL_CONNECTED_DEVICES, 24);
	peerD.writeByteArrayWithLength(UtilsHex
		.fromHexString(getSrcPID()));
	return peerD;
    }

    /**
     * The extended form (104) from source service 0x06 with the same 24-byte payload.
     */
    public static MyByteBuffer getConnectedZenvodorDevicesExtended() {
	MyByteBuffer peerD = PNPPacket.createPacket(0x06, PN_PRESENCE_RPC,
		GET_ALL_CONNECTED_DEVICES_EXTENDED, 24);
	peerD.writeByteArrayWithLength(UtilsHex.fromHexString(getSrcPID()));
	return peerD;
    }

    // Get Status of the Notes Service
    public static MyByteBuffer getNotesStatus(JulianDateTime date) {
	return getNotesStatus(PN_NOTES, date);
    }

    public static MyByteBuffer getNotesStatus(long srcService,
	    JulianDateTime date) {
	// GET_NOTE_STATUS to device 0 of PN_NOTES_RPC, carrying only the date.
	MyByteBuffer note = createPacketToDevice(srcService,
		PN_NOTES_RPC, 0, GET_NOTE_STATUS,
		JulianDateTime.encodedTimeDateSize);
	date.toByteBuffer(note);
	return note;
    }

    public static MyByteBuffer getCreateNote(Note aNote, String updateKey) {
	return getCreateNote(PN_NOTES, aNote, updateKey);
    }

    public static MyByteBuffer getCreateNote(long srcService, Note aNote,
	    String updateKey) {
	// Size is the note's own size, the key's 4-byte length and two bytes per key character;
	// updateKey must not be null since its length is read.
	long size = aNote.size() + 4L
		+ (updateKey.length() * 2);
	MyByteBuffer note = createPacketToDevice(srcService,
		PN_NOTES_RPC, 0, CREATE_NOTE, size);
	// The note is written before the key, the reverse of getUpdateNote.
	aNote.toByteBuffer(note);
	note.writeString(updateKey);
	return note;
    }

    // UPDATE_NOTE
    public static MyByteBuffer getUpdateNote(long noteid, Note aNote,
	    String updateKey) {
	return getUpdateNote(PN_NOTES, noteid, aNote, updateKey);
    }

    public static MyByteBuffer getUpdateNote(long srcService, long noteid,
	    Note aNote, String updateKey) {
	// The final 4L counts the note id; the wire order is id, key, note.
	long size = aNote.size() + 4L
		+ (updateKey.length() * 2) + 4L;
	MyByteBuffer note = createPacketToDevice(srcService,
		PN_NOTES_RPC, 0, UPDATE_NOTE, size);
	note.writeLong(noteid);
	note.writeString(updateKey);
	aNote.toByteBuffer(note);
	return note;
    }

    // DELETE_NOTE
    public static MyByteBuffer getDeleteNote(long noteid) {
	return getDeleteNote(PN_NOTES, noteid);
    }

    public static MyByteBuffer getDeleteNote(long srcService, long noteid) {
	// 4 bytes: the note id only.
	MyByteBuffer note = createPacketToDevice(srcService,
		PN_NOTES_RPC, 0, DELETE_NOTE, 4L);
	note.writeLong(noteid);
	return note;
    }

    // FETCH_NOTES
    public static MyByteBuffer getNotes(Vector noteids) {
	return getNotes(PN_NOTES, noteids);
    }

    public static MyByteBuffer getNotes(long srcService, Vector noteids) {
	// 4 bytes per id plus the 4-byte count: three ids give 16.
	long dataLen = noteids.size() * 4
		+ 4;
	MyByteBuffer note = createPacketToDevice(srcService,
		PN_NOTES_RPC, 0, GET_NOTES_BY_IDLIST, dataLen);
	note.writeLong(noteids.size());
	for (int i = 0; i < noteids.size(); i++) {
	    // Each element must be a Long, or the cast throws ClassCastException part way through
	    // writing.
	    Long l = (Long) noteids.elementAt(i);
	    note.writeLong(l.longValue());
	}
	return note;
    }

    public static MyByteBuffer getOneNote(long noteid) {
	return getOneNote(PN_NOTES, noteid);
    }

    public static MyByteBuffer getOneNote(long srcService, long noteid) {
	// Single-id form of the id-list request: a count of 1 then the id, 8 bytes.
	MyByteBuffer note = createPacketToDevice(srcService,
		PN_NOTES_RPC, 0, GET_NOTES_BY_IDLIST, 4L
			+ 4L);
	note.writeLong(1);
	note.writeLong(noteid);
	return note;
    }

    // GET_PRINTERS
    public static MyByteBuffer getConnectedPrinters(Vector devices) {
	return getConnectedPrinters(PN_PRINT, devices);
    }

    public static MyByteBuffer getConnectedPrinters(long srcService,
	    Vector devices) {
	// Count plus 4 bytes per device id, sent to PN_PRINT_RPC with GET_ALL_DEVICE_PRINTERS;
	// elements must be Long.
	long dataLen = devices.size() * 4
		+ 4;
	MyByteBuffer print = createPacket(srcService, PN_PRINT_RPC,
		GET_ALL_DEVICE_PRINTERS, dataLen);
	print.writeLong(devices.size());
	for (int i = 0; i < devices.size(); i++) {
	    Long l = (Long) devices.elementAt(i);
	    print.writeLong(l.longValue());
	}
	return print;
    }

    // PRINT_DOCUMENT
    public static MyByteBuffer getPrintString(long deviceId, String printerName,
	    String text) {
	return getPrintString(PN_PRINT, deviceId, printerName,
		text);
    }

    public static MyByteBuffer getPrintString(long srcService, long deviceId,
	    String printerName, String text) {
	// The 8 + 4 covers the 4-byte device id and the two 4-byte string lengths; printer "P1" and
	// text "hi" give 4 + 12 + 4 = 20.
	long dataLen = (printerName.length() * 2) + 8 + 4
		+ (text.length() * 2);
	MyByteBuffer print = createPacket(srcService, PN_PRINT_RPC,
		PRINT_TEXT, dataLen);
	print.writeLong(deviceId);
	print.writeString(printerName);
	print.writeString(text);
	return print;
    }

    // PRINT_CAPABILITIES
    public static MyByteBuffer getDevicePrintCaps(long device) {
	// Defaults the source service to PN_PRINT_RPC, whereas getPrintString and getConnectedPrinters
	// default to PN_PRINT.
	return getDevicePrintCaps(PN_PRINT_RPC, device);
    }

    public static MyByteBuffer getDevicePrintCaps(long srcService, long device) {
	// REQUEST_FOR_PRINTER_CAPABILITIES to the given device with no payload.
	MyByteBuffer pkt = createPacketToDevice(srcService,
		PN_PRINT_RPC, device, REQUEST_FOR_PRINTER_CAPABILITIES, 0);
	return pkt;
    }

    // PRINT_DOCUMENT
    public static MyByteBuffer getPrintDocument(long device, String printerName,
	    String FileFormat, byte[] document) {
	return getPrintDocument(PN_PRINT_RPC, device, printerName,
		FileFormat, document);
    }

    public static MyByteBuffer getPrintDocument(long srcService, long device,
	    String printerName, String FileFormat, byte[] document) {
	// Each term matches one write below; the last 4 is the trailing zero from writeLong(0).
	long dataLen = 0;
	dataLen += printerName.length() * 2;
	dataLen += 4; // length of printer name
	dataLen += 4; // length doc array
	dataLen += document.length;
	dataLen += 4; // Length of file format
	dataLen += FileFormat.length() * 2;
	dataLen += 4;

	// 112 is DEVICE_DOCUMENT_PRINT; the payload order is printer name, document bytes, file
	// format, then a 4-byte zero.
	MyByteBuffer pkt = createPacketToDevice(srcService,
		PN_PRINT_RPC, device, 112, dataLen);
	pkt.writeString(printerName);
	pkt.writeByteArrayWithLength(document);
	pkt.writeString(FileFormat);
	pkt.writeLong(0);
	return pkt;
    }



	/**
	 * Builds outgoing packets for services such as contacts, communities,
	 * folders, calendars, chats, and remote device control.
	 */

	public static MyByteBuffer getZenvodorDeviceInfo(long deviceID)
	{
		// Default source service 6.
		return getZenvodorDeviceInfo(6L,deviceID);
	}
	public static MyByteBuffer getZenvodorDeviceInfo(long srcService, long deviceID)
	{
		// 106 is GET_SHORT_DEVICE_INFO2; the 28 bytes are the 20-byte local peer id with its
		// length field plus the 4-byte device id.
		MyByteBuffer peerD=createPacket(srcService,PN_DEVICE_RPC,106,28);
		peerD.writeByteArrayWithLength(UtilsHex.fromHexString(getSrcPID()));
		peerD.writeLong(deviceID);
		return peerD;
	}

	public static MyByteBuffer getAllContacts(long limit, long offset)
	{
		// Default source service 4.
		return getAllContacts(4L,limit,offset);
	}
	public static MyByteBuffer getAllContacts(long srcService, long limit, long offset)
	{
		// 132 is GET_ALL_MY_CONTACTS_EXTENDED2; the 8 bytes hold limit then offset.
		MyByteBuffer packet=createPacket(srcService, PN_COMM_RPC, 132, 8);
		packet.writeLong(limit);
		packet.writeLong(offset);
		return packet;
	}
	public static MyByteBuffer getDefaultCommunity(long srcService) {
		// GET_DEFAULT_COMMUNITY (114) to PN_COMM_RPC with no payload.
		return createPacket(srcService,PN_COMM_RPC, GET_DEFAULT_COMMUNITY, 0);
	}
	public static MyByteBuffer getAllMyCommunities() {
		// Source and destination are both PN_COMM_RPC here, unlike getDefaultCommunity.
		return createPacket(PN_COMM_RPC,PN_COMM_RPC, GET_MY_COMMUNITIES, 0);
	}
	public static MyByteBuffer getDefaultCommunity() {
		return getDefaultCommunity(4L);
	}
	public static PNPHeader getFTPHeader(byte[] commid, byte[] dstZenvodor)
	{
		// Sent from PN_FTP (4) to PN_FTP_RPC with destination device 0; the header takes its
		// session id from getMsgIdInc here, so a data header packed afterwards gets the next id.
		byte raw_src[]=UtilsHex.fromHexString(getSrcPID());
		byte[] dstPeer=dstZenvodor==null?getSrcPIDArray():dstZenvodor;
		// With dstPersona null the header is addressed to the local zenvodor. Callers must add
		// their own payload length to it.
		PNPHeader header=new PNPHeader(0, 0, raw_src, getSrcDev(), dstPeer, 0, commid, PNPPacket.getMsgIdInc(), PN_FTP, PN_FTP_RPC);
		return header;
	}

	public static MyByteBuffer getCreateCommunityFolder(byte[] parentFolder, String folderName, byte[] commid)
	{
		PNPHeader header=getFTPHeader(commid, null);
		// The 8 is two length fields, for the parent id and the name; a 20-byte parent and name
		// "Docs" give 20 + 8 + 8 = 36.
		long dataLen=parentFolder.length+8+folderName.length()*2;
		// getFTPHeader leaves the length at 0, so this sets it to the payload plus the 16-byte
		// data header.
		header.length+=(dataLen+16);

		MyByteBuffer buf=header.packHeader();
		// 124 is CREATE_COMMUNITY_FOLDER; this second getMsgIdInc gives the data header the id
		// after the header's, e.g. 1234 in the header and 1235 here.
		PNPDataHeader.packageDataHeader(buf, PNPPacket.getMsgIdInc(), 124, dataLen, 0);
		buf.writeByteArrayWithLength(parentFolder);
		buf.writeString(folderName);

		return buf;
	}
	public static MyByteBuffer getCreateCommunityFolderUUID(byte[] parentFolder, String folderName, byte[] commid, byte[] folderuuid)
	{
		PNPHeader header=getFTPHeader(commid, null);
		// The 12 is three length fields, for the parent, the name and the folder uuid.
		long dataLen=parentFolder.length+12+folderName.length()*2+folderuuid.length;
		header.length+=(dataLen+16);

		MyByteBuffer buf=header.packHeader();
		// 152 is CREATE_COMMUNITY_FOLDER_UUID; the folder uuid is written last.
		PNPDataHeader.packageDataHeader(buf, PNPPacket.getMsgIdInc(), 152, dataLen, 0);
		buf.writeByteArrayWithLength(parentFolder);
		buf.writeString(folderName);
		buf.writeByteArrayWithLength(folderuuid);

		return buf;
	}

	public static MyByteBuffer getFetchUUID(long srcService) {
		// GET_NEW_UUID (104) to PN_FTP_RPC with no payload.
		return createPacket(srcService, PN_FTP_RPC, GET_NEW_UUID, 0);
	}
	public static MyByteBuffer getFetchUUIDs(long num) {
		// GET_NEW_UUIDS (154) carrying the number of ids wanted as one 4-byte value.
		MyByteBuffer buf=createPacket(PN_FTP, PN_FTP_RPC, GET_NEW_UUIDS, 4);
		buf.writeLong(num);
		return buf;
	}
	public static MyByteBuffer getFetchUUID() {
		return getFetchUUID(4L);
	}
	public static MyByteBuffer getTemporaryFolder(byte[] commid) {
		// GET_TEMPORARY_FOLDER (172) in the given community with no payload.
		MyByteBuffer buf=createPacketWithCommid(PN_FTP, PN_FTP_RPC, commid, GET_TEMPORARY_FOLDER, 0);
		return buf;
	}

	public static PNPHeader getRegHeader(long service)
	{
		// Source service 2 and length 0, so the caller sets the length before packing.
		return getServiceHeader(2L, service, 0);
	}
	/**
	 * Header addressed from the local peer and device to the same peer and device, with dataLen
	 * used as the length exactly as given; no data header is added, and one new id is taken.
	 */
	public static PNPHeader getServiceHeader(long srcService, long dstService, long dataLen)
	{
		long srcDev=getSrcDev();
		String srcPID=getSrcPID();
		// Build a packet header
		PNPHeader header=new PNPHeader(0,              // flags
					dataLen,       // data length
					UtilsHex.fromHexString(srcPID), // srcPID
					srcDev,        // srcDev
					UtilsHex.fromHexString(srcPID), // dstPID
					srcDev,        // dstDev
					UtilsHex.fromHexString(COMM_ID), // commUUID
				      	getMsgIdInc(), // Message ID
				      	srcService,        // srcService
				      	dstService);       // dstService
		return header;
	}
	public static synchronized PNPHeader getClientCommandPacket(byte[] data, long Service, int command) {
		long srcDev=getSrcDev();
		String srcPID=getSrcPID();
		// The length 16 counts only the data header, since this form carries no parameters.
		PNPHeader header=new PNPHeader(0, 16, UtilsHex.fromHexString(srcPID),
				srcDev, UtilsHex.fromHexString(srcPID),
				srcDev, UtilsHex.fromHexString(COMM_ID), 
				getMsgId(), Service, Service);
		// The data header goes through a MyByteBuffer made from the caller's data array; only the
		// header object is returned, and data holds the rest.
		MyByteBuffer buffer = new MyByteBuffer(data);
		PNPDataHeader.packageDataHeader(buffer, getMsgIdInc(), command, 0, 0);
		return header;
	}
	public static synchronized PNPHeader getClientCommandPacket(byte[] data, long Service, int command, long param) {
		long srcDev=getSrcDev();
		String srcPID=getSrcPID();
		// 16 + 4: the data header plus one 4-byte parameter.
		PNPHeader header=new PNPHeader(0, 16 + 4, UtilsHex.fromHexString(srcPID),
				srcDev, UtilsHex.fromHexString(srcPID),
				srcDev, UtilsHex.fromHexString(COMM_ID), 
				getMsgId(), Service, Service);
		MyByteBuffer buffer = new MyByteBuffer(data);
		PNPDataHeader.packageDataHeader(buffer, getMsgIdInc(), command, 4, 0);
		buffer.writeLong(param);
		return header;
	}
	public static synchronized PNPHeader getClientCommandPacket(byte[] data, long Service, int command, long param, String text) {
		long srcDev=getSrcDev();
		String srcPID=getSrcPID();
		// The parameter and text add 4 + getLen(text), so a null text still counts its 4-byte
		// length field; "ok" gives 16 + 4 + 8 = 28.
		PNPHeader header=new PNPHeader(0, 16 + 4 + getLen(text), UtilsHex.fromHexString(srcPID),
				srcDev, UtilsHex.fromHexString(srcPID),
				srcDev, UtilsHex.fromHexString(COMM_ID), 
				getMsgId(), Service, Service);
		MyByteBuffer buffer = new MyByteBuffer(data);
		PNPDataHeader.packageDataHeader(buffer, getMsgIdInc(), command, 4 + getLen(text), 0);
		buffer.writeLong(param);
		buffer.writeString(text);
		return header;
	}

	/*
	 * SNYPP - To drop a snypp
	 */
	public static MyByteBuffer getSnyppPut(long destDevice, short type)
	{
		// Services 1016 to 1016, command 1; the 5 bytes are the one-byte type and a 4-byte zero
		// size.
		MyByteBuffer buf=createPacketToDevice(1016L, 1016L, destDevice, 1, 5);
		buf.writeByte(type);
		buf.writeLong(0); // size
		return buf;
	}
	/*
	 * SNYPP - To get a list/file when you are not in a community
	 */
	public static MyByteBuffer getSnyppGet(byte[] dstZenvodor, long destDevice, short type, byte[] id, long size, long messageID, String filename)
	{
		// Each id byte is counted twice, and 5 more bytes cover the type byte and a 4-byte field.
		long dataLen=id.length*2+5;
		long srcDev=getSrcDev();
		String srcPID=getSrcPID();
		// -1 asks for a fresh id; the same id then serves as both the header session id and the
		// data header message id.
		if(messageID==-1)
			messageID=getMsgIdInc();
		int command;
		if(dstZenvodor==null)
		{
			command=0;
			// With no destination zenvodor the packet goes to the local zenvodor with command 0.
			dstZenvodor=UtilsHex.fromHexString(srcPID);
			// Type 0 adds the file name's byte count plus 12: its length field and the 4-byte
			// start and end.
			if(type==0)
				dataLen+=filename.getBytes().length+12;
		}
		else
		{
			command=100;
			// A remote target adds 24 + 4: the local peer id with its length field (4 + 20) and
			// the 4-byte size written below.
			dataLen+=24+4;
			if(type==0)
				dataLen+=filename.getBytes().length+12;
		}
		// A 16-byte id sent remotely with type 1 gives 32 + 5 + 28 = 65, so the header length is
		// 81.
		PNPHeader header=new PNPHeader(0,dataLen+16,UtilsHex.fromHexString(srcPID),srcDev,dstZenvodor,destDevice,
				    UtilsHex.fromHexString(COMM_ID),messageID,1016L, 1016L);
		MyByteBuffer buf=header.packHeader();
		PNPDataHeader.packageDataHeader(buf, messageID, command, dataLen, 0);
		// Only the remote form carries the sender's id and the size ahead of the type.
		if(command==100)
		{
			buf.writeByteArrayWithLength(UtilsHex.fromHexString(srcPID));
			buf.writeLong(size);
		}
		buf.writeByte(type);
		buf.writeHexStringArray(id);
		if(type==0)
		{
			// Both the length sum and this write use filename.getBytes(), so the counted and
			// written byte counts match.
			byte[] name=filename.getBytes();
			buf.writeByteArrayWithLength(name);
			buf.writeLong(0); // start
			buf.writeLong(size); // end
		}
		return buf;
	}

	// Calendar events
	// 0x0068 Status
	public static MyByteBuffer getCommunityCalendarStatus(byte[] commid) {
		return getCommunityCalendarStatus(PN_CALENDAR, commid);
	}
	public static MyByteBuffer getCommunityCalendarStatus(long srcService, byte[] commid) {
		// GET_COMMUNITY_CALENDAR_STATUS (104); the payload is the community id with its 4-byte
		// length.
		MyByteBuffer cal=createPacketToDevice(srcService, PN_CALENDAR_RPC, 0, GET_COMMUNITY_CALENDAR_STATUS, commid.length+4);
		cal.writeByteArrayWithLength(commid);
		return cal;
	}
	// 0064 Create Calendar
	public static MyByteBuffer getCreateCalendar(Calendar cal) {
		return getCreateCalendar(PN_CALENDAR, cal);
	}
	public static MyByteBuffer getCreateCalendar(long srcService, Calendar calendar) {
		// CREATE_CALENDAR (100) sized by the calendar itself.
		MyByteBuffer cal=createPacketToDevice(srcService, PN_CALENDAR_RPC, 0, CREATE_CALENDAR, calendar.size());
		calendar.toByteBuffer(cal);
		return cal;
	}
	// 0x0074 Update Event Status
	public static MyByteBuffer getUpdateEventStatus(byte[] commid, long calid, JulianDateTime time) {
		return getUpdateEventStatus(PN_CALENDAR, commid, calid, time);
	}
	public static MyByteBuffer getUpdateEventStatus(long srcService, byte[] commid, long calid, JulianDateTime time) {
		// Community id with its length field, the 4-byte calendar id, then the encoded time.
		long dataLen=commid.length+4+4+JulianDateTime.encodedTimeDateSize;
		MyByteBuffer cal=createPacketToDevice(srcService, PN_CALENDAR_RPC, 0, UPDATE_EVENTS_STATUS, dataLen);
		cal.writeByteArrayWithLength(commid);
		cal.writeLong(calid);
		time.toByteBuffer(cal);
		return cal;
	}

	// 0x0076 Get Calendar Events by ID List
	public static MyByteBuffer getCalendarEventsByIdList(byte[] commid, long calid, Vector list)
	{
		return getCalendarEventsByIdList(PN_CALENDAR, commid, calid, list);
	}
	public static MyByteBuffer getCalendarEventsByIdList(long srcService, byte[] commid, long calid, Vector list)
	{
		// Length field for the community id, calendar id, count, then 4 bytes per event id: two
		// ids and a 20-byte community give 8 + 12 + 20 = 40.
		MyByteBuffer cal=createPacketToDevice(srcService, PN_CALENDAR_RPC, 0, GET_CALENDAR_EVENTS_BY_ID_LIST,
			(list.size()*4)+4+4+4+commid.length);
		cal.writeByteArrayWithLength(commid);
		cal.writeLong(calid);
		cal.writeLong(list.size());
		for( int i=0; i<list.size(); i++)
		{
			// Each element must be a Long.
			Long l=(Long)list.elementAt(i);
			cal.writeLong(l.longValue());
		}
		return cal;
	}
	// 0x0084 Request Meeting
	public static MyByteBuffer requestMeeting(byte[] communityUuid, long calendarId, byte[] participantUuid,
			short sendingType, String notes, JulianDateTime startDateRange, JulianDateTime endDateRange,
			int meetingLengthInMinutes, String mtgDescription, String mtgLocation, short anyTimezone, 
			int timezoneOffset, JulianDateTime startTimeRange, JulianDateTime endTimeRange, 
			short overrideCalendarIfAvailable, double mtgLatitude, double mtgLongitude)
	{
		byte[] send=getSrcPIDArray();
		// One term per field written below, in the same order: the eight 4s are the length fields
		// of sender, community, participant, notes, description and location plus the calendar id
		// and participant count; the 2s are the two shorts and the 8s the two doubles.
		long length=
			send.length+4+      // Array
			4+
			communityUuid.length+4+
			4+
			4+
			participantUuid.length+1+ // byte
			4+notes.length()*2+JulianDateTime.encodedTimeDateSize+
			JulianDateTime.encodedTimeDateSize+2+4+mtgDescription.length()*2+4
			+mtgLocation.length()*2+1+2+JulianDateTime.encodedTimeDateSize+
			JulianDateTime.encodedTimeDateSize+1+8+8;
		// REQUEST_A_MEETING (132) from PN_CALENDAR to device 0; the sender is the local id array,
		// so setSrcPID must have run, and the fixed count below allows one participant.
		MyByteBuffer cal=createPacketToDevice(PN_CALENDAR, PN_CALENDAR_RPC, 0, REQUEST_A_MEETING, length);
		cal.writeByteArrayWithLength(send);
		cal.writeByteArrayWithLength(communityUuid);
		cal.writeLong(calendarId);
		cal.writeLong(1); // participant count
		cal.writeByteArrayWithLength(participantUuid);
		cal.writeByte(sendingType);
		cal.writeString(notes);
		startDateRange.toByteBuffer(cal);
		endDateRange.toByteBuffer(cal);
		// The meeting length and the timezone offset are counted as 2-byte shorts in the length
		// sum.
		cal.writeShort(meetingLengthInMinutes);
		cal.writeString(mtgDescription);
		cal.writeString(mtgLocation);
		cal.writeByte(anyTimezone);
		cal.writeShort(timezoneOffset);
		startTimeRange.toByteBuffer(cal);
		endTimeRange.toByteBuffer(cal);
		cal.writeByte(overrideCalendarIfAvailable);
		cal.writeDouble(mtgLatitude);
		cal.writeDouble(mtgLongitude);
		return cal;
	}
		
	// 006E Create Calendar Event
	public static MyByteBuffer getCreateCalendarEvent(byte[] commid, long calid, CalendarEvent event) {
		return getCreateCalendarEvent(PN_CALENDAR, commid, calid, event);
	}
	public static MyByteBuffer getCreateCalendarEvent(long srcService, byte[] commid, long calid, CalendarEvent event) {
		// Community id with its length field, the calendar id, then the event's own size.
		long dataLen=commid.length+4+4+event.size();
		MyByteBuffer cal=createPacketToDevice(srcService, PN_CALENDAR_RPC, 0, CREATE_CALENDAR_EVENT, dataLen);
		cal.writeByteArrayWithLength(commid);
		cal.writeLong(calid);
		event.toByteBuffer(cal);
		return cal;
	}
	// 0x0072 Update Calendar Event
	public static MyByteBuffer getUpdateCalendarEvent(byte[] commid, long calid, CalendarEvent event) {
		return getUpdateCalendarEvent(PN_CALENDAR, commid, calid, event);
	}
	public static MyByteBuffer getUpdateCalendarEvent(long srcService, byte[] commid, long calid, CalendarEvent event) {
		// The 8 is the calendar id and the event id, 4 bytes each.
		long dataLen=commid.length+4+8+event.size();
		MyByteBuffer cal=createPacketToDevice(srcService, PN_CALENDAR_RPC, 0, UPDATE_CALENDAR_EVENT, dataLen);
		cal.writeByteArrayWithLength(commid);
		cal.writeLong(calid);
		// The event id is written separately ahead of the event body.
		cal.writeLong(event.calendarEventId);
		event.toByteBuffer(cal);
		return cal;
	}

	// 0x0070 Delete Calendar Event
	public static MyByteBuffer getDeleteCalendarEvent(byte[] commid, long calid, long eventid) {
		return getDeleteCalendarEvent(PN_CALENDAR, commid, calid, eventid);
	}
	public static MyByteBuffer getDeleteCalendarEvent(long srcService, byte[] commid, long calid, long eventid) {
		// Community id with its length field, then the calendar id and event id.
		long dataLen=commid.length+4+8;
		MyByteBuffer cal=createPacketToDevice(srcService, PN_CALENDAR_RPC, 0, DELETE_CALENDAR_EVENT, dataLen);
		cal.writeByteArrayWithLength(commid);
		cal.writeLong(calid);
		cal.writeLong(eventid);
		return cal;
	}


	// Remote devices
	public static MyByteBuffer getDrives(long srcService, long device)
	{
		// GET_DRIVES (100) to the given device's PN_REMOTE_RPC with no payload.
		MyByteBuffer pkt=createPacketToDevice(srcService, PN_REMOTE_RPC, device, GET_DRIVES, 0);
		return pkt;
	}
	public static MyByteBuffer getDirEntries(long srcService, long device, String dir)
	{
		// The path with its 4-byte length, two bytes per character.
		MyByteBuffer pkt=createPacketToDevice(srcService, PN_REMOTE_RPC, device, GET_DIR_ENTRIES, dir.length()*2+4);
		pkt.writeString(dir);
		return pkt;
	}
	public static MyByteBuffer getDeviceFileThumbnail(long srcService, long device, String path) {
		MyByteBuffer pkt = createPacketToDevice(srcService, PN_REMOTE_RPC, device, GET_DEVICE_FILE_THUMBNAIL, path.length()*2+4);
		pkt.writeString(path);
		return pkt;
	}
	public static MyByteBuffer uploadToPlanet(long srcService, long device, String path)
	{
		MyByteBuffer pkt=createPacketToDevice(srcService, PN_REMOTE_RPC, device, UPLOAD_TO_PLANET, path.length()*2+4);
		pkt.writeString(path);
		return pkt;
	}
	public static MyByteBuffer downloadFromPlanet(long srcService, long device, byte[] object, String path) 
	{
		// Object id with its length field, the path's length field and two bytes per path
		// character.
		MyByteBuffer pkt=createPacketToDevice(srcService, PN_REMOTE_RPC, device, DOWNLOAD_FROM_PLANET, object.length+4+4 + path.length()*2);
		pkt.writeByteArrayWithLength(object);
		pkt.writeString(path);
		return pkt;
	}

	// Chat
	public static MyByteBuffer getCreateChat(String chatName, Participants p)
	{
		return getCreateChat(PN_CHAT, chatName, p);
	}
	public static MyByteBuffer getCreateChat(long srcService, String chatName, Participants p)
	{
		// 1 for the leading byte, the participants' own size, the name at two bytes per character
		// and its length field.
		long dataLen=1+p.size()+chatName.length()*2+4; 
		MyByteBuffer chat=createPacketToDevice(srcService, PN_CHAT_RPC, 0, CREATE_CHAT, dataLen);
		chat.writeByte((short)1); // new
		chat.writeString(chatName);
		p.toByteBuffer(chat);
		return chat;
	}
	public static MyByteBuffer getSendChatMessage(long chatId, byte[] owner, ChatProperty[] c) {
		return getSendChatMessage(PN_CHAT, chatId, owner, c);
	}
	public static MyByteBuffer getSendChatMessage(long srcService, long chatId, byte[] owner, ChatProperty[] c) {
		// 9 fixed bytes: the leading byte, the chat id and the property count; two properties of
		// 10 and 6 bytes give 25.
		long dataLen=9;
		int i;
		for(i=0;i<c.length;i++)
			dataLen+=c[i].size();
		// Addressed to the owner's peer id, device 0, rather than to the local peer.
		MyByteBuffer chat=createPacketToZenvodor(srcService,owner,
			PN_CHAT_RPC, 0, SEND_CHAT_MESSAGE, dataLen);

		chat.writeByte((short)1); // new
		chat.writeLong(chatId);
		chat.writeLong(c.length);
		for(i=0;i<c.length;i++)
			c[i].toByteBuffer(chat);
		
		return chat;
	}

	public static MyByteBuffer getChatSessionsByLocalId(long chatId)
	{
		return getChatSessionsByLocalId(PN_CHAT, chatId);
	}
	public static MyByteBuffer getChatSessionsByLocalId(long srcService, long chatId)
	{
		long dataLen=4+4; // Array+1
		MyByteBuffer chat=createPacketToDevice(srcService, PN_CHAT_RPC, 0, GET_CHATS_BY_IDLIST, dataLen);
		chat.writeLong(1); // Array count
		chat.writeLong(chatId);
		return chat;
	}
	public static MyByteBuffer getChatUpdates(JulianDateTime date) {
		return getChatUpdates(PN_CHAT, date);
	}
	public static MyByteBuffer getChatUpdates(long srcService, JulianDateTime date) {
		// GET_CHAT_UPDATES carrying only the date.
		MyByteBuffer chat=createPacketToDevice(srcService, PN_CHAT_RPC, 0, GET_CHAT_UPDATES, JulianDateTime.encodedTimeDateSize);
		date.toByteBuffer(chat);
		return chat;
	}
	public static MyByteBuffer getChatSessionByLocalId(long chatId) {
		return getChatSessionByLocalId(PN_CHAT, chatId);
	}
	public static MyByteBuffer getChatSessionByLocalId(long srcService, long chatId)
	{
		long dataLen=4; // long
		// GET_CHAT_SESSION (108) with the 4-byte chat id.
		MyByteBuffer chat=createPacketToDevice(srcService, PN_CHAT_RPC, 0, GET_CHAT_SESSION, dataLen);
		chat.writeLong(chatId);
		return chat;
	}
	public static MyByteBuffer updateChatSession(long chatId, short status, String chatName)
	{
		return updateChatSession(PN_CHAT, chatId, status, chatName);
	}
	public static MyByteBuffer updateChatSession(long srcService, long chatId, short status, String chatName)
	{
		long dataLen=chatName.length()*2+9; // long+1 byte+string
		MyByteBuffer chat=createPacketToDevice(srcService, PN_CHAT_RPC, 0, UPDATE_CHAT_SESSION, dataLen);
		chat.writeLong(chatId);
		chat.writeByte(status);
		chat.writeString(chatName);
		return chat;
	}
	public static MyByteBuffer updateChatMessage(long chatMsgId, short status)
	{
		return updateChatMessage(PN_CHAT, chatMsgId, status);
	}
	public static MyByteBuffer updateChatMessage(long srcService, long chatMsgId, short status)
	{
		// 5 bytes: the 4-byte message id and the status byte.
		MyByteBuffer chat=createPacketToDevice(srcService, PN_CHAT_RPC, 0, UPDATE_CHAT_MESSAGE, 5);
		chat.writeLong(chatMsgId);
		chat.writeByte(status);
		return chat;
	}

	public static MyByteBuffer getLastMsgID()
	{
		// 21 is PN_CHAT's value, the default the other chat builders pass by name.
		return getLastMsgID(21L);
	}
	public static MyByteBuffer getLastMsgID(long srcService)
	{
		MyByteBuffer chat=createPacketToDevice(srcService, PN_CHAT_RPC, 0, GET_LAST_CHAT_MSGID, 0);
		return chat;
	}
	public static MyByteBuffer getMsgFromTo(long from, long to)
	{
		return getMsgFromTo(PN_CHAT,from, to);
	}
	public static MyByteBuffer getMsgFromTo(long srcService, long from, long to) {
		// 8 bytes: from then to.
		MyByteBuffer chat=createPacketToDevice(srcService, PN_CHAT_RPC, 0, GET_CHAT_MESSAGES_FROMTO, 8);
		chat.writeLong(from);
		chat.writeLong(to);
		return chat;
	}
	public static MyByteBuffer getMsgFromDate(JulianDateTime date) {
		return getMsgFromDate(PN_CHAT, date);
	}
	public static MyByteBuffer getMsgFromDate(long srcService, JulianDateTime date) {
		MyByteBuffer chat=createPacketToDevice(srcService, PN_CHAT_RPC, 0, GET_CHAT_MESSAGES_FROM_DATE_TIME, JulianDateTime.encodedTimeDateSize);
		date.toByteBuffer(chat);
		return chat;
	}

	public static MyByteBuffer getTranscodedAudio(long messageId, byte[] format)
	{
		return getTranscodedAudio(PN_CHAT, messageId, format);
	}
	public static MyByteBuffer getTranscodedAudio(long srcService, long messageId, byte[] format)
	{
		long dataLen=4+4+format.length;
		// Message id, then the format with its length field; command 130 is the from-message
		// variant of the transcode request.
		MyByteBuffer chat=createPacketToDevice(srcService, PN_CHAT_RPC, 0, GET_TRANSCODED_AUDIO_FROM_MESSAGE, dataLen);
		chat.writeLong(messageId);
		chat.writeByteArrayWithLength(format);
		return chat;
	}
	public static MyByteBuffer getTranscodedAudio(byte[] object, byte[] format) {
		return getTranscodedAudio(PN_CHAT, object, format);
	}
	public static MyByteBuffer getTranscodedAudio(long srcService, byte[] object, byte[] format)
	{
		long dataLen=4+object.length+4+format.length;
		// The object and format each with a length field; command 134 is the object variant.
		MyByteBuffer chat=createPacketToDevice(srcService, PN_CHAT_RPC, 0, GET_TRANSCODED_AUDIO, dataLen);
		chat.writeByteArrayWithLength(object);
		chat.writeByteArrayWithLength(format);
		return chat;
	}

	// Mouse data
	public static MyByteBuffer getMouseMove(long device, short coordType, long mouseX, long mouseY)
	{
		// Source and destination PN_DEV_CON_RPC (19023); the 9 bytes are the coordinate type byte
		// and two 4-byte coordinates.
		MyByteBuffer mouse=createPacketToDevice(PN_DEV_CON_RPC, PN_DEV_CON_RPC, device, MOUSE_MOVE, 9);
		mouse.writeByte(coordType);
		mouse.writeLong(mouseX);
		mouse.writeLong(mouseY);
		return mouse;
	}
	public static MyByteBuffer getMouseButton(long device, byte buttonNum, byte pressed) {
		// 2 bytes: button number then pressed state.
		MyByteBuffer mouse=createPacketToDevice(PN_DEV_CON_RPC, PN_DEV_CON_RPC, device, MOUSE_BUTTON, 2);
		mouse.writeByte(buttonNum);
		mouse.writeByte(pressed);
		return mouse;
	}
	public static MyByteBuffer getMouseClick(long device) {
		// MOUSE_CLICK with no payload.
		MyByteBuffer mouse=createPacketToDevice(PN_DEV_CON_RPC, PN_DEV_CON_RPC, device,
				MOUSE_CLICK, 0);
		return mouse;
	}


	/**
	 * Builds outgoing Zenvodor packets for device commands, events, media, presence,
	 * location, file and FTP operations, camera and registration traffic.
	 */

    public static MyByteBuffer getMouseDoubleClick(long device) {
        MyByteBuffer mouse = createPacketToDevice(PN_DEV_CON_RPC, PN_DEV_CON_RPC, device, MOUSE_DOUBLE_CLICK, 0);
        return mouse;
    }

    public static MyByteBuffer getUserBeepAndBuzz(long device, byte[] uuid) {
        // USER_BEEP_AND_BUZZ (100) sent to the given peer id and device with no payload.
        MyByteBuffer buzz = createPacketToZenvodor(PN_DEV_CON_RPC, uuid, PN_DEV_CON_RPC, device,
                USER_BEEP_AND_BUZZ, 0);
        return buzz;

    }

    public static MyByteBuffer getBeepAndBuzz(long deviceid) {
        // Uses the local id array, so setSrcPID must have run; that id is both the destination
        // peer and the payload.
        byte[] uuid = getSrcPIDArray();
        MyByteBuffer buzz = createPacketToZenvodor(PN_DEV_CON_RPC, uuid, PN_DEV_CON_RPC, deviceid,
                BEEP_AND_BUZZ, 4 + uuid.length);
        buzz.writeByteArrayWithLength(uuid);
        return buzz;
    }

    public static MyByteBuffer getShutdown(long device, long timeout) {
        // 4 bytes: the timeout.
        MyByteBuffer shut = createPacketToDevice(PN_DEV_CON_RPC, PN_DEV_CON_RPC, device, SHUTDOWN, 4);
        shut.writeLong(timeout);
        return shut;
    }

    public static MyByteBuffer getLastEventId() {
        // GET_LAST_EVENT (108) to the events service on device 0.
        MyByteBuffer last = createPacketToDevice(PN_EVENTS, PN_EVENTS_RPC, 0, GET_LAST_EVENT, 0);
        return last;
    }

    /**
     * 
     * @param from
     * @param to
     * 
     * @return Packet to get events between the 'event ids'
     */
    public static MyByteBuffer getEventFromTo(long from, long to) {
        // 8 bytes: from then to.
        MyByteBuffer ft = createPacketToDevice(PN_EVENTS, PN_EVENTS_RPC, 0, GET_EVENT_FROM_TO, 8);
        ft.writeLong(from);
        ft.writeLong(to);
        return ft;
    }

    /**
     * delete event with eventid
     * 
     * @param eventid
     *            -delete if eventid(long)
     * 
     * @return Packet to delete event
     */

    public static MyByteBuffer getDeleteEvent(long eventid) {
        // 4 bytes: the event id.
        MyByteBuffer event = createPacketToDevice(PN_EVENTS, PN_EVENTS_RPC, 0, DELETE_EVENT, 4);
        event.writeLong(eventid);
        return event;
    }

    /**
     * dismiss event(s) with eventid
     * 
     * @param eventid
     *            -dismiss if eventid(long)
     * 
     * @return Packet to dismiss event
     */

    public static MyByteBuffer getDismissEvent(long eventid) {
        // Same layout as getDeleteEvent with DISMISS_EVENT (106).
        MyByteBuffer event = createPacketToDevice(PN_EVENTS, PN_EVENTS_RPC, 0, DISMISS_EVENT, 4);
        event.writeLong(eventid);
        return event;
    }

    public static MyByteBuffer getEventsByID(Vector list) {
        // Count then 4 bytes per id; every element must be a Long.
        MyByteBuffer event = createPacketToDevice(PN_EVENTS, PN_EVENTS_RPC, 0, GET_EVENT_BY_ID_LIST, (list.size() * 4) + 4);
        event.writeLong(list.size());
        for (int i = 0; i < list.size(); i++) {
            Long l = (Long) list.elementAt(i);
            event.writeLong(l.longValue());
        }
        return event;
    }
    
    public static MyByteBuffer getEventsStatus(Vector list) {
        // Same layout as getEventsByID but with GET_EVENT_STATUS (114).
        MyByteBuffer event = createPacketToDevice(PN_EVENTS, PN_EVENTS_RPC, 0, GET_EVENT_STATUS, (list.size() * 4) + 4);
        event.writeLong(list.size());
        for (int i = 0; i < list.size(); i++) {
            Long l = (Long) list.elementAt(i);
            event.writeLong(l.longValue());
        }
        return event;
    }

    public static MyByteBuffer getEventStatus(long eventid) {
        // Single-id form: a count of 1 then the id.
        MyByteBuffer event = createPacketToDevice(PN_EVENTS, PN_EVENTS_RPC, 0, GET_EVENT_STATUS, 8);
        event.writeLong(1);
        event.writeLong(eventid);
        return event;
    }
    
    /**
     * Create a remote action packet
     * 
     * @param a -description of action
     */
    public static synchronized MyByteBuffer createActionPacket(ActionPkt a, short version) {
        // For version 1 each parameter is counted as a 4-byte length plus its bytes, otherwise as
        // its bytes only. For example, with version 1, parameters of 3 and 0 bytes give datalen 11.
        long datalen = 0;
        for (int i = 0; i < a.parameters.length; i++) {
            datalen += (version == 1 ? 4 : 0) + a.parameters[i].length;
        }
        // Defaults address the local peer and device; the switch below overrides them according to
        // the action's target.
        byte[] zenvodor = UtilsHex.fromHexString(getSrcPID());
        long device = getSrcDev();
        // a zenvodor target also takes the target device
        switch (a.target) {
            // Any target other than 0 or 1 matches no case and keeps the local peer and device.
            case 0:
                zenvodor = a.zenvodorUuid;
            // Target 1 replaces only the device and keeps the local peer id.
            case 1:
                device = a.deviceUuid;
                break;
        }
        // The community id comes from the action unchanged and goes into the header.
        byte[] communityUuid = a.communityUuid;
        Logger.LogMessage(1,
                "sending command " + a.functionUuid + " to service " + a.serviceUuid +
                " on device " + device + " zenvodor " + UtilsHex.toHexString(zenvodor) + " p=" +
                a.parameters.length);
        // Sent from PN_EVENTS_RPC to the action's own service id, with the function id as the
        // command.
        PNPHeader header = new PNPHeader(0,
                16 + datalen,
                UtilsHex.fromHexString(getSrcPID()),
                getSrcDev(),
                zenvodor, device, communityUuid,
                getMsgId(), PN_EVENTS_RPC, a.serviceUuid);
        MyByteBuffer buf = header.packHeader();
        // functionUuid is narrowed to int for the command field.
        PNPDataHeader.packageDataHeader(buf, getMsgIdInc(), (int) a.functionUuid, datalen, 0);
        for (int i = 0; i < a.parameters.length; i++) {
            Logger.LogMessage(1,"P" + i + "=" + UtilsHex.toHexString(a.parameters[i]) + "]");
            // Version 1 writes each parameter with its 4-byte length, matching the 4 counted per
            // parameter above; any other version writes the raw bytes.
            if (version == 1) {
                buf.writeByteArrayWithLength(a.parameters[i]);
            } else {
                buf.writeByteArray(a.parameters[i]);
            }

        }
        return buf;
    }

    /**
     * Get the listing of user drives packet
     * 
     * @param dstService
     *            -destination service
     * @param drives
     *            -list of drives
     * @return the drive listing response packet
     */
    public static MyByteBuffer getSendDriveResponse(long sessionId, long msgId, long dstService,
            long device, Vector drives) {
        // The 4 is the drive count; each DriveInfo adds its own size, and every element must be a
        // DriveInfo.
        long size = 4;
        int i;
        for (i = 0; i < drives.size(); i++) {
            DriveInfo d = (DriveInfo) drives.elementAt(i);
            size += d.size();
        }
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                PN_REMOTE_RPC, dstService, device, GET_DRIVES_RESPONSE, size);
        pkt.writeLong(drives.size());
        for (i = 0; i < drives.size(); i++) {
            DriveInfo d = (DriveInfo) drives.elementAt(i);
            d.toByteBuffer(pkt);
        }
        return pkt;
    }

    /**
     * Get the directory listing response packet
     * 
     * @param dstService
     *            -destination service
     * @param entries
     *            -list of directory entries
     * @param status
     *            -response status
     * @param path
     *            -the listed directory
     * @return the directory listing response packet
     */
    public static MyByteBuffer getSendDirResponse(long sessionId, long msgId, long dstService,
            long device, Vector entries, byte status, String path) {
        String upDir;
        // Only a successful listing carries the parent directory from MyDir.upDir; otherwise it is
        // empty and counts zero characters.
        if (status == DirEntries.RESP_STATUS_OK) {
            upDir = MyDir.upDir(path);
        } else {
            upDir = "";
        }
        // 13 fixed bytes: the status byte, the path and parent length fields and the entry count;
        // path "C:" with an empty parent and no entries gives 4 + 13 = 17.
        long size = path.length() * 2 + 5 + 4 + upDir.length() * 2 + 4;
        int i;
        for (i = 0; i < entries.size(); i++) {
            EntryInfo e = (EntryInfo) entries.elementAt(i);
            size += e.size();
        }
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                PN_REMOTE_RPC, dstService, device, GET_DIR_ENTRIES_RESPONSE, size);
        pkt.writeByte(status);
        pkt.writeString(path);
        pkt.writeString(upDir);
        pkt.writeLong(entries.size());
        for (i = 0; i < entries.size(); i++) {
            EntryInfo e = (EntryInfo) entries.elementAt(i);
            e.toByteBuffer(pkt);
        }

        return pkt;
    }

    /**
     * getDeviceFileThumbnailResponse
     * 
     * @param dstService
     *            -destination service
     * @param device
     *            -destination device
     * @param path
     *            -the path to the file (where it is in Zenvodor)
     * @param thumbnail
     */
    public static MyByteBuffer getDeviceFileThumbnailResponse(long sessionId, long msgId,
            long dstService, long device, String path, byte thumbnail[]) {
        // getLen counts a null path or thumbnail as its 4-byte length field alone.
        long size = getLen(path) + getLen(thumbnail);
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                PN_REMOTE_RPC, dstService, device, GET_DEVICE_FILE_THUMBNAIL_RESPONSE, size);
        pkt.writeString(path);
        pkt.writeByteArrayWithLength(thumbnail);
        return pkt;
    }

    /**
     * get Media list response
     * 
     * @param sessionId
     * @param msgId
     * @param dstService
     * @param device
     * @param res
     * @return
     */
    public static MyByteBuffer getMediaListResponse(long sessionId, long msgId, long dstService,
            long device, GetMediaListResult res) {
        long size = res.size();
        Logger.LogMessage(1, "MLR is " + size + " bytes");
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                PN_REMOTE_RPC, dstService, device, GET_MEDIA_LIST_RESPONSE, size);
        res.toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer getUploadToPlanetResponse(long sessionId, long msgId,
            long dstService, long device, PlanetEntry p) {
        // UPLOAD_TO_PLANET_RESPONSE (105) sized by the entry.
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                PN_REMOTE_RPC, dstService, device, UPLOAD_TO_PLANET_RESPONSE, p.size());
        p.toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer getDownloadFromPlanetResponse(long sessionId, long msgId,
            long dstService, long device, PlanetEntry p) {
        // DOWNLOAD_FROM_PLANET_RESPONSE (107) with the same layout.
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                PN_REMOTE_RPC, dstService, device, DOWNLOAD_FROM_PLANET_RESPONSE, p.size());
        p.toByteBuffer(pkt);
        return pkt;
    }

    /**
     * get all contacts presence
     */
    public static MyByteBuffer getAllMyContactsPresence() {
        // GET_ALL_MY_CONTACTS_PRESENCE (103) from PN_USER_PRES to device 0.
        MyByteBuffer event = createPacketToDevice(PN_USER_PRES, PN_USER_PRES_RPC, 0, GET_ALL_MY_CONTACTS_PRESENCE, 0);
        return event;
    }

    /**
     * request contact location
     * 
     * @param uuid
     *            -uuid
     * 
     * @return Packet to request contact location
     */
    public static MyByteBuffer requestionContactLocation(byte[] uuid) {
        // The peer id with its length field.
        MyByteBuffer event = createPacketToDevice(PN_USER_PRES, PN_USER_PRES_RPC, 0, REQUEST_CONTACT_LOCATION, 4 + uuid.length);
        event.writeByteArrayWithLength(uuid);
        return event;
    }

    /**
     * send my location
     * 
     * @param uuid
     *            -my uuid
     * @param thisDevice
     *            -my device id
     * 
     * @return Packet to send my location to contact
     */
    public static MyByteBuffer sendMyLocation(byte[] uuid, short thisDevice) {
        // Peer id with its length field, then one byte for the device.
        MyByteBuffer event = createPacketToDevice(PN_USER_PRES, PN_USER_PRES_RPC, 0, SEND_MY_LOCATION, 4 + uuid.length + 1);
        event.writeByteArrayWithLength(uuid);
        event.writeByte(thisDevice);
        return event;
    }

    /**
     * get my reverse geolocation
     * 
     * @param lat
     *            -latitude
     * @param lng
     *            -longitude
     * 
     * @return Packet to get reverse geolocation
     */
    public static MyByteBuffer getReverseGeoLoc(double lat, double lng) {
        // Two 8-byte doubles: latitude then longitude, the reverse order of createGPS.
        MyByteBuffer event = createPacketToDevice(PN_USER_PRES, PN_USER_PRES_RPC, 0, GET_REVERSE_GEO_LOC, 8 + 8);
        event.writeDouble(lat);
        event.writeDouble(lng);
        return event;
    }

    /**
     * get my presence
     * 
     * @return Packet to get my presence
     */
    public static MyByteBuffer getMyPresence() {
        MyByteBuffer event = createPacketToDevice(PN_USER_PRES, PN_USER_PRES_RPC, 0, GET_MY_PRESENCE, 0);
        return event;
    }

    /**
     * get device last known position
     * 
     * @param device
     *            -device
     * 
     * @return Packet to get device last known position
     */
    public static MyByteBuffer getDeviceLastKnownPosition(long device) {
        // The device goes in the payload; the header's destination device stays 0.
        MyByteBuffer event = createPacketToDevice(PN_USER_PRES, PN_USER_PRES_RPC, 0, GET_DEVICE_LAST_KNOWN_POSITION, 4);
        event.writeLong(device);
        return event;
    }

    /**
     * get device location
     * 
     * @param device
     *            -device
     * 
     * @return Packet to get device location
     */
    public static MyByteBuffer getDeviceLocation(long device) {
        // Unlike the presence requests, this goes from and to PN_UTILS_RPC; the device travels in
        // the payload.
        MyByteBuffer event = createPacketToDevice(PN_UTILS_RPC, PN_UTILS_RPC, 0, GET_DEVICE_LOCATION, 4);
        event.writeLong(device);
        return event;
    }

    /**
     * set presence
     * 
     * @param status
     *            -status
     * @param StatusText
     *            -status text
     * 
     * @return Packet to set my presence
     */
    public static MyByteBuffer setMyPresence(short status, String StatusText) {
        // 30 fixed bytes: status 1, text length field 4, six 4-byte zeros 24 and the closing byte
        // 1; text "away" gives 8 + 30 = 38.
        long len = (StatusText.length() * 2) + 5 + 24 + 1;
        MyByteBuffer event = createPacketToDevice(PN_USER_PRES, PN_USER_PRES_RPC, 0, SET_MY_PRESENCE, len);
        event.writeByte(status);
        event.writeString(StatusText);
        // Six 4-byte zeros fill the 24 counted above.
        for (int i = 0; i < 6; i++) {
            event.writeLong(0);
        }
        event.writeByte((short) 1);
        return event;
    }

    public static MyByteBuffer getSendFile(long service, byte[] file, byte[] receiver) {
        // File and receiver each with a 4-byte length field, hence the 8.
        MyByteBuffer fileb = createPacketToDevice(service, PN_SEND_FILE_RPC, 0, SEND_FILE, (file.length + 8 + receiver.length));
        fileb.writeByteArrayWithLength(file);
        fileb.writeByteArrayWithLength(receiver);
        return fileb;
    }
    

    ////// FTP START //////
    
    /**
     * Sends FTP Object(s) by email
     * 
     * @param object
     *            -object(s) to send, can be only one UUID
     * 
     * @return Packet to send FTP Object(s) by email
     */
    public static MyByteBuffer sendObjectByEmail(String recipient, String subject, byte[] object) {
        // compute data length
        long dataSize = object.length + 4 + 4 + (recipient.length() * 2) + 4
                + (subject.length() * 2) + 4;
        // Beyond the object and strings, four 4-byte fields: the count, the object's length field
        // and the two string length fields.
        MyByteBuffer buf = createFTPPacket(PN_FTP, getSrcPID(),
                SEND_OBJECT_BY_EMAIL, null, dataSize);
        buf.writeString(recipient);
        buf.writeString(subject);
        // Object count, fixed at 1 by this builder.
        buf.writeLong(1);
        buf.writeByteArrayWithLength(object);
        return buf;
    }

    /**
     * Deletes the Object(s) specified
     * 
     * @param object
     *            -object(s) to send
     * 
     * @return Packet to delete objects
     */

    public static MyByteBuffer deleteObject(byte[] object) {
        // compute data length
        long dataSize = object.length + 4 + 4;
        // DELETE_OBJECTS (138): a count of 1 then the object id with its length field.
        MyByteBuffer buf = createFTPPacket(PN_FTP, getSrcPID(),
                DELETE_OBJECTS, null, dataSize);
        buf.writeLong(1);
        buf.writeByteArrayWithLength(object);
        return buf;
    }

    /**
     * Deletes the Folder specified
     * 
     * @param object
     *            -object(s) to send
     * 
     * @return Packet to delete a Folder
     */

    public static MyByteBuffer deleteFolder(byte[] object) {
        // compute data length
        long dataSize = object.length + 4 + 4;
        // DELETE_FOLDERS (140), same layout as deleteObject.
        MyByteBuffer buf = createFTPPacket(PN_FTP, getSrcPID(),
                DELETE_FOLDERS, null, dataSize);
        buf.writeLong(1);
        buf.writeByteArrayWithLength(object);
        return buf;
    }

    /**
     * Gets the Object(s) info
     * 
     * @param object
     *            -object(s) to getinfo
     * 
     * @return Packet to get object info
     */
    public static MyByteBuffer getObjectInfo(long src, byte[] object) {
        // compute data length
        long dataSize = object.length + 4;
        // Command 136 is GET_OBJECT_INFO_EXTENDED; src picks the source service while the
        // destination stays PN_FTP_RPC.
        MyByteBuffer buf = createFTPPacket(src, getSrcPID(),
                136, null, dataSize);
        buf.writeByteArrayWithLength(object);
        return buf;
    }

    /**
     * Create Community Folder
     * 
     * @param parentCommunityFolder
     *            -parent Community Folder
     * @param folderName
     *            -the name of new folder
     * @param communityId
     *            -community Id to which this applies
     * 
     * @return Packet to create community folder
     */
    public static MyByteBuffer createCommunityFolder(byte[] parentCommunityFolder, String folderName,
            byte[] communityId) {
        // The community id becomes the header's community; a null one falls back to the fixed id
        // in createFTPPacket.
        MyByteBuffer buf = createFTPPacket(PN_FTP, getSrcPID(),
                CREATE_COMMUNITY_FOLDER, communityId, parentCommunityFolder.length + 4
                        + 4 + (folderName.length() * 2));
        buf.writeByteArrayWithLength(parentCommunityFolder);
        buf.writeString(folderName);
        return buf;
    }

    /**
     * Create Community Folder
     * 
     * @param parentCommunityFolder
     *            -parent Community Folder
     * @param folderName
     *            -the name of new folder
     * @param communityId
     *            -community Id to which this applies
     * 
     * @return Packet to create community folder
     */
    public static MyByteBuffer createCommunityFolder(short ov, byte[] parentCommunityFolder,
            String folderName, byte[] communityId) {
        // CREATE_COMMUNITY_FOLDER_OD (178); the extra 1 counts the ov byte, written between the
        // parent and the name.
        MyByteBuffer buf = createFTPPacket(PN_FTP, getSrcPID(),
                CREATE_COMMUNITY_FOLDER_OD, communityId,
                parentCommunityFolder.length + 4 + 4 + (folderName.length() * 2) + 1);
        buf.writeByteArrayWithLength(parentCommunityFolder);
        buf.writeByte(ov);
        buf.writeString(folderName);
        return buf;
    }

    public static MyByteBuffer createBrowserCommunityFolder(short ov, byte[] parentCommunityFolder,
            String folderName, byte[] communityId) {
        // Same as the ov form of createCommunityFolder but from PN_MEDIA_BROWSER (10501).
        MyByteBuffer buf = createFTPPacket(PN_MEDIA_BROWSER, getSrcPID(),
                CREATE_COMMUNITY_FOLDER_OD, communityId,
                parentCommunityFolder.length + 4 + 4 + (folderName.length() * 2) + 1);
        buf.writeByteArrayWithLength(parentCommunityFolder);
        buf.writeByte(ov);
        buf.writeString(folderName);
        return buf;
    }

    /**
     * rename Object
     * 
     * @param object
     *            -the object
     * @param newObjectFilename
     *            -the new name
     * 
     * @return Packet to rename object
     */
    public static MyByteBuffer renameObject(byte[] object, String newObjectFilename) {
        // compute data length
        long dataSize = object.length + 4 + newObjectFilename.length() * 2 + 4;
        // RENAME_OBJECT (142): object id and new name, each with its length field.
        MyByteBuffer buf = createFTPPacket(PN_FTP, getSrcPID(),
                RENAME_OBJECT, null, dataSize);
        buf.writeByteArrayWithLength(object);
        buf.writeString(newObjectFilename);
        return buf;
    }

    /**
     * rename Community Folder
     * 
     * @param communityFolder
     *            -community folder
     * @param newCommunityFolderName
     *            -new name
     * 
     * @return Packet to rename community folder
     */
    public static MyByteBuffer renameCommunityFolder(byte[] communityFolder,
            String newCommunityFolderName) {
        // RENAME_COMMUNITY_FOLDER (148) with the same layout.
        MyByteBuffer buf = createFTPPacket(PN_FTP, getSrcPID(),
                RENAME_COMMUNITY_FOLDER, null, communityFolder.length + 4 + 4
                        + newCommunityFolderName.length() * 2);
        buf.writeByteArrayWithLength(communityFolder);
        buf.writeString(newCommunityFolderName);
        return buf;
    }

    /**
     * Delete Community Folder
     * 
     * @param communityFolder
     *            -community folder
     * 
     * @return Packet Delete Community Folder
     */
    public static MyByteBuffer deleteCommunityFolder(byte[] communityFolder) {
        // DELETE_COMMUNITY_FOLDER (126), folder id with its length field.
        MyByteBuffer buf = createFTPPacket(PN_FTP, getSrcPID(),
                DELETE_COMMUNITY_FOLDER, null, communityFolder.length + 4);
        buf.writeByteArrayWithLength(communityFolder);
        return buf;
    }

    /**
     * copy or move Object
     * 
     * @param object
     *            -the object
     * @param destination
     *            -destination
     * @param commid
     *            -community id
     * @param copy
     *            -true to copy, false to move
     * 
     * @return Packet to copy or move the object
     */
    public static MyByteBuffer copyObject(byte[] object, byte[] destination, byte[] commid,
            boolean copy) {
        // compute data length
        long dataLen = object.length + destination.length + 4 + 8 + 16;
        // The length counts the count field 4, two length fields 8 and four trailing 4-byte values
        // 16: a 16-byte object and a 16-byte destination give 16 + 16 + 28 = 60.
        MyByteBuffer buf = createFTPPacket(PN_FTP, getSrcPID(),
                TRANSFER_OBJECT, commid, dataLen);
        buf.writeLong(1);
        buf.writeByteArrayWithLength(object);
        buf.writeByteArrayWithLength(destination);
        buf.writeLong(0);
        // 800 has the bits of FTP_FLAG_ON_DUPL_RENAME and FTP_FLAG_LOOP_SKIP (768 + 32); a move
        // adds FTP_FLAG_MOVE, giving 804.
        long flag = 800;
        if (!copy) {
            flag |= 4;
        }
        buf.writeLong(flag);
        buf.writeLong(0);
        buf.writeLong(0);
        return buf;
    }

    ////// FTP END //////
    
    /**
     * Response to a request for printers (getRequestForPrintersResponse)
     * 
     * @param msgId
     *            - long msgId - message id
     * @param dstService
     *            - long dstService - service to send request too
     * @param device
     *            -device device
     * 
     * @return MyByteBuffer
     */
    public static MyByteBuffer getRequestForPrintersResponse(long sessionId, long msgId,
            long dstService, long device) {
        // REQUEST_FOR_PRINTERS_RESPONSE (105), whose whole payload is one 4-byte zero.
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                PN_PRINT_RPC, dstService, device, REQUEST_FOR_PRINTERS_RESPONSE, 4);

        pkt.writeLong(0);

        return pkt;
    }

    /**
     * getQuota - request
     * 
     * @return MyByteBuffer
     */
    public static MyByteBuffer getQuotaBytes() {
        // GET_QUOTA_BYTES (100) from and to PN_SYS_ACCOUNT_RPC (10052).
        MyByteBuffer pkt = createPacket(PN_SYS_ACCOUNT_RPC, PN_SYS_ACCOUNT_RPC,
                GET_QUOTA_BYTES, 0);

        return pkt;
    }

    /**
     * getUsageInfo - request
     * 
     * @return MyByteBuffer
     */
    public static MyByteBuffer getUsageInfo() {
        MyByteBuffer pkt = createPacket(PN_SYS_ACCOUNT_RPC, PN_SYS_ACCOUNT_RPC,
                GET_USAGE_INFO, 0);

        return pkt;
    }

    /**
     * getUsageInfo - request using a communities id
     * 
     * @param commid
     * @return pkt
     */
    public static MyByteBuffer getUsageInfoExtended(byte[] commid) {
        // GET_USAGE_INFO_EXTENDED (104), scoped to the given community.
        MyByteBuffer pkt = createPacketWithCommid(PN_SYS_ACCOUNT_RPC,
                PN_SYS_ACCOUNT_RPC, commid, GET_USAGE_INFO_EXTENDED, 0);

        return pkt;
    }

    /**
     * get view port
     * 
     * @param device
     *            -device
     * 
     * @return Packet to get the view port
     */
    public static MyByteBuffer getViewPort(long device) {
        // GET_VIEW_PORT (111) to the device with no payload.
        MyByteBuffer pkt = createPacketToDevice(PN_DEV_CON_RPC, PN_DEV_CON_RPC,
                device, GET_VIEW_PORT, 0);

        return pkt;
    }

    /**
     * get view screen
     * 
     * @param device
     *            -device
     * @param viewport
     *            -the viewport
     * 
     * @return Packet to view screen
     */
    public static MyByteBuffer getViewScreen(long device, long viewport) {
        // 4 bytes: the viewport number.
        MyByteBuffer pkt = createPacketToDevice(PN_DEV_CON_RPC, PN_DEV_CON_RPC,
                device, VIEW_SCREEN, 4);
        pkt.writeLong(viewport);
        return pkt;
    }

    public static MyByteBuffer getViewPortResponse(long sessionId, long msgId, long dstService,
            long device, long number) {
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                PN_DEV_CON_RPC, dstService, device, GET_VIEW_PORT_RESPONSE, 4);
        pkt.writeLong(number);
        return pkt;
    }

    public static MyByteBuffer getViewScreenResponse(long sessionId, long msgId, long dstService,
            long device, short res, byte[] data) {
        // 5 is the result byte plus the data's length field; null data counts only these 5.
        long len = 5;
        if (data != null) {
            len += data.length;
        }
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                PN_DEV_CON_RPC, dstService, device, VIEW_SCREEN_RESPONSE, len);
        pkt.writeByte(res);
        pkt.writeByteArrayWithLength(data);
        return pkt;
    }

    public static MyByteBuffer getViewCameraResponse(long sessionId, long msgId, long dstService,
            long device, byte data[]) {
        // 118 is VIEW_CAMERA_RESPONSE.
        return getViewCameraResponse(sessionId, msgId, dstService, device, data, 118);
    }

    public static MyByteBuffer getUseCameraResponse(long sessionId, long msgId, long dstService,
            long device, byte data[]) {
        // 132 is USE_CAMERA_RESPONSE; both replies share one layout.
        return getViewCameraResponse(sessionId, msgId, dstService, device, data, 132);
    }

    public static MyByteBuffer getViewCameraResponse(long sessionId, long msgId, long dstService,
            long device, byte data[], int command) {
        long dataLen = 5;
        if (data != null) {
            dataLen += data.length;
        }
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                PN_DEV_CON_RPC, dstService, device, command, dataLen);
        // A leading 1 marks that data follows and 0 that it does not; both branches then write the
        // array with its length field.
        if (data != null) {
            pkt.writeByte((short) 1);
            pkt.writeByteArrayWithLength(data);
        } else {
            pkt.writeByte((short) 0);
            pkt.writeByteArrayWithLength(data);
        }
        return pkt;
    }

    /**
     * get available camera reponse
     * 
     * @param sessionId
     * @param msgId
     * @param dstService
     * @param device
     * @param c
     * @return
     */
    public static MyByteBuffer getAvailableCamerasResponse(long sessionId, long msgId,
            long dstService, long device, CameraInfo[] c) {
        // The 4 is the camera count.
        long sze = 4;
        int i;
        for (i = 0; i < c.length; i++) {
            sze += c[i].size();
        }
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                PN_DEV_CON_RPC, dstService, device, GET_AVAILABLE_CAMERAS_RESPONSE, sze);
        pkt.writeLong(c.length);
        for (i = 0; i < c.length; i++) {
            c[i].toByteBuffer(pkt);
        }
        return pkt;
    }

    public static MyByteBuffer getAvailableCameras(long device) {
        MyByteBuffer pkt = createPacketToDevice(PN_DEV_CON_RPC, PN_DEV_CON_RPC,
                device, GET_AVAILABLE_CAMERAS, 0);
        return pkt;
    }

    public static MyByteBuffer getViewCamera(long device, short camera) {
        MyByteBuffer pkt = createPacketToDevice(PN_DEV_CON_RPC, PN_DEV_CON_RPC,
                device, VIEW_CAMERA, 1);
        pkt.writeByte(camera);
        return pkt;
    }

    public static MyByteBuffer getUseCamera(long device, short camera, short cameraOption,
            short getVideo, int width, int height, short quality) {
        // 8 bytes: camera, option and video bytes, width and height as 2-byte shorts, then the
        // quality byte.
        MyByteBuffer pkt = createPacketToDevice(PN_DEV_CON_RPC, PN_DEV_CON_RPC,
                device, USE_CAMERA, 8);
        pkt.writeByte(camera);
        pkt.writeByte(cameraOption);
        pkt.writeByte(getVideo);
        pkt.writeShort(width);
        pkt.writeShort(height);
        pkt.writeByte(quality);
        return pkt;
    }

    public static MyByteBuffer getVoiceAnnounce(long device, byte recording[]) {
        // The recording and the local peer id, each with a 4-byte length.
        byte[] us = UtilsHex.fromHexString(getSrcPID());
        MyByteBuffer pkt = createPacketToDevice(PN_DEV_CON_RPC, PN_DEV_CON_RPC,
                device, VOICE_ANNOUNCE, recording.length + 4 + 4 + us.length);
        pkt.writeByteArrayWithLength(recording);
        pkt.writeByteArrayWithLength(us);
        return pkt;
    }

    public static MyByteBuffer getVoiceAnnounceResponse(long sessionId, long msgId,
            long dstService, long device, short status) {
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                PN_DEV_CON_RPC, dstService, device, VOICE_ANNOUNCE_RESPONSE, 1);
        pkt.writeByte(status);
        return pkt;
    }

    /**
     * Create a registration packet
     * 
     * @param command
     *            -command to send
     * @param datalength
     *            -length of data
     * 
     * @return Resulting packet
     */
    public static synchronized MyByteBuffer createRegistrationPacket(int command, long datalength) {

        // Source peer id from REGISTRATION_PID, destination a fixed id, community COMM_ID, from
        // PN_SETUP (10) to PN_SETUP_RPC (10010); the header and data header share one id because
        // getMsgId is read before getMsgIdInc under this method's lock.
        PNPHeader header = new PNPHeader(0, 16 + datalength,
                UtilsHex.fromHexString(REGISTRATION_PID), getMsgId(),
                UtilsHex.fromHexString("1111111111111111111111111111111111111111"), 0,
                UtilsHex.fromHexString(COMM_ID), getMsgId(), 
                PN_SETUP, PN_SETUP_RPC);

        MyByteBuffer buf = header.packHeader();
        PNPDataHeader.packageDataHeader(buf, getMsgIdInc(), command, datalength, 0);

        return buf;
    }

    /**
     * Stage1 Packet
     * 
     * @param username
     *            -username bytes
     * @param password
     *            -password bytes
     * @param dev
     *            -device info
     * 
     * @return Resulting packet
     */
    public static MyByteBuffer getStage1Registration(byte[] username, byte[] password,
            DevInfoExtRec dev) {
        // get data length
        long dataLength = 4 + username.length + 4 + password.length + 4 + dev.size();

        // 106 is REGISTER_STAGE1; the three 4s are the two length fields and the registration
        // type, written as 0.
        MyByteBuffer buf = createRegistrationPacket(106, dataLength);

        buf.writeByteArrayWithLength(username);
        buf.writeByteArrayWithLength(password);

        // write registration type
        buf.writeLong(0);

        // write device info
        dev.toByteBuffer(buf);
        return buf;
    }

    /**
     * Stage2 Packet
     * 
     * @param username
     *            -username bytes
     * @param password
     *            -password bytes
     * 
     * @return Resulting packet
     */
    public static MyByteBuffer getStage2Registration(byte[] username, byte[] password,
            long regType, DevInfoExtRec dev, long deviceId) {
        // get data length
        long dataLength = 4 + username.length + 8 + password.length + 4 + dev.size();

        // 108 is REGISTER_STAGE2; the 16 fixed bytes are the two length fields, regType and
        // deviceId.
        MyByteBuffer buf = createRegistrationPacket(108, dataLength);

        buf.writeByteArrayWithLength(username);
        buf.writeByteArrayWithLength(password);

        // write registration type
        buf.writeLong(regType);
        // write device id
        buf.writeLong(deviceId);
        // write device info
        dev.toByteBuffer(buf);

        return buf;
    }




	
	public static MyByteBuffer getStage1RegistrationUTF(String username,String password,DevInfoExtRec dev)
	{
		// Strings count two bytes per character; the fixed 12 are the two length fields and the
		// 4-byte type, written as 0. 120 is REGISTER_STAGE1_UTF.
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
		// 122 is REGISTER_STAGE2_UTF; 16 fixed bytes for two length fields, regType and deviceId.
		long dataLength=(username.length()*2)+4+8+(password.length()*2)+4+dev.size();
		MyByteBuffer buf=createRegistrationPacket(122, dataLength);
		buf.writeString(username);
		buf.writeString(password);
		buf.writeLong(regType);
		buf.writeLong(deviceId);
		dev.toByteBuffer(buf);
		return buf;
		
	}

	
	public static MyByteBuffer getExportObjectToWeb(short type, byte[] uuid, JulianDateTime expiry, short Auth, byte[] pinstr, String message, short reqtls){
		// Defaults the source service to PN_PUBLISH_RPC.
		return getExportObjectToWeb(PN_PUBLISH_RPC,type, uuid, expiry, Auth, pinstr, message, reqtls);
	}
	public static MyByteBuffer getExportObjectToWeb(long src,short type, byte[] uuid, JulianDateTime expiry, short Auth, byte[] pinstr, String message, short reqtls){
		// Fixed 15: type 1, uuid length 4, auth 1, pin and message length fields 4 each, reqtls 1,
		// plus the encoded expiry; a null pin or message adds nothing beyond its length field.
		long len=uuid.length+1+4+JulianDateTime.encodedTimeDateSize+1+4+4+1;
		if(pinstr!=null)
			len+=pinstr.length;
		if(message!=null)
			len+=message.length()*2;
		MyByteBuffer pkt=createPacket(src,PN_PUBLISH_RPC,EXPORT_OBJECT_TO_WEB,len);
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
		return getExportObjectToWeb2(PN_PUBLISH_RPC,type, uuid, expiry, Auth, pinstr, message, reqtls, present,allow,limit,upin);
	}
	public static MyByteBuffer getExportObjectToWebInternal(short type, byte[] uuid, JulianDateTime expiry, short Auth, byte[] pinstr, String message, short reqtls, short present,boolean allow,long limit,byte[] upin){
		// Same request from PN_MEDIA_BROWSER instead of PN_PUBLISH_RPC.
		return getExportObjectToWeb2(PN_MEDIA_BROWSER,type, uuid, expiry, Auth, pinstr, message, reqtls, present,allow,limit,upin);
	}
	public static MyByteBuffer getExportObjectToWeb2(long src,short type, byte[] uuid, JulianDateTime expiry, short Auth, byte[] pinstr, String message, short reqtls,short present,boolean allow,long limit,byte[] upin){
		// 0 = no web upload, 1 = upload without pin, 2 = upload protected by upin
		short allowf=0;
		if(allow ){
			// An empty upin counts as none, so it selects 1 just as null does.
			if(upin==null || upin.length==0){
				allowf=1;
			} else allowf=2;	
		} 
		return getExportObjectToWeb2(src,type, uuid, expiry, Auth, pinstr, message, reqtls, present,allowf,limit,upin);
	}
	public static MyByteBuffer getExportObjectToWeb2(long src,short type, byte[] uuid, JulianDateTime expiry, short Auth, byte[] pinstr, String message, short reqtls,short present,short allowWebUpload,long webUploadLimit,byte[] uploadPinstr){
		// Adds to the older layout present 1, upload flag 1, limit 4 and the upload pin's length
		// field 4, so the fixed part is 25 plus the expiry.
		long len=uuid.length+1+4+JulianDateTime.encodedTimeDateSize+1+4+4+1+1+1+4+4;
		if(pinstr!=null)
			len+=pinstr.length;
		if(uploadPinstr!=null)
			len+=uploadPinstr.length;
		if(message!=null)
			len+=message.length()*2;
		MyByteBuffer pkt=createPacket(src,PN_PUBLISH_RPC,EXPORT_OBJECT_TO_WEB2,len);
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
		return getExportComplexListToWeb(PN_PUBLISH_RPC,objects,expiry,Auth,pinstr,message,requireTls,presentationMode,allowWebUpload,webUploadLimit, uploadPinstr);
	}
	public static MyByteBuffer getExportComplexListToWeb(long src,Vector<ComplexObject> objects,JulianDateTime expiry,short Auth,byte[] pinstr,String message,short requireTls,short presentationMode,short allowWebUpload,long webUploadLimit, byte[] uploadPinstr){
		// Fixed bytes total 25 plus the expiry and ComplexObject.size(objects); the fields after
		// the expiry match getExportObjectToWeb2.
		long len=4+1+ComplexObject.size(objects)+JulianDateTime.encodedTimeDateSize+1+4+4+1+1+1+4+4;
		if(pinstr!=null)
			len+=pinstr.length;
		if(uploadPinstr!=null)
			len+=uploadPinstr.length;
		if(message!=null)
			len+=message.length()*2;
		MyByteBuffer pkt=createPacket(src,PN_PUBLISH_RPC,EXPORT_COMPLEX_LIST_TO_WEB,len);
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
		// 128 is GET_MEDIA_URLLIST: a count of 1 and the object with its length field, hence + 8.
		MyByteBuffer pkt=createPacket(src,PN_PUBLISH_RPC,128,object.length+8);
		pkt.writeLong(1);
		pkt.writeByteArrayWithLength(object);
		return pkt;
	}

	public static MyByteBuffer getPublicationInstances(byte[] object){
		// Object id with its length field.
		MyByteBuffer pkt=createPacket(PN_PUBLISH_RPC,PN_PUBLISH_RPC,GET_PUBLICATION_INSTANCES,object.length+4);
		pkt.writeByteArrayWithLength(object);
		return pkt;
	}
	
	
	public static MyByteBuffer getUserProvisionedPublishingServices(){
		MyByteBuffer pkt=createPacket(PN_PUBLISH_RPC,PN_PUBLISH_RPC,GET_USER_PROVISIONED_PUBLISHING_SERVICES,0);
		return pkt;
	}

	
	public static MyByteBuffer getPublishingServices(){
		MyByteBuffer pkt=createPacket(PN_PUBLISH_RPC,PN_PUBLISH_RPC,GET_AVAILABLE_PUBLISHING_SERVICES,0);
		return pkt;
	}
	public static MyByteBuffer getExportedObject(byte[] object){
		MyByteBuffer pkt=createPacket(PN_PUBLISH_RPC,PN_PUBLISH_RPC,GET_EXPORTED_OBJECT,object.length+4);
		pkt.writeByteArrayWithLength(object);
		return pkt;
	}

	public static MyByteBuffer getExportedObject2(byte[] object){
		MyByteBuffer pkt=createPacket(PN_PUBLISH_RPC,PN_PUBLISH_RPC,GET_EXPORTED_OBJECT2,object.length+4);
		pkt.writeByteArrayWithLength(object);
		return pkt;
	}
	public static MyByteBuffer getUnpublishObject(byte[] object){
		MyByteBuffer pkt=createPacket(PN_PUBLISH_RPC,PN_PUBLISH_RPC,UNPUBLISH_OBJECT,object.length+4);
		pkt.writeByteArrayWithLength(object);
		return pkt;
	}

	
	public static MyByteBuffer usePublishingService(byte[] service,short type,byte[] object,String msg){
		// Service with length field, type byte, object with length field, then the message with
		// its length field and two bytes per character.
		long len=service.length+4+1+4+object.length+4+(msg.length()*2);
		MyByteBuffer pkt=createPacket(PN_PUBLISH_RPC,PN_PUBLISH_RPC,USE_PUBLISHING_SERVICE,len);
		pkt.writeByteArrayWithLength(service);
		pkt.writeByte(type);
		pkt.writeByteArrayWithLength(object);
		pkt.writeString(msg);
		return pkt;
	}
	public static MyByteBuffer setPluginCredentials(byte[] service,String username,String password,byte[] data1,byte[] data2){
		// Five length fields plus the service, two strings and two optional arrays; null data1 or
		// data2 adds only its length field.
		long len=service.length+4+4+username.length()*2+4+password.length()*2+4+4;
		if(data1!=null)
			len+=data1.length;
		if(data2!=null)
			len+=data2.length;
		MyByteBuffer pkt=createPacket(PN_PUBLISH_RPC,PN_PUBLISH_RPC,SET_PLUGIN_CREDENTIAL,len);
		pkt.writeByteArrayWithLength(service);
		pkt.writeString(username);
		pkt.writeString(password);
		pkt.writeByteArrayWithLength(data1);
		pkt.writeByteArrayWithLength(data2);
		return pkt;
	}
	public static MyByteBuffer getPluginCredentials(){
		MyByteBuffer pkt=createPacket(PN_PUBLISH_RPC,PN_PUBLISH_RPC,GET_PLUGIN_CREDENTIALS,0);
		return pkt;
	}

	public static MyByteBuffer searchContacts(String alias,String description,String keyword,JulianDateTime from,JulianDateTime to,long language,long country,String location,byte[] email,byte[] phonenum){
		// Two encoded dates plus the 4-byte language and country; each optional field below adds
		// its length field even when null.
		long len=JulianDateTime.encodedTimeDateSize*2+4+4;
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
		MyByteBuffer pkt=createPacket(PN_CONTACTS_RPC,PN_CONTACTS_RPC,SEARCH_CONTACT,len);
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
		// Local peer id first, then the contact, each with a length field.
		byte[] us=UtilsHex.fromHexString(getSrcPID());
		long len=contact.length+4+4+us.length;
		MyByteBuffer pkt=createPacket(PN_CONTACTS_RPC,PN_CONTACTS_RPC,REMOVE_CONTACT,len);
		pkt.writeByteArrayWithLength(us);
		pkt.writeByteArrayWithLength(contact);
		return pkt;
	}
	public static MyByteBuffer addContact(byte[] contact){
		byte[] us=UtilsHex.fromHexString(getSrcPID());
		long len=contact.length+4+4+us.length;
		MyByteBuffer pkt=createPacket(PN_CONTACTS_RPC,PN_CONTACTS_RPC,ADD_CONTACT,len);
		pkt.writeByteArrayWithLength(us);
		pkt.writeByteArrayWithLength(contact);
		return pkt;
	}
		
	public static MyByteBuffer addContactNew(byte[] contact){
		// A leading 4-byte zero and the contact's length field make 8, plus the closing byte 1.
		long len=contact.length+8+1;
		MyByteBuffer pkt=createPacket(PN_UTILS_RPC,PN_UTILS_RPC,ADD_A_CONTACT,len);
		pkt.writeLong(0);
		pkt.writeByteArrayWithLength(contact);
		pkt.writeByte((short) 1);
		return pkt;
	}
		
	public static MyByteBuffer getHosterProperties(byte[] commid){
		// GET_HOSTER_PROPERTIES (146) in the community with no payload.
		MyByteBuffer pkt=createPacketWithCommid(PN_UTILS_RPC,PN_UTILS_RPC,commid,GET_HOSTER_PROPERTIES,0);
		return pkt;
	}
	
	public static MyByteBuffer getStorageOverview2(byte[] commid){
		MyByteBuffer pkt=createPacketWithCommid(PN_UTILS_RPC,PN_UTILS_RPC,commid,GET_STORAGE_OVERVIEW2,0);
		return pkt;
	}
	
	public static MyByteBuffer getLastNFiles(byte[] commid,long limit){
		// 4 bytes: the limit.
		MyByteBuffer pkt=createPacketWithCommid(PN_UTILS_RPC,PN_UTILS_RPC,commid,GET_LAST_N_FILES,4);
		pkt.writeLong(limit);
		return pkt;
	}
	
	public static MyByteBuffer mapMSISDNToAccount(byte[] commid,String msisdn,byte[] data1){
		return mapMSISDNToAccount(PN_UTILS_RPC,commid,msisdn,data1);
	}
	public static MyByteBuffer mapMSISDNToAccount(long src,byte[] commid,String msisdn,byte[] data1){
		// msisdn with its length field and data1's length field, plus data1's bytes when present.
		long len=msisdn.length()*2+4+4;
		if(data1!=null)
			len+=data1.length;
		MyByteBuffer pkt=createPacketWithCommid(src,PN_UTILS_RPC,commid,MAP_MSISDN_TO_ACCOUNT,len);
		pkt.writeString(msisdn);
		pkt.writeByteArrayWithLength(data1);		
		return pkt;
	}
		
	public static MyByteBuffer modSingleSignOnLogin(byte[] commid,String hosterId,String username,String password, 
													String data1,String data2,String data3){
		// Each of the six strings counts through getLen, so nulls contribute 4 each; all six null
		// give 24.
		long len=0;
		len+=getLen(hosterId);
		len+=getLen(username);
		len+=getLen(password);
		len+=getLen(data1);
		len+=getLen(data2);
		len+=getLen(data3);
		MyByteBuffer pkt=createPacketWithCommid(PN_UTILS_RPC,PN_UTILS_RPC,commid,MOD_SINGLE_SIGNON_LOGIN,len);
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
		// Fixed parts are the own id, commid and contact with length fields, the contact count,
		// the zero byte, the question and the answer count; each answer then adds 4 plus two bytes
		// per character.
		long len=us.length+4+4+commid.length+4+4+contact.length+1+4+(question.length()*2)+4;
		for(int i=0;i<answers.size();i++){
			// Each answer must be a String.
			String answer=(String)answers.elementAt(i);
			len+=4;
			len+=answer.length()*2;
		}
		// Source service 0, unlike the other PN_UTILS_RPC requests.
		MyByteBuffer ask=createPacketWithCommid(0,PN_UTILS_RPC,commid,ASK_A_QUESTION,len);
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
		// 12 bytes: the device id and the literals 0 and 81, which equal SETUP_MAJOR_RELEASE and
		// SETUP_MINOR_RELEASE but are not read from them.
		MyByteBuffer pkt=createPacket(PN_GLOBAL_REGISTRATION_RPC,PN_GLOBAL_REGISTRATION_RPC,GET_PACKAGE_STRING,12);
		pkt.writeLong(deviceId);
		pkt.writeLong(0);
		pkt.writeLong(81);
		return pkt;
	}

	public static MyByteBuffer checkInstallerAndGetHosters(long lang,String pack){
		// 16 fixed bytes: 0, 81 and the language, 4 bytes each, plus the package name's length
		// field.
		MyByteBuffer pkt=createPacket(PN_GLOBAL_REGISTRATION_RPC,PN_GLOBAL_REGISTRATION_RPC,CHECK_INSTALLER_AND_GET_HOSTERS,(pack.length()*2)+16);
		pkt.writeLong(0);
		pkt.writeLong(81);
		pkt.writeLong(lang);
		pkt.writeString(pack);
		return pkt;
	}

	public static MyByteBuffer validateAccessToken(String token){
		// Token with its length field, two bytes per character.
		MyByteBuffer pkt=createPacket(PN_GLOBAL_REGISTRATION_RPC,PN_GLOBAL_REGISTRATION_RPC,VALIDATE_ACCESS_TOKEN,4+token.length()*2);
		pkt.writeString(token);
		return pkt;
	}
	public static MyByteBuffer getHosterProducts(String hostid){
		MyByteBuffer pkt=createPacket(PN_GLOBAL_REGISTRATION_RPC,PN_GLOBAL_REGISTRATION_RPC,GET_HOSTER_PRODUCTS,4+hostid.length()*2);
		pkt.writeString(hostid);
		return pkt;
	}

	public static MyByteBuffer getCreateNewPlanet(NewPlanetDefinition p){
		// Built with createSpecialServerPacket, so it goes out under the fixed peer id and device
		// rather than the local identity.
		MyByteBuffer pkt=createSpecialServerPacket(PN_GLOBAL_REGISTRATION_RPC,PN_GLOBAL_REGISTRATION_RPC,CREATE_NEW_PLANET,p.size());
		p.toByteBuffer(pkt);
		return pkt;
	}
	public static MyByteBuffer isLoginFree(String name){
		// Counts one byte per character plus the length field and writes name.getBytes(); the UTF
		// variants below count two bytes per character.
		MyByteBuffer pkt=createPacket(PN_GLOBAL_REGISTRATION_RPC,PN_GLOBAL_REGISTRATION_RPC,IS_LOGIN_FREE,name.length()+4);
		pkt.writeByteArrayWithLength(name.getBytes());
		return pkt;
	}
	public static MyByteBuffer isDeviceNameFree(String name){
		MyByteBuffer pkt=createPacket(PN_GLOBAL_REGISTRATION_RPC,PN_GLOBAL_REGISTRATION_RPC,IS_DEVICE_NAME_FREE,name.length()+4);
		pkt.writeByteArrayWithLength(name.getBytes());
		return pkt;
	}
	public static MyByteBuffer isLoginFreeUTF(String name){
		MyByteBuffer pkt=createPacket(PN_GLOBAL_REGISTRATION_RPC,PN_GLOBAL_REGISTRATION_RPC,IS_LOGIN_FREE_UTF,(name.length()*2)+4);
		pkt.writeString(name);
		return pkt;
	}
	public static MyByteBuffer isDeviceNameFreeUTF(String name){
		MyByteBuffer pkt=createPacket(PN_GLOBAL_REGISTRATION_RPC,PN_GLOBAL_REGISTRATION_RPC,IS_DEVICE_NAME_FREE_UTF,(name.length()*2)+4);
		pkt.writeString(name);
		return pkt;
	}

	public static MyByteBuffer getZenvodorModulatorFromUsername(String user,String pass){
		// Two strings, each with a length field.
		MyByteBuffer pkt=createPacket(PN_GLOBAL_REGISTRATION_RPC,PN_GLOBAL_REGISTRATION_RPC,GET_ZENVODOR_MODULATOR_FROM_USERNAME,
				(user.length()*2)+4+4+(pass.length()*2));
		pkt.writeString(user);
		pkt.writeString(pass);
		return pkt;
	}

	public static MyByteBuffer getMakeCallResponse(long sessionId,long msgId,long dstService,long device,short response){
		// 126 is MAKE_CALL_RESPONSE.
		return getDevComResponse(sessionId,msgId,dstService,device,126,response);
	}

	public static MyByteBuffer getSendSMSResponse(long sessionId,long msgId,long dstService,long device,short response){
		// 128 is SEND_SMS_RESPONSE.
		return getDevComResponse(sessionId,msgId,dstService,device,128,response);
	}

	public static MyByteBuffer getDevComResponse(long sessionId,long msgId,long dstService,long device,int command,short response){
		// One status byte as a reply from PN_DEV_CON_RPC.
		MyByteBuffer pkt=createPacketToDeviceWithSessionId(sessionId,msgId,PN_DEV_CON_RPC,dstService,device,command,1);
		pkt.writeByte(response);
		return pkt;
	}


	public static MyByteBuffer getAllABContactsDeviceAssociation(byte[] commid){
		// GET_ALL_CONTACTS_DEVICE_ASSOCIATION (127) to the address book service (19006).
		MyByteBuffer pkt=createPacketWithCommid(PN_ADDRESS_BOOK_RPC,PN_ADDRESS_BOOK_RPC,commid,GET_ALL_CONTACTS_DEVICE_ASSOCIATION,0);
		return pkt;
	}
	public static MyByteBuffer removeAllABContactsDeviceAssociation(byte[] commid){
		MyByteBuffer pkt=createPacketWithCommid(PN_ADDRESS_BOOK_RPC,PN_ADDRESS_BOOK_RPC,commid,REMOVE_ALL_DEVICE_ASSOCIATIONS,0);
		return pkt;
	}

	public static MyByteBuffer addABContact(byte[] commid,ABContact a){
		MyByteBuffer pkt=createPacketWithCommid(PN_ADDRESS_BOOK_RPC,PN_ADDRESS_BOOK_RPC,commid,ADD_AB_CONTACT,a.size());
		a.toByteBuffer(pkt);
		return pkt;
	}

	public static MyByteBuffer getMatchingABContact(byte[] commid,ABContact a){
		// Command 110 on the address book service, with the contact as payload.
		MyByteBuffer pkt=createPacketWithCommid(PN_ADDRESS_BOOK_RPC,PN_ADDRESS_BOOK_RPC,commid,110,a.size());
		a.toByteBuffer(pkt);
		return pkt;
	}
	
	public static MyByteBuffer deleteABContact(byte[] commid,long contact){
		// 4 bytes: the contact id.
		MyByteBuffer pkt=createPacketWithCommid(PN_ADDRESS_BOOK_RPC,PN_ADDRESS_BOOK_RPC,commid,DELETE_AB_CONTACT,4);
		pkt.writeLong(contact);
		return pkt;
	}
	
	public static MyByteBuffer getABUpdates(byte[] commid,JulianDateTime dt){
		MyByteBuffer pkt=createPacketWithCommid(PN_ADDRESS_BOOK_RPC,PN_ADDRESS_BOOK_RPC,commid,GET_AB_UPDATES,JulianDateTime.encodedTimeDateSize);
		dt.toByteBuffer(pkt);
		return pkt;
	}

	public static MyByteBuffer updateContactDetails(byte[] commid,ABContact a){
		MyByteBuffer pkt=createPacketWithCommid(PN_ADDRESS_BOOK_RPC,PN_ADDRESS_BOOK_RPC,commid,UPDATE_CONTACT_DETAILS,a.size());
		a.toByteBuffer(pkt);
		return pkt;
	}
	
	public static MyByteBuffer mergeWithContact(byte[] commid,long abContactId,ABContact a){
		// The existing contact id precedes the contact, hence 4 + size.
		MyByteBuffer pkt=createPacketWithCommid(PN_ADDRESS_BOOK_RPC,PN_ADDRESS_BOOK_RPC,commid,MERGE_WITH_CONTACT,4+a.size());
		pkt.writeLong(abContactId);
		a.toByteBuffer(pkt);
		return pkt;
	}

	
	
	public static MyByteBuffer sendSecuritySimpleDialogResponse(DialogResponse d){
		return sendSecurityResponse(SHOW_SIMPLE_ALERT_DIALOG_RESPONSE,d);
	}
	public static MyByteBuffer sendSecurityValidatePasswordDialogResponse(DialogResponse d){
		return sendSecurityResponse(SHOW_VALIDATE_PASSWORD_DIALOG_RESPONSE,d);
	}

	public static MyByteBuffer sendSecurityResponse(int command,DialogResponse d){
		// Sent from and to PN_SECURITY_RPC with the dialog response as payload.
		MyByteBuffer pkt=createPacket(PN_SECURITY_RPC,PN_SECURITY_RPC,command,d.size());
		d.toByteBuffer(pkt);
		return pkt;
	}

	public static MyByteBuffer getPersonalInfo(){
		MyByteBuffer pkt=createPacket(PN_PERSONAL_INFO_RPC,PN_PERSONAL_INFO_RPC,GET_PERSONAL_INFO,0);
		return pkt;
	}
	public static MyByteBuffer updateReplaceInfo(long size,byte[] commid){
		// Only the headers are built here; the caller writes exactly size bytes of payload after
		// them.
		MyByteBuffer pkt=createPacketWithCommid(PN_PERSONAL_INFO_RPC,PN_PERSONAL_INFO_RPC,commid,UPDATE_REPLACE_INFO,size);
		return pkt;
	}

	
	public static MyByteBuffer getRemoteControlList(long deviceId){
		MyByteBuffer pkt=createPacketToDevice(PN_REMOTE_CONTROL_RPC,PN_REMOTE_CONTROL_RPC,deviceId,GET_REMOTE_CONTROL_LIST,0);
		return pkt;
	}

	public static MyByteBuffer getRLiveBoard(long deviceId,String name){
		// The board name with its length field.
		MyByteBuffer pkt=createPacketToDevice(PN_REMOTE_CONTROL_RPC,PN_REMOTE_CONTROL_RPC,deviceId,GET_RLIVE_BOARD,4+name.length()*2);
		pkt.writeString(name);
		return pkt;
	}




    
    /**
     * Shared id counter, starting at 1234. getMsgId reads it and getMsgIdInc returns it then adds
     * one; reply builders without a msgId parameter, such as getPlayMediaObjectResponse, read this
     * field straight into the data header without advancing it.
     */
    public static long msgId = 1234L;

    // live board messages
    public static MyByteBuffer getRemoteControlListResponse(long sessionId, long msgId, long dstService, long device, LiveBoardInfo l){
        // Status 1 then the board info; the 4 counts the status.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, PN_REMOTE_CONTROL_RPC, dstService,device,GET_REMOTE_CONTROL_LIST_RESPONSE,4+l.size()); // 101 is getCmd
        pkt.writeLong(1); // status
        l.toByteBuffer(pkt);
        return pkt;
    }
    
    public static MyByteBuffer releaseLiveBoard(long serviceId, long deviceId, long liveId){
        // Same service as source and destination; the 4 bytes hold the board id.
        MyByteBuffer pkt = PNPPacket.createPacketToDevice(serviceId, serviceId, deviceId, RELEASE_LIVE_BOARD, 4);          
        pkt.writeLong(liveId);
        return pkt;    
    }

    public static MyByteBuffer getLiveBoard(long serviceId, long deviceId, long liveId, Parameters[] p){
        // Board id then the parameter list, whose size Parameters.size gives.
        MyByteBuffer pkt = PNPPacket.createPacketToDevice(serviceId, serviceId, deviceId, GET_LIVE_BOARD, 4+Parameters.size(p));    // 100=listliveboard
        pkt.writeLong(liveId);
        Parameters.toByteBuffer(pkt, p);
        return pkt;
    }
    
    public static MyByteBuffer listenForUpdates(long serviceId, long deviceId, long liveId, Parameters[] p){
        MyByteBuffer pkt = PNPPacket.createPacketToDevice(serviceId, serviceId, deviceId, LISTEN_FOR_UPDATES, 4+Parameters.size(p));    // 102=listenfordataupdates
        pkt.writeLong(liveId);
        Parameters.toByteBuffer(pkt, p);
        return pkt;        
    }

    public static MyByteBuffer sendMediaUpdate(long serviceId, long deviceId, MediaPlayerObjectData o){
        // Command 103 with status 1 and the media object.
        MyByteBuffer pkt = PNPPacket.createPacketToDevice(serviceId, serviceId, deviceId, 103, 4+o.size());   
        pkt.writeLong(1);
        o.toByteBuffer(pkt);
        return pkt;
    }
    
    public static MyByteBuffer getLiveBoardStatus(long serviceId, long deviceId, long liveId){
        // GET_LIVE_BOARD_STATUS (106) with the board id.
        MyByteBuffer pkt = PNPPacket.createPacketToDevice(serviceId, serviceId, deviceId, GET_LIVE_BOARD_STATUS, 4);          
        pkt.writeLong(liveId);
        return pkt;           
    }
    
    public static MyByteBuffer sendLiveBoardEvent(long serviceId, long deviceId, long liveId, UIEvent u){
        // 8 bytes: the board id and the event count, fixed at 1.
        MyByteBuffer pkt = PNPPacket.createPacketToDevice(serviceId, serviceId, deviceId, SEND_LB_EVENT, u.size() + 8);          
        pkt.writeLong(liveId);
        pkt.writeLong(1); // currently uievent only
        u.toByteBuffer(pkt);
        return pkt;         
    }
    
    public static MyByteBuffer sendLiveBoardWithResponseEvent(long serviceId, long deviceId, long liveId, UIEvent u){
        // Same layout as sendLiveBoardEvent with SEND_LB_EVENT_WITH_RESPONSE (109).
        MyByteBuffer pkt = PNPPacket.createPacketToDevice(serviceId, serviceId, deviceId, SEND_LB_EVENT_WITH_RESPONSE, u.size() + 8);          
        pkt.writeLong(liveId);
        pkt.writeLong(1); // currently uievent only
        u.toByteBuffer(pkt);
        return pkt;          
    }
    
    public static MyByteBuffer getLiveBoardResponse(long sessionId, long msgId, long dstService, long device){
        // Reply with status 0; source and destination are both dstService.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, dstService, dstService,device,GET_LIVE_BOARD_RESPONSE, 4);
        pkt.writeLong(0); // status
        return pkt;
    }

    public static MyByteBuffer getSendMediaUpdate(long sessionId, long msgId, long dstService, long deviceId, MediaPlayerObjectData o){
        // Reply with command 103, status 1 and the object.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, dstService, dstService, deviceId, 103, 4+o.size());
        pkt.writeLong(1); // status
        o.toByteBuffer(pkt);
        return pkt;
    }
        
    public static MyByteBuffer getSendStatusUpdate(long sessionId, long msgId, long dstService, long deviceId, MediaPlayerObjectData o){
        // Same as getSendMediaUpdate but command 107.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, dstService, dstService, deviceId, 107, 4+o.size());
        pkt.writeLong(1); // status
        o.toByteBuffer(pkt);
        return pkt;        
    }
            
    // folder share related messages
    public static MyByteBuffer getAllMyFolderShares(){
        MyByteBuffer pkt = PNPPacket.createPacket(PN_SHARED_FOLDER_RPC, PN_SHARED_FOLDER_RPC, GET_ALL_MY_FOLDER_SHARES, 0);   // 100 = getAllMyFolderSharesFromDB
        return pkt;
    }

    public static MyByteBuffer getSharedFolderAcl(byte [] folderuuid) {
        // GET_SHARED_FOLDER_ACL (102) with the folder id.
        MyByteBuffer pkt = PNPPacket.createPacket(PN_SHARED_FOLDER_RPC, PN_SHARED_FOLDER_RPC, GET_SHARED_FOLDER_ACL, 4+folderuuid.length);
        pkt.writeByteArrayWithLength(folderuuid);
        return pkt;
    }

    public static MyByteBuffer getAllSharedFoldersACL() {
        MyByteBuffer pkt = PNPPacket.createPacket(PN_SHARED_FOLDER_RPC, PN_SHARED_FOLDER_RPC, GET_ALL_SHARED_FOLDERS_ACL, 0 );   // 104 = getAllSharedFoldersACL
        return pkt;
    }

    public static MyByteBuffer updateFolderShareExport(byte [] folderUuid, byte [] folderOwnerUuid, byte [] folderCommunityUuid, short updateMode, ExportFolderACLItemRequest aclList) {
        // Three ids with length fields, the mode byte and the item count, plus the list's size.
        long dataLen = 4 + folderUuid.length + 4 + folderOwnerUuid.length + 4 + folderCommunityUuid.length + 1 + 4;
        dataLen+=aclList.size();
        MyByteBuffer pkt = PNPPacket.createPacket(PN_SHARED_FOLDER_RPC, PN_SHARED_FOLDER_RPC, UPDATE_FOLDER_SHARE_EXPORT, dataLen); // 106 = updateFolderShareExport
        pkt.writeByteArrayWithLength(folderUuid);
        pkt.writeByteArrayWithLength (folderOwnerUuid);
        pkt.writeByteArrayWithLength(folderCommunityUuid);
        pkt.writeByte(updateMode); // update mode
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
        // Three ids with length fields, the 4-byte access mode and the mode byte; sent with a
        // fixed community id.
        long dataLen = 4 + folderUuid.length + 4 + folderZenvodorUuid.length + 4 + folderCommunityUuid.length + 4 + 1;
        MyByteBuffer pkt = PNPPacket.createPacketWithCommid(PN_SHARED_FOLDER_RPC, PN_SHARED_FOLDER_RPC, UtilsHex.fromHexString("1111111111111111111111111111111111111111"),UPDATE_FOLDER_SHARE_IMPORT, dataLen); // 113 = updateFolderShareImport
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
        // Folder and community ids, each with a length field.
        pkt = PNPPacket.createPacket(PN_SHARED_FOLDER_RPC, PN_SHARED_FOLDER_RPC, DISASSOCIATE_AND_DELETE_FOLDER, folderUuid.length + 4 + 4 + folderCommunityUuid.length);
        pkt.writeByteArrayWithLength(folderUuid);
        pkt.writeByteArrayWithLength(folderCommunityUuid);
        return pkt;
    }

    // backup SMS-related messages
    public static MyByteBuffer listAvailableSMSBackups(){
        MyByteBuffer pkt = PNPPacket.createPacket(PN_MOBILE_BACKUP_RPC,PN_MOBILE_BACKUP_RPC,LIST_AVAILABLE_SMS_BACKUPS,0);   // 100 = PNP_SB_LIST_AVAILABLE_SMS_BACKUP
        return pkt;
    }

    public static MyByteBuffer backupMessages(Vector<ShortMessage> messages){
        // 4 for the message count plus each message's size.
        long sze = 4;
        for(int i = 0; i < messages.size(); i++)
            sze+=messages.elementAt(i).size();
        MyByteBuffer pkt = PNPPacket.createPacket(PN_MOBILE_BACKUP_RPC,PN_MOBILE_BACKUP_RPC,BACKUP_MESSAGES,sze);   // 102 = PNP_SB_BACKUP_SMS
        pkt.writeLong(messages.size());
        for(int i = 0; i < messages.size(); i++)
            messages.elementAt(i).toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer restoreMessages(AvailableSMSBackup availBackup, short folder){
        // The backup record then the folder byte, hence size + 1.
        MyByteBuffer pkt = PNPPacket.createPacket(PN_MOBILE_BACKUP_RPC,PN_MOBILE_BACKUP_RPC,RESTORE_MESSAGE, availBackup.size()+1);   // 104 = PNP_SB_RESTORE_PARTIUAL_SMS
        availBackup.toByteBuffer(pkt);
        pkt.writeByte(folder);
        return pkt;
    }

    public static MyByteBuffer deleteSmsBackup(AvailableSMSBackup availBackup){
        MyByteBuffer pkt = PNPPacket.createPacket(PN_MOBILE_BACKUP_RPC,PN_MOBILE_BACKUP_RPC,DELETE_SMS_BACKUP,availBackup.size()); // 120 = PNP_SB_DELETE_SMS_BACKUP
        availBackup.toByteBuffer(pkt);
        return pkt;
    }

    // incremental sms

    public static MyByteBuffer newIncSMSBackup(){
        MyByteBuffer pkt = PNPPacket.createPacket(PN_MOBILE_BACKUP_RPC,PN_MOBILE_BACKUP_RPC,NEW_INC_SMS_BACKUP,0); // 124 = PNP_SB_BACKUP_INC_NEW_SMS_BACKUP
        return pkt;
    }

    public static MyByteBuffer incSMSBackup(long backupId, Vector<ShortMessage> messages){
        // 8: backup id and message count.
        long sze = 8;
        for(int i = 0; i < messages.size(); i++)
            sze+=messages.elementAt(i).size();
        MyByteBuffer pkt = PNPPacket.createPacket(PN_MOBILE_BACKUP_RPC,PN_MOBILE_BACKUP_RPC,INC_SMS_BACKUP,sze);   // 126 = PNP_SB_BACKUP_INC_SMS
        pkt.writeLong(backupId);
        pkt.writeLong(messages.size());
        for(int i = 0; i < messages.size(); i++)
            messages.elementAt(i).toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer incSMSBackupComplete(long backupId){
        // 4 bytes: the backup id.
        MyByteBuffer pkt = PNPPacket.createPacket(PN_MOBILE_BACKUP_RPC,PN_MOBILE_BACKUP_RPC,INC_SMS_BACKUP_COMPLETE,4); // 128 = PNP_SB_BACKUP_INC_BACKUP_COMPLETE
        pkt.writeLong(backupId);
        return pkt;
    }

    // backup address book
    public static MyByteBuffer listAvailableABBackups(){
        MyByteBuffer pkt = PNPPacket.createPacket(PN_MOBILE_BACKUP_RPC,PN_MOBILE_BACKUP_RPC,LIST_AVAILABLE_AB_BACKUPS,0);   // 110 = PNP_SB_LIST_AVAILABLE_AB_BACKUP
        return pkt;
    }
    
    public static MyByteBuffer backupAddressBook(Vector<ABContact> messages){
        // 4 for the contact count plus each contact's size.
        long sze = 4;
        for(int i = 0; i < messages.size(); i++)
            sze+=messages.elementAt(i).size();
        MyByteBuffer pkt = PNPPacket.createPacket(PN_MOBILE_BACKUP_RPC,PN_MOBILE_BACKUP_RPC,BACKUP_ADDRESSBOOK,sze);   // 112 = PNP_SB_BACKUP_CONTACTS
        pkt.writeLong(messages.size());
        for(int i = 0; i < messages.size(); i++)
            messages.elementAt(i).toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer restoreAddressBook(AvailableABBackup availBackup){
        MyByteBuffer pkt = PNPPacket.createPacket(PN_MOBILE_BACKUP_RPC,PN_MOBILE_BACKUP_RPC,RESTORE_ADDRESSBOOK,availBackup.size());   // 114 = PNP_SB_RESTORE_PARTIUAL_AB
        availBackup.toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer restoreAddressBookPartial(AvailableABBackup availBackup, long offset, long number){
        // The backup record then offset and number, hence size + 8.
        MyByteBuffer pkt = PNPPacket.createPacket(PN_MOBILE_BACKUP_RPC,PN_MOBILE_BACKUP_RPC,RESTORE_ADDRESSBOOK_PARTIAL,availBackup.size()+8);   // 136 = PNP_SB_RESTORE_PARTIUAL_AB_CONTACT
        availBackup.toByteBuffer(pkt);
        pkt.writeLong(offset);
        pkt.writeLong(number);
        return pkt;
    }
    
    public static MyByteBuffer deleteABBackup(AvailableABBackup availBackup){
        MyByteBuffer pkt = PNPPacket.createPacket(PN_MOBILE_BACKUP_RPC,PN_MOBILE_BACKUP_RPC,DELETE_AB_BACKUP,availBackup.size()); // 122 = PNP_SB_DELETE_AB_BACKUP
        availBackup.toByteBuffer(pkt);
        return pkt;
    }
    
    //incremental address book

    public static MyByteBuffer newIncABBackup(){
        MyByteBuffer pkt = PNPPacket.createPacket(PN_MOBILE_BACKUP_RPC,PN_MOBILE_BACKUP_RPC,NEW_INC_AB_BACKUP,0); // 130 = PNP_SB_BACKUP_INC_NEW_AB_BACKUP
        return pkt;
    }
            
    public static MyByteBuffer incABBackup(long backupId, Vector<ABContact> contacts){
        // 8: backup id and contact count.
        long sze = 8;
        for(int i = 0; i < contacts.size(); i++)
            sze+=contacts.elementAt(i).size();
        MyByteBuffer pkt = PNPPacket.createPacket(PN_MOBILE_BACKUP_RPC,PN_MOBILE_BACKUP_RPC,INC_AB_BACKUP,sze);   // 132 = PNP_SB_BACKUP_INC_CONTACT
        pkt.writeLong(backupId);
        pkt.writeLong(contacts.size());
        for(int i = 0; i < contacts.size(); i++)
            contacts.elementAt(i).toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer incABBackup(long backupId, ABContact contact){
        // Single-contact form with the count fixed at 1.
        long sze = 8;
        sze+=contact.size();
        MyByteBuffer pkt = PNPPacket.createPacket(PN_MOBILE_BACKUP_RPC,PN_MOBILE_BACKUP_RPC,INC_AB_BACKUP,sze);   // 132 = PNP_SB_BACKUP_INC_CONTACT
        pkt.writeLong(backupId);
        pkt.writeLong(1);
        contact.toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer incABBackupComplete(long backupId){
        MyByteBuffer pkt = PNPPacket.createPacket(PN_MOBILE_BACKUP_RPC,PN_MOBILE_BACKUP_RPC,INC_AB_BACKUP_COMPLETE,4); // 134 = PNP_SB_BACKUP_INC_BACKUP_COMPLETE
        pkt.writeLong(backupId);
        return pkt;
    }
    
    // Media preview
    public static MyByteBuffer checkForPreview (byte []uuid)
    {   
        // CHECK_FOR_PREVIEW (100) to PN_PDF_PREVIEW_RPC (19039).
        MyByteBuffer pkt = PNPPacket.createPacket(PN_PDF_PREVIEW_RPC,PN_PDF_PREVIEW_RPC,CHECK_FOR_PREVIEW,4+uuid.length);
        pkt.writeByteArrayWithLength(uuid);
        return pkt;
    }
    
    public static MyByteBuffer generatePreview (byte []uuid)
    {   
        MyByteBuffer pkt = PNPPacket.createPacket(PN_PDF_PREVIEW_RPC,PN_PDF_PREVIEW_RPC,GENERATE_PREVIEW,4+uuid.length);
        pkt.writeByteArrayWithLength(uuid);
        return pkt;
    }
    
    // settings related messages to/from server
    // get request
    public static MyByteBuffer getUserSettings(byte[] commid, byte[] uuid, byte[] key)
    {
        // 126 is GET_USER_SETTINGS; uuid and key each with a length field.
        MyByteBuffer buf = PNPPacket.createPacketWithCommid(PN_MEDIA_BROWSER,PN_PLANET_SETTINGS_RPC,commid,126,4+uuid.length+4+key.length);
        buf.writeByteArrayWithLength(uuid);
        buf.writeByteArrayWithLength(key);
        return buf;
    }

    // delete 
    public static MyByteBuffer deleteUserSettings(byte[] commid, byte[] uuid, byte[] key)
    {
        MyByteBuffer buf = PNPPacket.createPacketWithCommid(PN_MEDIA_BROWSER,PN_PLANET_SETTINGS_RPC,commid,DELETE_USER_SETTINGS,4+uuid.length+4+key.length);
        buf.writeByteArrayWithLength(uuid);
        buf.writeByteArrayWithLength(key);
        return buf;
    }

    // upsert 
    public static MyByteBuffer updateUserSettings(byte[] commid, byte[] uuid, byte[] key, byte[] value)
    {
        MyByteBuffer buf = PNPPacket.createPacketWithCommid(PN_MEDIA_BROWSER,PN_PLANET_SETTINGS_RPC,commid,UPDATE_USER_SETTINGS,4+uuid.length+4+key.length+4+value.length);
        buf.writeByteArrayWithLength(uuid);
        buf.writeByteArrayWithLength(key);
        buf.writeByteArrayWithLength(value);
        return buf;
    }

    public static MyByteBuffer getDeviceSettings(byte[] commid, long device, byte[] key)
    {
        // 124 is GET_DEVICE_SETTINGS; the 4-byte device, then the key with its length field.
        MyByteBuffer buf = PNPPacket.createPacketWithCommid(PN_MEDIA_BROWSER,PN_PLANET_SETTINGS_RPC,commid,124,4 + key.length+4);
        buf.writeLong(device);
        buf.writeByteArrayWithLength(key);
        return buf;
    }

    public static MyByteBuffer updateDeviceSettings(byte[] commid, long device, byte[] key, byte[] value)
    {
        // Device, key and value: the three 4s are the device and two of the length fields, and the
        // value's length field is the last 4.
        MyByteBuffer buf = PNPPacket.createPacketWithCommid(PN_MEDIA_BROWSER,PN_PLANET_SETTINGS_RPC,commid,UPDATE_DEVICE_SETTINGS,4 + key.length+4 + value.length+4);
        buf.writeLong(device);
        buf.writeByteArrayWithLength(key);
        buf.writeByteArrayWithLength(value);
        return buf;
    }

    public static MyByteBuffer createSecretFolder(byte[] parentCommunityFolder, String folderName, byte[] communityId)
    {
        // 124 is CREATE_COMMUNITY_FOLDER, sent from PN_MEDIA_BROWSER through the FTP factory.
        MyByteBuffer buf = PNPPacket.createFTPPacket(PN_MEDIA_BROWSER, getSrcPID(), 124, communityId, 4 + parentCommunityFolder.length + 4 + folderName.length() * 2);
        buf.writeByteArrayWithLength(parentCommunityFolder);
        buf.writeString(folderName);
        return buf;
    }
    
    // application locker 
    
    public static MyByteBuffer backupApplication(AliRequest a, byte [] commid)
    {
        // BACKUP_APPLICATION (100) on the application backup service (19040), sized by the
        // request.
        MyByteBuffer pkt = PNPPacket.createPacketWithCommid(PN_APPLICATION_BACKUP_RPC, PN_APPLICATION_BACKUP_RPC,commid,BACKUP_APPLICATION, a.size());
        a.toByteBuffer(pkt);
        return pkt;
    }    
    
    public static MyByteBuffer listAllDeviceApplications()
    {
        MyByteBuffer pkt = PNPPacket.createPacket(PN_APPLICATION_BACKUP_RPC, PN_APPLICATION_BACKUP_RPC,LIST_ALL_DEVICE_APPLICATIONS,0);
        return pkt;
    }
    
    public static MyByteBuffer listMyDeviceApplications(short dev)
    {
        // 1 byte: the device value.
        MyByteBuffer pkt = PNPPacket.createPacket(PN_APPLICATION_BACKUP_RPC, PN_APPLICATION_BACKUP_RPC,LIST_MY_DEVICE_APPLICATIONS,1);
        pkt.writeByte(dev);
        return pkt;    
    }
    
    public static MyByteBuffer removeApplicationEverywhere(long alid)
    {
        MyByteBuffer pkt = PNPPacket.createPacket(PN_APPLICATION_BACKUP_RPC, PN_APPLICATION_BACKUP_RPC,REMOVE_APPLICATION_EVERYWHERE,8);
        // 8 bytes: the id written through writeLong64.
        pkt.writeLong64(alid);
        return pkt;
    }
    
    public static MyByteBuffer removeApplicationFromDevice(long alid, long device)
    {
        // 8-byte id then 4-byte device.
        MyByteBuffer pkt = PNPPacket.createPacket(PN_APPLICATION_BACKUP_RPC, PN_APPLICATION_BACKUP_RPC,REMOVE_APPLICATION_FROM_DEVICE,8+4);
        pkt.writeLong64(alid);
        pkt.writeLong(device);
        return pkt;
    }    
    
    // get request
    public static MyByteBuffer checkApplicationLockerForBackup(byte [] app)
    {
        // CHECK_APPLICATION_LOCKER_FOR_BACKUP (106) with the app bytes.
        MyByteBuffer pkt = PNPPacket.createPacket(PN_APPLICATION_BACKUP_RPC, PN_APPLICATION_BACKUP_RPC,CHECK_APPLICATION_LOCKER_FOR_BACKUP,4+app.length);
        pkt.writeByteArrayWithLength(app);
        return pkt;    
    }    
     
    // ack packet
    public static MyByteBuffer installApplicationResponse(AliProductUpdate a)
    {
        // INSTALL_APPLICATION_RESPONSE (119) built with createPacket, so it takes fresh ids like a
        // request.
        MyByteBuffer pkt = PNPPacket.createPacket(PN_APPLICATION_BACKUP_RPC, PN_APPLICATION_BACKUP_RPC,INSTALL_APPLICATION_RESPONSE, a.size());
        a.toByteBuffer(pkt);
        return pkt;    
    }    
    
    public static MyByteBuffer removeApplicationResponse(AliProductUpdate a)
    {
        MyByteBuffer pkt = PNPPacket.createPacket(PN_APPLICATION_BACKUP_RPC, PN_APPLICATION_BACKUP_RPC,REMOVE_APPLICATION_RESPONSE, a.size());
        a.toByteBuffer(pkt);
        return pkt;    
    }     
    
    public static MyByteBuffer removeApplicationBackup(byte [] bpi)
    {
        //bpi is backup product info
        MyByteBuffer pkt = PNPPacket.createPacket(PN_APPLICATION_BACKUP_RPC, PN_APPLICATION_BACKUP_RPC,REMOVE_BACKUP,4+bpi.length);
        pkt.writeByteArrayWithLength(bpi);
        return pkt;    
    }
    
    // media/streaming related messages
    public static MyByteBuffer getMediaInfo(long from, long to, long type)
    {
        // To media server
        return PNPPacket.getMediaInfo(PN_PLANET_MEDIA_RPC,from,to,type);
    }

    public static MyByteBuffer getMediaInfo(long src, long from, long to, long type)
    {
        // To media service
        MyByteBuffer pkt = PNPPacket.createPacket(src, PN_PLANET_MEDIA_RPC, GET_MEDIA_INFO, 12);
        pkt.writeLong(from);    // from inc
        pkt.writeLong(to);      // to inc
        pkt.writeLong(type);    // type
        return pkt;
    }

    public static MyByteBuffer getPlaylist(long src, long from, long to, long type)
    {
        // To media service
        MyByteBuffer pkt = PNPPacket.createPacket(src, PN_PLANET_MEDIA_RPC, GET_PLAYLIST, 12);
        pkt.writeLong(from);    // from inc
        pkt.writeLong(to);      // to inc
        pkt.writeLong(type);    // type
        return pkt;        
    }

    public static MyByteBuffer searchMedia(long src, String searchString, long searchInTag, long from, long to, long type)
    {
        long dataLen = 4 /* len of searchstring */ + searchString.length()*2 /* size of string from being 2bytes per character */ + 16;
        // The 16 counts searchInTag, from, to and type.
        MyByteBuffer pkt = PNPPacket.createPacket(src, PN_PLANET_MEDIA_RPC, SEARCH_MEDIA, dataLen);
        pkt.writeString (searchString);
        pkt.writeLong(searchInTag);
        pkt.writeLong(from);
        pkt.writeLong(to);
        pkt.writeLong(type);
        return pkt;        
    }

    public static MyByteBuffer getPlayMediaObjectResponse(long src,short status, long sessionId, long device)
    {
        // msgId here is the static counter field, not a parameter, so the data header carries the
        // current counter value and the counter is left unchanged.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, src, PN_PLANET_MEDIA_RPC, device, PLAY_MEDIA_OBJECT_RESPONSE, 1);
        pkt.writeByte(status);      // ack to PlayMediaObject
        return pkt;
    }

    public static MyByteBuffer getMediaPlayerStatusResponse(long src, MediaPlayerStatus m, long sessionId, long device)
    {
        // Same use of the msgId field; the status record's size sets the length.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, src, PN_PLANET_MEDIA_RPC, device, GET_MEDIA_PLAYER_STATUS_RESPONSE, m.size());
        m.toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer getStopMediaResponse(long src, short status, long sessionId, long device)
    {
        // One status byte; msgId is again the counter field.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, src, PN_PLANET_MEDIA_RPC, device, STOP_MEDIA_RESPONSE, 1);
        pkt.writeByte(status);
        return pkt;
    }
    public static MyByteBuffer getPauseMediaResponse(long src, short status, long sessionId, long device)
    {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, src, PN_PLANET_MEDIA_RPC, device, PAUSE_MEDIA_RESPONSE, 1);
        pkt.writeByte(status);
        return pkt;        
    }
    
    public static MyByteBuffer getResumeMediaResponse(long src, short status, long sessionId, long device)
    {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, src,PN_PLANET_MEDIA_RPC, device, RESUME_MEDIA_RESPONSE, 1);
        pkt.writeByte(status);
        return pkt;            
    }

    public static MyByteBuffer getNextTrackResponse(long src, short status, long sessionId, long device)
    {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, src, PN_PLANET_MEDIA_RPC, device, NEXT_TRACK_RESPONSE, 1);
        pkt.writeByte(status);
        return pkt;          
    }
    public static MyByteBuffer getPreviousTrackResponse(long src, short status, long sessionId, long device)
    {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, src, PN_PLANET_MEDIA_RPC, device, PREVIOUS_TRACK_RESPONSE, 1);
        pkt.writeByte(status);
        return pkt;       
    }

    public static MyByteBuffer getPlayMediaObject(long src, PlayMediaObjectBlock b, long device)
    {
        MyByteBuffer pkt = PNPPacket.createPacketToDevice(src, PN_PLANET_MEDIA_RPC, device, PLAY_MEDIA_OBJECT, b.size());
        b.toByteBuffer(pkt);
        return pkt;
    }

    public static synchronized MyByteBuffer getMediaPlayerStatus(long src, short status, long device)
    {
        // Java evaluates arguments left to right, so the session id is the current counter value
        // and the message id is that same value, after which the counter has advanced; the
        // method's lock keeps other synchronized builders from taking an id between the two calls.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(getMsgId(), getMsgIdInc(), src, PN_PLANET_MEDIA_RPC, device, GET_MEDIA_PLAYER_STATUS, 1);
        pkt.writeByte(status);
        return pkt;
    }

    public static synchronized MyByteBuffer getStopMedia(long src, long device)
    {
        // Same id pairing as getMediaPlayerStatus, with no payload.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(getMsgId(), getMsgIdInc(), src, PN_PLANET_MEDIA_RPC, device, STOP_MEDIA, 0);
        return pkt;
    }
    public static synchronized MyByteBuffer getPauseMedia(long src, long device)
    {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(getMsgId(), getMsgIdInc(), src, PN_PLANET_MEDIA_RPC, device, PAUSE_MEDIA, 0);
        return pkt;        
    }
    
    public static synchronized MyByteBuffer getResumeMedia(long src, long device)
    {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(getMsgId(), getMsgIdInc(), src, PN_PLANET_MEDIA_RPC, device, RESUME_MEDIA, 0);
        return pkt;        
    }


	// Static factory methods that build outgoing protocol packets for playback control, media,
	// validation, payments, communities and boards.

    public static synchronized MyByteBuffer getNextTrack(long src, long device) {
        // Same id pairing as getMediaPlayerStatus.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(PNPPacket.getMsgId(), PNPPacket.getMsgIdInc(), src, PN_PLANET_MEDIA_RPC, device, NEXT_TRACK, 0L);
        return pkt;
    }

    public static synchronized MyByteBuffer getPreviousTrack(long src, long device) {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(PNPPacket.getMsgId(), PNPPacket.getMsgIdInc(), src, PN_PLANET_MEDIA_RPC, device, PREVIOUS_TRACK, 0L);
        return pkt;
    }

    public static synchronized MyByteBuffer getSetVolume(long src, long device, short volume) {
        // 1 byte: the volume.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(PNPPacket.getMsgId(), PNPPacket.getMsgIdInc(), src, PN_PLANET_MEDIA_RPC, device, SET_VOLUME, 1L);
        pkt.writeByte(volume);
        return pkt;
    }

    public static MyByteBuffer getSetVolumeResponse(long src, short status, long sessionId, long device) {
        // Reply to SET_VOLUME with one status byte; msgId is the counter field.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, src, PN_PLANET_MEDIA_RPC, device, SET_VOLUME_RESPONSE, 1L);
        pkt.writeByte(status);
        return pkt;
    }

    public static MyByteBuffer getSetRepeatStatusResponse(long src, short status, long sessionid, long device) {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionid, msgId, src, PN_PLANET_MEDIA_RPC, device, SET_REPEAT_STATUS_RESPONSE, 1L);
        pkt.writeByte(status);
        return pkt;
    }

    public static MyByteBuffer getSetShuffleStatusResponse(long src, short status, long sessionid, long device) {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionid, msgId, src, PN_PLANET_MEDIA_RPC, device, SET_SHUFFLE_STATUS_RESPONSE, 1L);
        pkt.writeByte(status);
        return pkt;
    }

    public static MyByteBuffer updatePlaylist(long src, short action, PlaylistInfo info) {
        // Playlist info then the action byte, hence size + 1.
        MyByteBuffer pkt = PNPPacket.createPacket(src, PN_PLANET_MEDIA_RPC, UPDATE_PLAYLIST, 1L + info.size());
        info.toByteBuffer(pkt);
        pkt.writeByte(action);
        return pkt;
    }

    public static MyByteBuffer updateMediaInfo(long src, short action, MediaInfo info, byte[] image, byte[] imagetype) {
        // Action byte plus the two length fields; a null image or type adds nothing beyond its
        // length field.
        long sze = info.size() + 1L + 4L + 4L;
        if (imagetype != null) {
            sze += imagetype.length;
        }
        if (image != null) {
            sze += image.length;
        }
        MyByteBuffer pkt = PNPPacket.createPacket(src, PN_PLANET_MEDIA_RPC, UPDATE_MEDIA_INFO, sze);
        info.toByteBuffer(pkt);
        // Image type is written before the image, and the action byte comes last.
        pkt.writeByteArrayWithLength(imagetype);
        pkt.writeByteArrayWithLength(image);
        pkt.writeByte(action);
        return pkt;
    }

    public static MyByteBuffer transCodeMedia(long src, long mediaid, byte[] codecName, byte[] params) {
        // 12: media id and the two length fields.
        long len = codecName.length + 12;
        if (params != null) {
            len += params.length;
        }
        MyByteBuffer pkt = PNPPacket.createPacket(src, PN_PLANET_MEDIA_RPC, TRANSCODE_MEDIA, len);
        pkt.writeLong(mediaid);
        pkt.writeByteArrayWithLength(codecName);
        pkt.writeByteArrayWithLength(params);
        return pkt;
    }

    public static MyByteBuffer transCodeMedia(long src, byte[] commid, long mediaid, byte[] codecName, byte[] params) {
        long len = codecName.length + 12;
        if (params != null) {
            len += params.length;
        }
        // Same as the other transCodeMedia but scoped to a community.
        MyByteBuffer pkt = PNPPacket.createPacketWithCommid(src, PN_PLANET_MEDIA_RPC, commid, TRANSCODE_MEDIA, len);
        pkt.writeLong(mediaid);
        pkt.writeByteArrayWithLength(codecName);
        pkt.writeByteArrayWithLength(params);
        return pkt;
    }

    public static MyByteBuffer getSpecificMedia(long src, long mediaid) {
        // 4 bytes: the media id.
        MyByteBuffer pkt = PNPPacket.createPacket(src, PN_PLANET_MEDIA_RPC, GET_SPECIFIC_MEDIA_INFO, 4L);
        pkt.writeLong(mediaid);
        return pkt;
    }

    public static MyByteBuffer getGetDeviceMediaInfoResponse(long src, long sessionid, long device, DeviceMediaInfoResult d) {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionid, msgId, src, PN_PLANET_MEDIA_RPC, device, GET_DEVICE_MEDIA_INFO_RESPONSE, d.size());
        d.toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer getGetDevicePlaylistsResponse(long src, long sessionid, long device) {
        // Reply carrying two 4-byte zeros.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionid, msgId, src, PN_PLANET_MEDIA_RPC, device, GET_DEVICE_PLAYLISTS_RESPONSE, 8L);
        pkt.writeLong(0L);
        pkt.writeLong(0L);
        return pkt;
    }

    public static synchronized MyByteBuffer getGetDeviceMediaInfo(long src, long device, long from, long to, long type) {
        // 12 bytes: from, to, type; ids paired as in getMediaPlayerStatus.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(PNPPacket.getMsgId(), PNPPacket.getMsgIdInc(), src, PN_PLANET_MEDIA_RPC, device, GET_DEVICE_MEDIA_INFO, 12L);
        pkt.writeLong(from);
        pkt.writeLong(to);
        pkt.writeLong(type);
        return pkt;
    }

    public static synchronized MyByteBuffer getGetDeviceMediaArtwork(long src, long device, byte[] data) {
        // The data with its length field.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(PNPPacket.getMsgId(), PNPPacket.getMsgIdInc(), src, PN_PLANET_MEDIA_RPC, device, GET_DEVICE_MEDIA_ALBUM_ART, data.length + 4);
        pkt.writeByteArrayWithLength(data);
        return pkt;
    }

    public static MyByteBuffer getGetSpecificDeviceMediaInfoResponse(long src, long sessionId, long device, DeviceMediaInfo d) {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, src, PN_PLANET_MEDIA_RPC, device, GET_SPECIFIC_DEVICE_MEDIA_INFO_RESPONSE, d.size());
        d.toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer getGetDeviceMediaAlbumArtResponse(long src, long sessionId, long device, byte[] id, byte[] data) {
        // The id with its length field and the data's length field; null data adds nothing else.
        long sz = id.length + 4 + 4;
        if (data != null) {
            sz += data.length;
        }
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, src, PN_PLANET_MEDIA_RPC, device, GET_DEVICE_MEDIA_ALBUM_ART_RESPONSE, sz);
        pkt.writeByteArrayWithLength(id);
        pkt.writeByteArrayWithLength(data);
        return pkt;
    }

    public static MyByteBuffer getUploadDeviceMediaResponse(long src, long sessionId, long device, DeviceMediaStatus d) {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(sessionId, msgId, src, PN_PLANET_MEDIA_RPC, device, UPLOAD_DEVICE_MEDIA_RESPONSE, d.size());
        d.toByteBuffer(pkt);
        return pkt;
    }

    public static synchronized MyByteBuffer getUploadDeviceMedia(long src, long device, byte[] data) {
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(PNPPacket.getMsgId(), PNPPacket.getMsgIdInc(), src, PN_PLANET_MEDIA_RPC, device, UPLOAD_DEVICE_MEDIA, data.length + 4);
        pkt.writeByteArrayWithLength(data);
        return pkt;
    }

    public static MyByteBuffer checkMediaFingerprint(long src, byte[] fingerprint) {
        // A leading byte 1 then the fingerprint with its length field, hence + 5.
        MyByteBuffer pkt = PNPPacket.createPacket(src, PN_PLANET_MEDIA_RPC, CHECK_MEDIA_FINGERPRINT, fingerprint.length + 5);
        pkt.writeByte((short) 1);
        pkt.writeByteArrayWithLength(fingerprint);
        return pkt;
    }

    public static MyByteBuffer getSystemUpdateCheck(long currentproductId, long deviceId, int major, int minor, long language) {
        // 20 bytes: the 8-byte product id, 4-byte device id, two 2-byte version parts and the
        // 4-byte language.
        MyByteBuffer fileb = PNPPacket.createPacket(PN_DEVICE_UTIL_RPC, PN_DEVICE_UTIL_RPC, SYSTEM_UPDATE_CHECK, 20L);
        fileb.writeLong64(currentproductId);
        fileb.writeLong(deviceId);
        fileb.writeShort(major);
        fileb.writeShort(minor);
        fileb.writeLong(language);
        return fileb;
    }

    public static MyByteBuffer startPhoneValidation(byte[] msisdn, String hoster, long code) {
        // msisdn and hoster with length fields and the 4-byte code.
        long len = msisdn.length + 4L + 4L + hoster.length() * 2 + 4L;
        MyByteBuffer buff = PNPPacket.createPacket(PN_GLOBAL_REGISTRATION_RPC, PN_GLOBAL_REGISTRATION_RPC, START_PHONE_VALIDATION, len);
        buff.writeByteArrayWithLength(msisdn);
        buff.writeString(hoster);
        buff.writeLong(code);
        return buff;
    }

    public static MyByteBuffer completePhoneValidation(byte[] msisdn, String hoster, String otpcode) {
        // Three length fields plus msisdn and two strings.
        long len = msisdn.length + 4L + 4L + hoster.length() * 2 + 4L + otpcode.length() * 2;
        MyByteBuffer buff = PNPPacket.createPacket(PN_GLOBAL_REGISTRATION_RPC, PN_GLOBAL_REGISTRATION_RPC, COMPLETE_PHONE_VALIDATION, len);
        buff.writeByteArrayWithLength(msisdn);
        buff.writeString(hoster);
        buff.writeString(otpcode);
        return buff;
    }

    public static MyByteBuffer hosterUserValidation(String hoster_id, byte[] msisdn, String data1) {
        // A null data1 counts only its length field.
        long len = msisdn.length + 4L + 4L + hoster_id.length() * 2 + 4L;
        if (data1 != null) {
            len += data1.length() * 2;
        }
        MyByteBuffer buff = PNPPacket.createPacket(PN_GLOBAL_REGISTRATION_RPC, PN_GLOBAL_REGISTRATION_RPC, HOSTER_USER_VALIDATION, len);
        buff.writeString(hoster_id);
        buff.writeByteArrayWithLength(msisdn);
        buff.writeString(data1);
        return buff;
    }

    public static MyByteBuffer getMediaIdFromObjectUuid(long product, byte[] commid, byte[] uuid) {
        // product is the source service; the request goes to PN_MEDIA_UTILITIES_RPC (19041).
        MyByteBuffer buff = PNPPacket.createPacketWithCommid(product, PN_MEDIA_UTILITIES_RPC, commid, GET_MEDIA_ID_FROM_OBJECT_UUID, uuid.length + 4);
        buff.writeByteArrayWithLength(uuid);
        return buff;
    }

    public static MyByteBuffer getAvailableProducts(byte[] commid) {
        // From and to PN_MAINTAINANCE_MODE_RPC (19046).
        MyByteBuffer fileb = PNPPacket.createPacketWithCommid(PN_MAINTAINANCE_MODE_RPC, PN_MAINTAINANCE_MODE_RPC, commid, GET_AVAILABLE_PRODUCTS, 0L);
        return fileb;
    }

    public static MyByteBuffer updateCurrentProduct(byte[] commid, CustomerHostingProduct selectedProduct) {
        MyByteBuffer fileb = PNPPacket.createPacketWithCommid(PN_MAINTAINANCE_MODE_RPC, PN_MAINTAINANCE_MODE_RPC, commid, UPDATE_CURRENT_PRODUCT, selectedProduct.size());
        selectedProduct.toByteBuffer(fileb);
        return fileb;
    }

    public static MyByteBuffer getMaintainanceStatus() {
        // 100 is GET_MAINTAINANCE_STATUS.
        MyByteBuffer fileb = PNPPacket.createPacket(PN_MAINTAINANCE_MODE_RPC, PN_MAINTAINANCE_MODE_RPC, 100, 0L);
        return fileb;
    }

    public static MyByteBuffer listPaymentMethods() {
        MyByteBuffer fileb = PNPPacket.createPacket(PN_MAINTAINANCE_MODE_RPC, PN_MAINTAINANCE_MODE_RPC, LIST_PAYMENT_METHODS, 0L);
        return fileb;
    }

    public static MyByteBuffer setDefaultPaymentMethod(long id) {
        MyByteBuffer fileb = PNPPacket.createPacket(PN_MAINTAINANCE_MODE_RPC, PN_MAINTAINANCE_MODE_RPC, SET_DEFAULT_PAYMENT_METHOD, 4L);
        fileb.writeLong(id);
        return fileb;
    }

    public static MyByteBuffer enterNewPaymentMethod(PaymentMethod p, short isDefault, short action) {
        // Needs setSrcPID to have run so the id array is set; the payload opens with that id and
        // its length field.
        byte[] uuid = PNPPacket.getSrcPIDArray();
        // uuid with its length field, the method's size and two bytes for isDefault and action.
        long len = uuid.length + 4L + p.size() + 1L + 1L;
        MyByteBuffer fileb = PNPPacket.createPacket(PN_MAINTAINANCE_MODE_RPC, PN_MAINTAINANCE_MODE_RPC, ENTER_NEW_PAYMENT_METHOD, len);
        fileb.writeByteArrayWithLength(uuid);
        p.toByteBuffer(fileb);
        fileb.writeByte(isDefault);
        fileb.writeByte(action);
        return fileb;
    }

    public static MyByteBuffer deletePaymentMethod(long methodid) {
        MyByteBuffer fileb = PNPPacket.createPacket(PN_MAINTAINANCE_MODE_RPC, PN_MAINTAINANCE_MODE_RPC, DELETE_PAYMENT_METHOD, 4L);
        fileb.writeLong(methodid);
        return fileb;
    }

    public static MyByteBuffer getTelcoBillSequence() {
        MyByteBuffer fileb = PNPPacket.createPacket(PN_MAINTAINANCE_MODE_RPC, PN_MAINTAINANCE_MODE_RPC, GET_TELCO_BILL_SEQUENCE, 0L);
        return fileb;
    }

    public static MyByteBuffer sendValidationSMS(String phonenumber) {
        // Phone number with its length field.
        MyByteBuffer fileb = PNPPacket.createPacket(PN_MAINTAINANCE_MODE_RPC, PN_MAINTAINANCE_MODE_RPC, SEND_VALIDATION_SMS, phonenumber.length() * 2 + 4);
        fileb.writeString(phonenumber);
        return fileb;
    }

    public static MyByteBuffer associateMobileAccount(short amode, String data1, String data2) {
        // 9 fixed: the mode byte and two length fields; null strings add nothing else.
        long len = 9L;
        if (data1 != null) {
            len += data1.length() * 2;
        }
        if (data2 != null) {
            len += data2.length() * 2;
        }
        MyByteBuffer fileb = PNPPacket.createPacket(PN_MAINTAINANCE_MODE_RPC, PN_MAINTAINANCE_MODE_RPC, ASSOCIATE_MOBILE_ACCOUNT, len);
        fileb.writeByte(amode);
        fileb.writeString(data1);
        fileb.writeString(data2);
        return fileb;
    }

    public static MyByteBuffer getUserFlags(byte[] uuid) {
        // 122 is GET_USER_FLAGS; the uuid goes into the header's community slot.
        MyByteBuffer fileb = PNPPacket.createPacketWithCommid(PN_CONTACTS_RPC, PN_CONTACTS_RPC, uuid, 122, 0L);
        return fileb;
    }

    public static MyByteBuffer setUserFlags(byte[] uuid, short searchable, short visibility, long filter) {
        // 6 bytes: two flag bytes and the 4-byte filter.
        MyByteBuffer fileb = PNPPacket.createPacketWithCommid(PN_CONTACTS_RPC, PN_CONTACTS_RPC, uuid, SET_USER_FLAGS, 6L);
        fileb.writeByte(searchable);
        fileb.writeByte(visibility);
        fileb.writeLong(filter);
        return fileb;
    }

    public static MyByteBuffer matchMyContacts(byte[] uuid, short includeAB, MyContactDetails[] array) {
        // 1 for includeAB plus the array's size as MyContactDetails.size computes it.
        long len = 1L + MyContactDetails.size(array);
        MyByteBuffer fileb = PNPPacket.createPacketWithCommid(PN_CONTACTS_RPC, PN_CONTACTS_RPC, uuid, MATCH_MY_CONTACTS, len);
        fileb.writeByte(includeAB);
        MyContactDetails.toByteBuffer(array, fileb);
        return fileb;
    }

    public static MyByteBuffer matchMyContacts(byte[] uuid, short includeAB, MyContactDetails contact) {
        // 5: includeAB and a count of 1, then the contact.
        long len = 5L + contact.size();
        MyByteBuffer fileb = PNPPacket.createPacketWithCommid(PN_CONTACTS_RPC, PN_CONTACTS_RPC, uuid, MATCH_MY_CONTACTS, len);
        fileb.writeByte(includeAB);
        fileb.writeLong(1L);
        contact.toByteBuffer(fileb);
        return fileb;
    }

    public static MyByteBuffer wipeResponse(long srcsession, long msgid, long dstService, long dstDevice, short response, byte[] string) {
        // 5: the response byte and the string's length field.
        MyByteBuffer pkt = PNPPacket.createPacketToDeviceWithSessionId(srcsession, msgid, PN_DEVICE_UTIL_RPC, dstService, dstDevice, WIPE_RESPONSE, string.length + 5);
        pkt.writeByte(response);
        pkt.writeByteArrayWithLength(string);
        return pkt;
    }

    public static MyByteBuffer wipeCapabilites(byte[] string) {
        // 107 is GET_WIPE_CAPABILITIES_RESPONSE, built with createPacket and fresh ids.
        MyByteBuffer pkt = PNPPacket.createPacket(PN_DEVICE_UTIL_RPC, PN_DEVICE_UTIL_RPC, 107, string.length + 4);
        pkt.writeByteArrayWithLength(string);
        return pkt;
    }

    public static MyByteBuffer getSendNote(long service, long noteid, byte[] receiver, byte[] commid) {
        // 8: the note id and the receiver's length field.
        MyByteBuffer fileb = PNPPacket.createPacketWithCommid(service, PN_SEND_FILE_RPC, commid, SEND_NOTE, receiver.length + 8);
        fileb.writeLong(noteid);
        fileb.writeByteArrayWithLength(receiver);
        return fileb;
    }

    public static MyByteBuffer getSendCalendar(long service, long calendarid, long calendarEvent, byte[] receiver, byte[] commid) {
        // 12: calendar id, event id and the receiver's length field.
        MyByteBuffer fileb = PNPPacket.createPacketWithCommid(service, PN_SEND_FILE_RPC, commid, SEND_CALENDAR_EVENT, receiver.length + 12);
        fileb.writeLong(calendarid);
        fileb.writeLong(calendarEvent);
        fileb.writeByteArrayWithLength(receiver);
        return fileb;
    }

    public static MyByteBuffer advancedPublishAction(byte[] service, NameValue[] nvs) {
        // Service with its length field, then the name-value list.
        long dataLen = service.length + 4L + NameValue.size(nvs);
        MyByteBuffer pkt = PNPPacket.createPacket(PN_PUBLISH_RPC, PN_PUBLISH_RPC, ADVANCED_PUBLISH_ACTION, dataLen);
        pkt.writeByteArrayWithLength(service);
        NameValue.toByteBuffer(nvs, pkt);
        return pkt;
    }

    public static MyByteBuffer resetPassword() {
        MyByteBuffer pkt = PNPPacket.createPacket(PN_SECURITY_RPC, PN_SECURITY_RPC, RESET_PASSWORD, 0L);
        return pkt;
    }

    public static MyByteBuffer showChangePasswordDialog(long device, short times) {
        // 5: the 4-byte device and the times byte.
        MyByteBuffer pkt = PNPPacket.createPacket(PN_SECURITY_RPC, PN_SECURITY_RPC, SHOW_CHANGE_PASSWORD_DIALOG, 5L);
        pkt.writeLong(device);
        pkt.writeByte(times);
        return pkt;
    }

    public static MyByteBuffer showChangePasswordDialogClientResponse(ChangePasswordClientResponse p) {
        MyByteBuffer pkt = PNPPacket.createPacket(PN_SECURITY_RPC, PN_SECURITY_RPC, SHOW_CHANGE_PASSWORD_DIALOG_CLIENT_RESPONSE, p.size());
        p.toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer inviteThirdparty(InvitationRequest[] list) {
        int i;
        // 4 for the count plus each request's size.
        long len = 4L;
        for (i = 0; i < list.length; ++i) {
            len += list[i].size();
        }
        MyByteBuffer pkt = PNPPacket.createPacket(PN_INVITE_RPC, PN_INVITE_RPC, INVITE_THIRDPARTY, len);
        pkt.writeLong(list.length);
        for (i = 0; i < list.length; ++i) {
            list[i].toByteBuffer(pkt);
        }
        return pkt;
    }

    public static MyByteBuffer deleteDevice(long device) {
        MyByteBuffer pkt = PNPPacket.createPacket(PN_UTILS_RPC, PN_UTILS_RPC, DELETE_DEVICE, 4L);
        pkt.writeLong(device);
        return pkt;
    }

    public static MyByteBuffer renameDevice(long device, String name) {
        // Device id and the name's length field make 8, plus two bytes per character.
        MyByteBuffer pkt = PNPPacket.createPacket(PN_UTILS_RPC, PN_UTILS_RPC, RENAME_DEVICE, 8 + name.length() * 2);
        pkt.writeLong(device);
        pkt.writeString(name);
        return pkt;
    }

    public static MyByteBuffer createCommunity(String name, short type) {
        // Name with its length field and one type byte; the name is written before the type.
        MyByteBuffer pkt = PNPPacket.createPacket(PN_UTILS_RPC, PN_UTILS_RPC, CREATE_COMMUNITY, 1 + name.length() * 2 + 4);
        pkt.writeString(name);
        pkt.writeByte(type);
        return pkt;
    }

    public static MyByteBuffer requestCredentialReset(short type, String user, String email, String phone) {
        // The type byte and three length fields; null strings add nothing else.
        long len = 1L + 4L + 4L + 4L;
        if (user != null) {
            len += user.length() * 2;
        }
        if (email != null) {
            len += email.length() * 2;
        }
        if (phone != null) {
            len += phone.length() * 2;
        }
        MyByteBuffer pkt = PNPPacket.createPacket(PN_GLOBAL_REGISTRATION_RPC, PN_GLOBAL_REGISTRATION_RPC, REQUEST_CREDENTIAL_RESET, len);
        pkt.writeByte(type);
        pkt.writeString(user);
        pkt.writeString(email);
        pkt.writeString(phone);
        return pkt;
    }

    public static MyByteBuffer getAvailablePlugins() {
        MyByteBuffer pkt = PNPPacket.createPacket(PN_PLANET_SEARCH_RPC, PN_PLANET_SEARCH_RPC, GET_AVAILABLE_PLUGINS, 0L);
        return pkt;
    }

    public static MyByteBuffer simpleSearch(byte[] commid, String[] plugins, String query, long searchMode, JulianDateTime start, JulianDateTime end, long maxres) {
        // The query at two bytes per character; the 8 counts the plugin count and the query's
        // length field, and the later 4s are the search mode and maxres. A null or empty plugin
        // array writes a count of 0.
        long len = query.length() * 2 + 8L + 4L + JulianDateTime.encodedTimeDateSize + JulianDateTime.encodedTimeDateSize + 4L;
        int i;
        if (plugins != null) {
            // Each plugin adds its length field and two bytes per character.
            for (i = 0; i < plugins.length; ++i) {
                len = len + 4L + plugins[i].length() * 2;
            }
        }
        MyByteBuffer pkt = PNPPacket.createPacket(PN_PLANET_SEARCH_RPC, PN_PLANET_SEARCH_RPC, SIMPLE_SEARCH, len);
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
        // 8: the request count and the uuid's length field; name and message each add a length
        // field and two bytes per character.
        long dataLen = 8L + uuid.length + 4L + name.length() * 2 + 4L + message.length() * 2;
        int i;
        for (i = 0; i < request.size(); ++i) {
            dataLen += request.elementAt(i).size();
        }
        MyByteBuffer pkt = PNPPacket.createPacket(PN_UTILS_RPC, PN_UTILS_RPC, INVITE_NEW_COMMUNITY_MEMBERS, dataLen);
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
        // uuid with its length field.
        long dataLen = 4 + uuid.length;
        MyByteBuffer pkt = PNPPacket.createPacket(PN_UTILS_RPC, PN_UTILS_RPC, LEAVE_COMMUNITY, dataLen);
        pkt.writeByteArrayWithLength(uuid);
        return pkt;
    }

    public static MyByteBuffer deleteCommunity(byte[] uuid) {
        long dataLen = 4 + uuid.length;
        MyByteBuffer pkt = PNPPacket.createPacket(PN_UTILS_RPC, PN_UTILS_RPC, DELETE_COMMUNITY, dataLen);
        pkt.writeByteArrayWithLength(uuid);
        return pkt;
    }

    public static MyByteBuffer getBoardContent(byte[] communityUuid, String uri, long count, long start, short order, String search) {
        // Two strings with length fields, count and start at 4 each and the order byte.
        long dataLen = uri.length() * 2L + 4L + 4L + 4L + 1L + 4L + search.length() * 2L;
        MyByteBuffer pkt = PNPPacket.createPacketWithCommid(PN_LIVEBOARD2_RPC, PN_LIVEBOARD2_RPC, communityUuid, GET_BOARD_CONTENT, dataLen);
        pkt.writeString(uri);
        pkt.writeLong(count);
        pkt.writeLong(start);
        pkt.writeByte(order);
        pkt.writeString(search);
        return pkt;
    }

    public static MyByteBuffer updateObject(byte[] communityUuid, UpdatedObject updateInfo) {
        // Sized by the update record alone.
        MyByteBuffer pkt = PNPPacket.createPacketWithCommid(PN_LIVEBOARD2_RPC, PN_LIVEBOARD2_RPC, communityUuid, UPDATE_OBJECT, updateInfo.size());
        updateInfo.toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer getBoardUpdates(byte[] communityUuid, String uri) {
        // The community id is both the header's community and the first payload field.
        long dataLen = 4 + communityUuid.length + 4 + uri.length() * 2L;
        MyByteBuffer pkt = PNPPacket.createPacketWithCommid(PN_LIVEBOARD2_RPC, PN_LIVEBOARD2_RPC, communityUuid, GET_BOARD_UPDATES, dataLen);
        pkt.writeByteArrayWithLength(communityUuid);
        pkt.writeString(uri);
        return pkt;
    }

    public static MyByteBuffer stopBoardUpdates(byte[] communityUuid, String uri) {
        long dataLen = 4 + communityUuid.length + 4 + uri.length() * 2L;
        MyByteBuffer pkt = PNPPacket.createPacketWithCommid(PN_LIVEBOARD2_RPC, PN_LIVEBOARD2_RPC, communityUuid, STOP_BOARD_UPDATES, dataLen);
        pkt.writeByteArrayWithLength(communityUuid);
        pkt.writeString(uri);
        return pkt;
    }




	/*
	 * add a camera to a channel within the community
	 * uuid - camera's uuid
	 * deviceid - camera's device id
	 * channelname - name of the channel the camera should be added to
	 * channelpassword - password of the channel the camera should be added to
	 */
	public static MyByteBuffer addCameraToChannel(byte[] comm_id,byte[] uuid,long deviceid,String channelname,String channelpassword) {
		// getLen counts a null channel name or password as 4; the uuid's length field and the
		// device id add 8.
		long datalen=uuid.length+4+4+PNPPacket.getLen(channelname)+PNPPacket.getLen(channelpassword);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_CAMJAM_RPC,PN_CAMJAM_RPC,comm_id,ADD_CAM_TO_CHANNEL,datalen);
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
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_CAMJAM_RPC, PN_CAMJAM_RPC, comm_id, REMOVE_CAM_FROM_CHANNEL,datalen);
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
		// The uuid's length field and the device make 8, then two bytes for regact and mode, plus
		// the pairs.
		long datalen=uuid.length+4+4+1+1+CamJamNameValue.size(nvpairs);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_CAMJAM_RPC, PN_CAMJAM_RPC, comm_id, REGISTER_CAM,datalen);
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
		// The where byte, three 8-byte doubles, the two strings through getLen, and index and page
		// size at 4 each.
		long datalen=1+8+8+8+PNPPacket.getLen(searchstring)+PNPPacket.getLen(details)+4+4;
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_CAMJAM_RPC, PN_CAMJAM_RPC, comm_id, GET_CAM_LIST,datalen);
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
		// A null guid, filesize or userdata each counts only its length field through getLen.
		long datalen=PNPPacket.getLen(guid)+4+1+PNPPacket.getLen(filesize)+PNPPacket.getLen(userdata);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_CAMJAM_RPC, PN_CAMJAM_RPC, comm_id, GET_CAM_IMAGE,datalen);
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
		long datalen=ci.size();
		// Reply to device 0 with command 133, using the caller's session and message ids.
		MyByteBuffer pnppckt=PNPPacket.createPacketToDeviceWithSessionId(
				sessid,
				msgid,
				PN_CAMJAM_RPC,
				PN_CAMJAM_RPC,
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
		// Only the name, through getLen.
		long datalen=PNPPacket.getLen(cam_name);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_CAMJAM_RPC, PN_CAMJAM_RPC, comm_id, CHECK_CAM_CHANNEL_NAME_AVAILABILITY,datalen);
		pnppckt.writeString(cam_name);
		return pnppckt;
	}

	/*
	 * create a channel
	 */
	public static MyByteBuffer createCameraChannel(byte[] comm_id,byte[] uuid,String channelname,String channelpassword,byte[] channelimg) {
		// The written order is uuid, name, password, image; the length sum does not depend on that
		// order.
		long datalen=PNPPacket.getLen(uuid)+PNPPacket.getLen(channelimg)+PNPPacket.getLen(channelname)+PNPPacket.getLen(channelpassword);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_CAMJAM_RPC, PN_CAMJAM_RPC, comm_id, CREATE_CAM_CHANNEL,datalen);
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
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_CAMJAM_RPC, PN_CAMJAM_RPC, comm_id, GET_CHANNEL_CAM_LIST,datalen);
		pnppckt.writeString(channelname);
		pnppckt.writeString(channelpassword);
		return pnppckt;
	}

	/*
	 * list the rooms of the community
	 */
	 public static MyByteBuffer listRooms(byte[] comm_id)
	 {
	 	long datalen=0;
	 	// LIST_ROOMS (100) on Starcom2 (19063) with no payload.
	 	MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_STARCOM2_RPC, PN_STARCOM2_RPC, comm_id,LIST_ROOMS,datalen);
	 	return pnppckt;
	 }
	 
	 public static MyByteBuffer createRoom(byte[] comm_id,String roomName,byte sc_user_controlled)
	 {
		 // Name with its length field plus one byte for sc_user_controlled.
		 long datalen=roomName.length()*2+5;
		 MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_STARCOM2_RPC, PN_STARCOM2_RPC, comm_id,CREATE_ROOM,datalen);
		 pnppckt.writeString(roomName);
		 pnppckt.writeByte(sc_user_controlled);
		 return pnppckt;
	 }

	 public static MyByteBuffer addChannel(byte[] comm_id,byte[] roomId,long sc_privilege,ChannelInfo cinfo,byte[] acct_id,long dev_id)
	 {
		// 16: the roomId and acct_id length fields, sc_privilege and dev_id; plus the channel
		// info's size.
		long datalen=roomId.length+4+4+4+acct_id.length+4+cinfo.size();
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_STARCOM2_RPC, PN_STARCOM2_RPC, comm_id,ADD_CHANNEL,datalen);
		pnppckt.writeByteArrayWithLength(roomId);
		pnppckt.writeLong(sc_privilege);
		cinfo.toByteBuffer(pnppckt);
		pnppckt.writeByteArrayWithLength(acct_id);
		pnppckt.writeLong(dev_id);
		return pnppckt;
	 }
	 
	 public static MyByteBuffer removeChannel(byte[] comm_id,byte[] roomId,long sc_privilege,ChannelInfo cinfo,byte[] acct_id,long dev_id)
	 {
		// Same layout as addChannel with REMOVE_CHANNEL (106).
		long datalen=roomId.length+4+4+4+acct_id.length+4+cinfo.size();
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_STARCOM2_RPC, PN_STARCOM2_RPC, comm_id,REMOVE_CHANNEL,datalen);
		pnppckt.writeByteArrayWithLength(roomId);
		pnppckt.writeLong(sc_privilege);
		cinfo.toByteBuffer(pnppckt);
		pnppckt.writeByteArrayWithLength(acct_id);
		pnppckt.writeLong(dev_id);
		return pnppckt;
	 }
	 
	 public static MyByteBuffer joinRoom(byte[] comm_id,byte[] roomId,long dev_id,String password,byte[] acct_id,long dev_id_source)
	 {
		 // 20: the roomId, password and acct_id length fields plus dev_id and dev_id_source.
		 long datalen=roomId.length+4+4+4+acct_id.length+4+4+password.length()*2;
		 MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_STARCOM2_RPC, PN_STARCOM2_RPC, comm_id,JOIN_ROOM,datalen);
		 pnppckt.writeByteArrayWithLength(roomId);
		 pnppckt.writeLong(dev_id);
		 pnppckt.writeString(password);
		 pnppckt.writeByteArrayWithLength(acct_id);
		 pnppckt.writeLong(dev_id_source);
		 return pnppckt;
	 }
	 
	 public static MyByteBuffer leaveRoom(byte[] comm_id,byte[] roomId,long dev_id,byte[] acct_id,long dev_id_source)
	 {
		 // 16: the roomId and acct_id length fields, dev_id and dev_id_source.
		 long datalen=roomId.length+4+4+4+acct_id.length+4;
		 MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_STARCOM2_RPC, PN_STARCOM2_RPC, comm_id,LEAVE_ROOM,datalen);
		 pnppckt.writeByteArrayWithLength(roomId);
		 pnppckt.writeLong(dev_id);
		 pnppckt.writeByteArrayWithLength(acct_id);
		 pnppckt.writeLong(dev_id_source);
		 return pnppckt;
	 }

	 public static MyByteBuffer newDataFromClient(byte[] comm_id,byte[] roomId,long dev_id,long wall,byte[] data,byte[] acct_id,long dev_id_source)
	 {
		 // 24: three length fields (roomId, data, acct_id) and dev_id, wall and dev_id_source.
		 long datalen=roomId.length+4+4+4+acct_id.length+4+4+4+data.length;
		 MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_STARCOM2_RPC, PN_STARCOM2_RPC, comm_id,NEW_DATA_FROM_CLIENT,datalen);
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
		// guid with its length field, the device id and two strings through getLen.
		long datalen=guid.length+4+4+PNPPacket.getLen(psid)+PNPPacket.getLen(digest);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_CAMJAM_RPC, PN_CAMJAM_RPC, comm_id, GET_CAM_URL,datalen);
		pnppckt.writeByteArrayWithLength(guid);
		pnppckt.writeLong(deviceid);
		pnppckt.writeString(psid);
		pnppckt.writeString(digest);
		return pnppckt;
	}


	/* get configuration of the service. */
	public static MyByteBuffer getConfig(byte[] comm_id) {
		long datalen=0;
		// GET_CONFIG (153) with no payload.
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_CAMJAM_RPC, PN_CAMJAM_RPC, comm_id, GET_CONFIG,datalen);
		return pnppckt;
	}


	/* register for push notifications */
	public static MyByteBuffer registerPush(byte[] comm_id,String eco,String udid,byte[] devtoken,String lang) {
		// All four fields through getLen, so nulls count 4 each.
		long datalen=PNPPacket.getLen(eco)+PNPPacket.getLen(udid)+PNPPacket.getLen(devtoken)+PNPPacket.getLen(lang);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_CAMJAM_RPC, PN_CAMJAM_RPC, comm_id, REGISTER_PUSH_NOTIFICATION,datalen);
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
		// data with its length field and the 4-byte like value.
		long datalen=data.length+4+4;
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_CAMJAM_RPC, PN_CAMJAM_RPC, comm_id, SHARD_UPDATE_LIKE,datalen);
		pnppckt.writeByteArrayWithLength(data);
		pnppckt.writeLong(like);
		return pnppckt;
	}




	/**
	 * get basic config for the JamLoco service.
	 */
	public static MyByteBuffer getJamLocoConfig(byte[] comm_id) {
		long datalen=0;
		// GET_JAMLOCO_CONFIG (108) from and to PN_JAMLOCO_RPC (19060).
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_JAMLOCO_RPC, PN_JAMLOCO_RPC, comm_id, GET_JAMLOCO_CONFIG,datalen);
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
		// 1 + 24 + 4: the criteria byte, three doubles and numitems, plus the details' size; the
		// byte is written after numitems, not first.
		long datalen=1+8+8+8+4+JamLocoNameValue.size(details);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_JAMLOCO_RPC, PN_JAMLOCO_RPC, comm_id, GET_JAMMERS,datalen);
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
		// 8: rowstart and numrows.
		long datalen=8;
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_JAMLOCO_RPC, PN_JAMLOCO_RPC, comm_id, GET_BADGE_CATALOGUE,datalen);
		pnppckt.writeLong(rowstart);
		pnppckt.writeLong(numrows);
		return pnppckt;
	}

	public static MyByteBuffer getBadgeImage(
			byte[] comm_id,
			short img_size,
			String badge_id) {
		// The size byte plus the badge id with its length field.
		long datalen=badge_id.length()*2+5;
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_JAMLOCO_RPC, PN_JAMLOCO_RPC, comm_id, GET_BADGE_IMAGE,datalen);
		pnppckt.writeByte(img_size);
		pnppckt.writeString(badge_id);
		return pnppckt;
	}

	public static MyByteBuffer setDeviceLocation(byte[] comm_id, double lon, double lat) {
		// Two doubles: lon then lat.
		long datalen = 8 + 8;
		MyByteBuffer pnppckt = PNPPacket.createPacketWithCommid(PN_JAMLOCO_RPC, PN_JAMLOCO_RPC, comm_id, SET_DEVICE_LOCATION,datalen);
		pnppckt.writeDouble(lon);
		pnppckt.writeDouble(lat);
		return pnppckt;
	    }

	public static MyByteBuffer setDeviceStatus(byte[] comm_id, long status, String msg) {
		// 8: status and the message's length field; a null message adds nothing else.
		int datalen = 8;
		if (msg != null)
			datalen += msg.length()*2;
		MyByteBuffer pnppckt = PNPPacket.createPacketWithCommid(PN_JAMLOCO_RPC, PN_JAMLOCO_RPC, comm_id,SET_DEVICE_STATUS,datalen);
		pnppckt.writeLong(status);
		pnppckt.writeString(msg);
		return pnppckt;
	    }

	public static MyByteBuffer setUserInfo(
			byte[] comm_id,
			Vector<JamLocoNameValue> mytypes) {
		// 4 for the count; null mytypes counts 4 and writes a count of 0.
		long datalen = 4;
		if (mytypes != null) {
			for (int i = 0; i < mytypes.size(); i++)
				datalen += mytypes.elementAt(i).size();
		}
		MyByteBuffer pnppckt = PNPPacket.createPacketWithCommid(PN_JAMLOCO_RPC, PN_JAMLOCO_RPC, comm_id, SET_USER_INFO,datalen);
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
		MyByteBuffer pnppckt = PNPPacket.createPacketWithCommid(PN_JAMLOCO_RPC, PN_JAMLOCO_RPC, comm_id, ADD_JAM_PURCHASE,jp.size());
		jp.toByteBuffer(pnppckt);
		return pnppckt;
	    }


	public static MyByteBuffer getJamPurchases(
			byte[] comm_id,
			String ecosystem,
			String ecosystem_udid) {
		// Two strings through getLen.
		long sz=PNPPacket.getLen(ecosystem)+PNPPacket.getLen(ecosystem_udid);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_JAMLOCO_RPC, PN_JAMLOCO_RPC, comm_id, GET_JAM_PURCHASES,sz);
		pnppckt.writeString(ecosystem);
		pnppckt.writeString(ecosystem_udid);
		return pnppckt;
	}

	/**
	 * getMessages retrieves a window of messages with another party specified by uuid,
	 * searching from LastDate, starting at StartIndex and returning at most numrows messages.
	 */
	public static MyByteBuffer getMessages(byte[] comm_id,byte MsgHistoryType,byte PartyType,byte[] MsgTargetUUID,JulianDateTime LastDate,long StartIndex,long numrows) {
		// Two type bytes, the target id through getLen, the encoded date and two 4-byte values.
		long datalen=1+1+PNPPacket.getLen(MsgTargetUUID)+JulianDateTime.encodedTimeDateSize+4+4;
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_JAMLOCO_RPC, PN_JAMLOCO_RPC, comm_id, JL_GET_MESSAGES,datalen);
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
		// vers and status bytes plus target, text and attachment through getLen.
		long datalen=PNPPacket.getLen(TargetBAT_UUID)+1+1+PNPPacket.getLen(MsgData) + PNPPacket.getLen(AttachmentData);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_JAMLOCO_RPC, PN_JAMLOCO_RPC, comm_id, JL_SEND_MESSAGE,datalen);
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
		// vers byte, the 8-byte id from writeLong64, the target through getLen and the status
		// byte.
		long datalen=1+8+PNPPacket.getLen(TargetBAT_UUID)+1;
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_JAMLOCO_RPC, PN_JAMLOCO_RPC, comm_id, JL_UPDATE_MESSAGE,datalen);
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
		// Every array through getLen, so nulls count 4; 4 for the subtype and 1 for the encoding.
		long datalen=PNPPacket.getLen(dev_id)+4+1+PNPPacket.getLen(bin_data_encoding)+PNPPacket.getLen(bin_data_names)+
				PNPPacket.getLen(bin_data_values)+PNPPacket.getLen(bin_data_ext);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_JAMLOCO_RPC, PN_JAMLOCO_RPC, comm_id, JL_PUT_DATA,datalen);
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
		// dev_id and ext through getLen, plus the 4-byte subtype.
		long datalen=PNPPacket.getLen(dev_id)+4+PNPPacket.getLen(bin_data_ext);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_JAMLOCO_RPC, PN_JAMLOCO_RPC, comm_id, JL_GET_DATA,datalen);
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
		// dev_id through getLen plus two 4-byte ratings.
		long datalen=PNPPacket.getLen(dev_id)+4+4;
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_JAMLOCO_RPC, PN_JAMLOCO_RPC, comm_id, RATE_JAMMER,datalen);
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
		// email and text through getLen, the code byte and the 8-byte device from writeLong64.
		long datalen=PNPPacket.getLen(email)+PNPPacket.getLen(strContent)+1+8;
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_JAMLOCO_RPC, PN_JAMLOCO_RPC, comm_id, REPORT_CONTENT,datalen);
		pnppckt.writeByteArrayWithLength(email);
		pnppckt.writeString(strContent);
		pnppckt.writeByte(nInappropriateCode);
		pnppckt.writeLong64(nDevice);
		return pnppckt;
	}


	public static MyByteBuffer getSpecificJammer(
			byte[] comm_id,
			byte[] acct_id) {
		// Single-id form: a count of 1 and the id through getLen.
		long datalen=4+PNPPacket.getLen(acct_id);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_JAMLOCO_RPC, PN_JAMLOCO_RPC, comm_id, GET_SPECIFIC_JAMMERS,datalen);
		pnppckt.writeLong(1);
		pnppckt.writeByteArrayWithLength(acct_id);
		return pnppckt;
	}


	public static MyByteBuffer getSpecificJammers(
			byte[] comm_id,
			byte[][] acct_ids) {
		// 4 for the count; each id through getLen, so null entries count 4.
		long datalen=4;
		int i;
		for (i=0;i<acct_ids.length;i++)
			datalen+=PNPPacket.getLen(acct_ids[i]);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_JAMLOCO_RPC, PN_JAMLOCO_RPC, comm_id, GET_SPECIFIC_JAMMERS,datalen);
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
	 	// SC1_LIST_ROOMS (100) on PN_STARCOM_RPC (19055), no payload.
	 	MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_STARCOM_RPC, PN_STARCOM_RPC, comm_id, SC1_LIST_ROOMS,datalen);
	 	return pnppckt;
	 }
	 public static MyByteBuffer sc1_createRoom(byte[] comm_id,String roomName,byte sc_user_controlled)
	 {
		 // Same layout as createRoom, on the other service.
		 long datalen=roomName.length()*2+5;
		 MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_STARCOM_RPC, PN_STARCOM_RPC, comm_id, SC1_CREATE_ROOM,datalen);
		 pnppckt.writeString(roomName);
		 pnppckt.writeByte(sc_user_controlled);
		 return pnppckt;
	 }
	 public static MyByteBuffer sc1_addChannel(byte[] comm_id,long roomId,SC1_ChannelInfo cinfo)
	 {
		// 4 for the room id plus the channel info.
		long datalen=cinfo.size()+4;
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_STARCOM_RPC, PN_STARCOM_RPC, comm_id, SC1_ADD_CHANNEL,datalen);
		pnppckt.writeLong(roomId);
		cinfo.toByteBuffer(pnppckt);
		return pnppckt;
	 }
	 public static MyByteBuffer sc1_removeChannel(byte[] comm_id,long roomId,SC1_ChannelInfo cinfo)
	 {
		long datalen=cinfo.size()+4;
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_STARCOM_RPC, PN_STARCOM_RPC, comm_id, SC1_REMOVE_CHANNEL,datalen);
		pnppckt.writeLong(roomId);
		cinfo.toByteBuffer(pnppckt);
		return pnppckt;
	 }
	 public static MyByteBuffer sc1_joinRoom(byte[] uuid,long roomiddev_id,String dname)
	 {
		 // 8: the room id and dname's length field.
		 long datalen=dname.length()*2+8;
		 // The uuid argument goes into the header's community slot.
		 MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_STARCOM_RPC, PN_STARCOM_RPC, uuid, SC1_JOIN_ROOM,datalen);
		 pnppckt.writeLong(roomiddev_id);
		 pnppckt.writeString(dname);
		 return pnppckt;
	 }
	 public static MyByteBuffer sc1_leaveRoom(byte[] uuid,long roomiddev_id)
	 {
		 // 4: the room id.
		 long datalen=4;
		 MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_STARCOM_RPC, PN_STARCOM_RPC, uuid, SC1_LEAVE_ROOM,datalen);
		 pnppckt.writeLong(roomiddev_id);
		 return pnppckt;
	 }
	 public static MyByteBuffer sc1_newDataFromClient(byte[] uuid,long roomiddev_id,long isbroadcast,byte[] jsondata)
	 {
		 // 12: the room id, the broadcast value and jsondata's length field.
		 long datalen=jsondata.length+12;
		 MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_STARCOM_RPC, PN_STARCOM_RPC, uuid, SC1_NEW_DATA_FROM_CLIENT,datalen);
		 pnppckt.writeLong(roomiddev_id);
		 pnppckt.writeLong(isbroadcast);
		 pnppckt.writeByteArrayWithLength(jsondata);
		 return pnppckt;
	 }

	public static MyByteBuffer registerJamLocoPush(
		byte[] comm_id,
		String ecosystem,
		String devid,
		byte[] pushid,
		String mylng) {
		// Four fields through getLen, sent with JL_REGISTER_PUSH_NOTIFICATION (193).
		long datalen=PNPPacket.getLen(ecosystem)+PNPPacket.getLen(devid)+PNPPacket.getLen(pushid)+PNPPacket.getLen(mylng);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_JAMLOCO_RPC, PN_JAMLOCO_RPC, comm_id, JL_REGISTER_PUSH_NOTIFICATION,datalen);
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
		// Five fields through getLen, sent to PN_PUSH_NOTIFICATION_RPC (19064) with command 106.
		long datalen=PNPPacket.getLen(ecosystem)+PNPPacket.getLen(devid)+PNPPacket.getLen(pushid)+PNPPacket.getLen(mylng)+
				PNPPacket.getLen(myservice);
		MyByteBuffer pnppckt=PNPPacket.createPacketWithCommid(PN_PUSH_NOTIFICATION_RPC,PN_PUSH_NOTIFICATION_RPC, comm_id, REGISTER_SERVICE_PUSH_NOTIFICATION,datalen);
		pnppckt.writeString(ecosystem);
		pnppckt.writeString(devid);
		pnppckt.writeByteArrayWithLength(pushid);
		pnppckt.writeString(mylng);
		pnppckt.writeString(myservice);
		return pnppckt;
	}
	

}
