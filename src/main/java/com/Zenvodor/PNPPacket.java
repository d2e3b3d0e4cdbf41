package com.Zenvodor;

/**
 * Holds the numeric codes exchanged with peers, plus option and flag values. Codes are grouped by
 * the kind of request, and the same number is reused across groups. 100, for example, is
 * CHECK_FOR_PREVIEW, BACKUP_APPLICATION, CD, CREATE_CALENDAR and others. A code alone therefore
 * does not identify an operation. A single Java switch cannot list two of these constants as cases
 * when they share a value, because duplicate case labels do not compile.
 */
public class PNPPacket {
	/**
	 * Action types are byte values 0 to 2. ADD is 0, so a byte left at its default reads as ADD.
	 */
	public static final byte ACTION_TYPE_ADD = 0;
	public static final byte ACTION_TYPE_UPDATE = 1;
	public static final byte ACTION_TYPE_DELETE = 2;

	/**
	 * FTP flags are bits in one long and are combined with OR. The values 1 through 128 each
	 * occupy a single bit (bits 0 to 7). For example, NO_RECURSE | MOVE = 1 | 4 = 5.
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
	 * The ON_DUPL_* values are not independent bits. Together they form a two-bit field in bits 8
	 * and 9, read with (flags & 768). FAIL is 0, so it is what you get when neither bit is set. It
	 * cannot be detected with a nonzero AND test.
	 */
	public static final long FTP_FLAG_ON_DUPL_FAIL = 0L;
	/**
	 * Testing (flags & OVERWRITE) != 0 is also true for RENAME, because 768 contains 256. Compare
	 * the masked field for equality instead.
	 */
	public static final long FTP_FLAG_ON_DUPL_OVERWRITE = 256L;
	public static final long FTP_FLAG_ON_DUPL_REPLACE = 512L;
	/**
	 * RENAME is 768 = 256 | 512, both bits of the duplicate field. Setting OVERWRITE and REPLACE
	 * together yields RENAME.
	 */
	public static final long FTP_FLAG_ON_DUPL_RENAME = 768L;

    public static final int CHECK_APPLICATION_LOCKER_FOR_BACKUP = 106;
    public static final int CHECK_APPLICATION_LOCKER_FOR_BACKUP_RESPONSE = 107;

    /**
     * Within a group, each response code is its request code plus one, for example 100 to 101 and
     * 102 to 103. This holds whether the request is even or odd.
     */
    public static final int CHECK_FOR_PREVIEW = 100;
    public static final int CHECK_FOR_PREVIEW_RESPONSE = 101;
    public static final int GENERATE_PREVIEW = 102;
    public static final int GENERATE_PREVIEW_RESPONSE = 103;
    /**
     * ABORT and its response sit at 162/163, clear of the low range most groups start from.
     */
    public static final int ABORT = 162;

    public static final int ABORT_RESPONSE = 163;
    public static final int BACKUP_APPLICATION = 100;
    public static final int BACKUP_APPLICATION_RESPONSE = 101;
    public static final int BACKUP_MESSAGES = 102;
    public static final int BACKUP_MESSAGES_RESPONSE = 103;
    /**
     * CD shares 100/101 with CHECK_FOR_PREVIEW and BACKUP_APPLICATION. Only the surrounding
     * context tells them apart.
     */
    public static final int CD = 100;
    public static final int CD_RESPONSE = 101;
    /**
     * Three codes here have the value 106: BEEP_AND_BUZZ, CHECK_INSTALLER_AND_GET_HOSTERS and
     * CHECK_APPLICATION_LOCKER_FOR_BACKUP. BEEP_AND_BUZZ has no response code declared.
     */
    public static final int BEEP_AND_BUZZ = 106;
    public static final int CHECK_INSTALLER_AND_GET_HOSTERS = 106;
    public static final int CHECK_INSTALLER_AND_GET_HOSTERS_RESPONSE = 107;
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
    
    public static final String COMM_ID = "0000000000000000000000000000000000000000";
    public static final long CS_REG_SVC = 2L;
    public static final int DELETE_USER_SETTINGS = 116;
    public static final int DELETE_USER_SETTINGS_RESPONSE = 117;
    public static final int DEVICE_ACTION = 105;
    /**
     * DEVICE_LOCATION_RESPONSE is 133. It is not paired by value with GET_DEVICE_LOCATION, which
     * is 108/109, and 133 is also CLIENT_GET_CAM_IMAGE_RESPONSE.
     */
    public static final int DEVICE_LOCATION_RESPONSE = 133;
    public static final int DEVICE_FOLDER_CHANGE_NOTIFY = 107;
    public static final int DEVICE_TEXT_PRINT = 108;
    public static final int DEVICE_TEXT_PRINT_RESPONSE = 109;
    public static final int DEVICE_HTML_PRINT = 110;
    public static final int DEVICE_HTML_PRINT_RESPONSE = 111;
    public static final int DEVICE_DOCUMENT_PRINT = 112;
    public static final int DEVICE_DOCUMENT_PRINT_RESPONSE = 113;
    /**
     * DISCONNECT is 108, the same value as DEVICE_TEXT_PRINT and several other requests.
     */
    public static final int DISCONNECT = 108;
    public static final long DEST_DEV = 0L;
    /**
     * The disconnect modes are shorts. A mode value of 0 selects forced, not graceful.
     */
    public static final short DISCONNECT_MODE_FORCED = 0;
    public static final short DISCONNECT_MODE_GRACEFUL = 1;
    public static final int ENTER_NEW_PAYMENT_METHOD = 102;
    public static final int ENTER_NEW_PAYMENT_METHOD_RESPONSE = 103;
    public static final int ADD_A_CONTACT = 110;
    public static final int ADD_A_CONTACT_RESPONSE = 111;

    public static final int ADD_AB_CONTACT_LIST = 102;
    public static final int ADD_AB_CONTACT_LIST_RESPONSE = 103;
    public static final int ADD_AB_CONTACT = 104;
    public static final int ADD_CONTACT = 104;
    public static final int ADD_CONTACT_RESPONSE = 105;
    public static final int ADD_CHANNEL = 104;
    public static final int ADD_CHANNEL_RESPONSE = 105;
    public static final int ADD_AB_CONTACT_RESPONSE = 105;
    /**
     * ACCOUNT_CHANGE_NOTIFY (106) has no response of its own. The next value, 107, belongs to
     * DELETE_PAYMENT_METHOD_RESPONSE and DELETE_AB_CONTACT_RESPONSE. So the plus-one rule does not
     * yield a reply code for a notification.
     */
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
    /**
     * GENERIC_NOTIFY_IN (106) and GENERIC_NOTIFY_OUT (103) are not a request/response pair. They
     * do not follow the plus-one rule.
     */
    public static final int GENERIC_NOTIFY_IN = 106;
    public static final int GENERIC_NOTIFY_OUT = 103;
    /**
     * These are short values: 0 for a contact, 1 for a community.
     */
    public static final short ASK_CONTACT = 0;
    public static final short ASK_COMMUNITY = 1;
    public static final int ATTRIBUTE_UPDATED = 115;
    public static final int BACKUP_ADDRESSBOOK = 112;
    public static final int BACKUP_ADDRESSBOOK_RESPONSE = 113;
    public static final int BOARD_UPDATED = 114;
    /**
     * Camera options run from 0 to 3. The value 0 defers to the preferred size, so it is not the
     * smallest size; SMALL is 1.
     */
    public static final short CAMERA_OPTION_USE_PREFERRED_SIZE = 0x0;
    public static final short CAMERA_OPTION_SMALL_SIZE = 0x1;
    public static final short CAMERA_OPTION_MEDIUM_SIZE = 0x2;
    public static final short CAMERA_OPTION_LARGE_SIZE = 0x3;
    /**
     * CHAT_VERSION is a single byte, so it has room for values up to 127 before the sign bit.
     */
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
    /**
     * Here the request is odd (121) and the response follows at 122. Do not assume requests are
     * even.
     */
    public static final int GET_DEVICE_LAST_KNOWN_POSITION = 121;
    public static final int GET_DEVICE_LAST_KNOWN_POSITION_RESPONSE = 122;
    /**
     * GET_DEVICE_LOCATION and GET_DEVICE_FILE_THUMBNAIL both use 108/109. They must be told apart
     * by something other than the code.
     */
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
    /**
     * The folder-creation variants use separate pairs: 124/125, 152/153 and 178/179. Each keeps
     * the plus-one response.
     */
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
    /**
     * The *_NOTIFICATION codes (131, 129, 125) are one-way. Their plus-one neighbours are not
     * their replies.
     */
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
    /**
     * Fingerprint types start at 1. No value is declared for 0.
     */
    public static final short FINGERPRINT_TYPE_MD5 = 1;
    public static final short FINGERPRINT_TYPE_PP1 = 2;
    public static final int FOLDER_CHANGE_NOTIFY = 104;
    public static final int GET_AB_UPDATES = 118;
    public static final int GET_AB_UPDATES_RESPONSE = 119;
    public static final int GET_ALL_AB_CONTACTS = 100;
    public static final int GET_ALL_AB_CONTACTS_RESPONSE = 101;
    /**
     * GET_ALL_CONNECTED_DEVICES (100) and its EXTENDED form (104) are separate pairs. Adding a
     * variant means picking the next free pair in the group.
     */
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
}
