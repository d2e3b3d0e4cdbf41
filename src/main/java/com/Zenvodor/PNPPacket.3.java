package com.Zenvodor;

/**
 * Packet service identifiers, RPC identifiers and message type codes.
 */
public class PNPPacket {

	/**
	 * Service RPC ids are a service number added to one of two bases, 10000 or 19000; this one is
	 * 10015. All of these are compile-time constants, so Java copies their values into every class
	 * that uses them, and changing one requires recompiling those classes as well.
	 */
	public static final long PN_ACTIONS_RPC = 10000 + 15;
	public static final long PN_ADDRESS_BOOK_RPC = 19000 + 6;
	/**
	 * Declared short, unlike the long service ids and int message codes, so storing it in an int
	 * or long needs no cast.
	 */
	public static final short PN_DEV_CON_STATUS_OK = 1;

	public static final long PN_WORMHOLE =  51;
	/**
	 * Derived from PN_WORMHOLE, giving 10051; changing the service number moves this id with it.
	 */
	public static final long PN_WORMHOLE_RPC = 10000 + PN_WORMHOLE;

	public static final long PN_SYS_ACCOUNT =  52;
	public static final long PN_SYS_ACCOUNT_RPC = 10000 + PN_SYS_ACCOUNT;

	public static final long PN_GLOBAL_REGISTRATION = 53;
	/**
	 * A fixed literal rather than an offset from PN_GLOBAL_REGISTRATION, so editing 53 leaves this
	 * id at 1001.
	 */
	public static final long PN_GLOBAL_REGISTRATION_RPC = 1001;

	/**
	 * Hex 0x39 is 57, so PN_LIVEBOARD2_RPC is 19057.
	 */
	public static final long PN_LIVEBOARD2 = 0x39;
	public static final long PN_LIVEBOARD2_RPC = 19000 + PN_LIVEBOARD2;

	public static final long PN_BIG = 666;
	/**
	 * 10000 + 666 gives 10666.
	 */
	public static final long PN_BIG_RPC = 10000 + PN_BIG;

	/**
	 * Already a full RPC id, 10501, not a service number to add a base to.
	 */
	public static final long PN_MEDIA_BROWSER = 10000 + 501;

	public static final long PN_DEVICE_RPC = 10000 + 9;

	public static final long PN_PRESENCE_RPC = 10000 + 8;	
	public static final long PN_FTP_RPC = 10000 + 4;	

	public static final long PN_UTILS = 0;
	/**
	 * PN_UTILS is 0, so this id equals the 19000 base itself.
	 */
	public static final long PN_UTILS_RPC = 19000 + PN_UTILS;

	/**
	 * PN_GREETINGS and PN_TERMINATION have no RPC id defined in this class.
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
	 * The same offset under the two bases gives different ids: this is 10006, while
	 * PN_ADDRESS_BOOK_RPC is 19006. When an id is moved or added, its base must be kept along with
	 * the number.
	 */
	public static final long PN_COMM_RPC = 10000 + 6;	

	public static final long PN_MEDIA = 7;	
	public static final long PN_MEDIA_RPC = 10000 + PN_MEDIA;

	public static final long PN_SECURITY = 8;	
	public static final long PN_SECURITY_RPC = 19000 + PN_SECURITY;

	public static final long PN_DEVPRES_RPC = 10000 + 11;
	/**
	 * 19007, which differs from PN_MEDIA_RPC (10007) only in its base.
	 */
	public static final long PN_REMOTE_CONTROL_RPC = 19000 + 7;

	public static final long PN_SETUP_RPC = 10000 + 10;

	public static final long PN_SNYPP_RPC = 10000 + 17;


	public static final long SETUP_MAJOR_RELEASE =0;
	/**
	 * Major and minor are held as two separate values, 0 and 81.
	 */
	public static final long SETUP_MINOR_RELEASE =81;

	/**
	 * Hex 0x2A is 42, so PN_PLANET_MEDIA_RPC is 19042.
	 */
	public static final long PN_PLANET_MEDIA = (long) 0x2A;
	public static final long PN_PLANET_MEDIA_RPC = 19000 + PN_PLANET_MEDIA;

	public static final long PN_DEV_CON = 23;
	public static final long PN_DEV_CON_RPC = 19000 +   PN_DEV_CON;

	/**
	 * Hex 0x38 is 56, so PN_PLANET_SEARCH_RPC is 19056. That falls between the literal ids 19055
	 * (PN_STARCOM_RPC) and 19057 (PN_LIVEBOARD2_RPC).
	 */
	public static final long PN_PLANET_SEARCH = (long) 0x38;
	public static final long PN_PLANET_SEARCH_RPC = 19000 + PN_PLANET_SEARCH;

	public static final long PN_SEND_FILE = 24;
	public static final long PN_SEND_FILE_RPC = 19000 + PN_SEND_FILE;

	public static final long PN_SHARED_FOLDER =   35;
	public static final long PN_SHARED_FOLDER_RPC = 19000 +   PN_SHARED_FOLDER;  

	/**
	 * The ids from here through PN_STARCOM2_RPC are literals inside the 19000 range. A new service
	 * numbered 55, 60, 62 or 63 on that base would reuse one of them.
	 */
	public static final long PN_STARCOM_RPC = 19055;  

	public static final long PN_JAMLOCO_RPC = 19060;  
	public static final long PN_CAMJAM_RPC = 19062;  

	public static final long PN_STARCOM2_RPC = 19063;  

	/**
	 * These are int message codes, not service ids, and they share 108 and 109 with
	 * REGISTER_STAGE2 and several other messages.
	 */
	public static final int PURCHASE_MSTORE_APPLICATION = 108;

	public static final int PURCHASE_MSTORE_APPLICATION_RESPONSE = 109;   

	public static final long PN_PUSH_NOTIFICATION =  64;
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
	 /**
	  * A message code is unique only within one service. For instance, 106 is REGISTER_STAGE1,
	  * SC1_REMOVE_CHANNEL and REMOVE_CONTACT. A code must be read together with the service or RPC
	  * id it was sent under, because dispatch on the code alone would confuse them. A response
	  * code is usually its request code plus one, as with 100 and 101 here.
	  */
	 public static final int SYSTEM_UPDATE_CHECK_RESPONSE =  101;
	 
	 /**
	  * The UTF variants use their own codes, 120 to 123, so each stage has two request and
	  * response pairs.
	  */
	 public static final int REGISTER_STAGE1 = 106;
	 public static final int REGISTER_STAGE1_RESPONSE = 107;
	 public static final int REGISTER_STAGE1_UTF = 120;
	 public static final int REGISTER_STAGE1_UTF_RESPONSE = 121;

	 public static final int REGISTER_STAGE2 = 108;
	 public static final int REGISTER_STAGE2_RESPONSE= 109;
	 
	 public static final int REGISTER_STAGE2_UTF = 122;
	 public static final int REGISTER_STAGE2_UTF_RESPONSE= 123;


	 public static final int REGISTER_SERVICE_PUSH_NOTIFICATION= 106;
	 public static final int REGISTER_SERVICE_PUSH_NOTIFICATION_RESPONSE= 107;
	 
	 public static final int REGISTER_PUSH_NOTIFICATION = 155;

	//PROGRESS

	 public static final int PROGRESS_NOTIFY = 90; 

	// PRINT PROTOCOL
	 public static final int REQUEST_FOR_PRINTERS = 104;
	 /**
	  * The request and response pairs in each section below follow the same rule: the same number
	  * can mean a different message in another section.
	  */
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
	/**
	 * Uses the 10000 base although it sits among 19000-based ids, giving 10030 rather than 19030.
	 */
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
	/**
	 * Built from PN_APPLICAION_BACKUP as spelled there, giving 19040.
	 */
	public static final long PN_APPLICATION_BACKUP_RPC = 19000 + PN_APPLICAION_BACKUP;

	public static final long PN_DEVICE_UTIL = 43;
	public static final long PN_DEVICE_UTIL_RPC = 19000 + PN_DEVICE_UTIL;

	public static final long PN_MAINTAINANCE_MODE = 46;
	public static final long PN_MAINTAINANCE_MODE_RPC = 19000 + PN_MAINTAINANCE_MODE;

	public static final int SEARCH_CONTACT= 108;
	public static final int SEARCH_CONTACT_RESPONSE= 109;			



//	FILE TRANSFER

	public static final int SEND_FILE =     100;
	/**
	 * RECEIVE_FILE_RESPONSE, 105, is declared further down among the remote commands, not next to
	 * RECEIVE_FILE.
	 */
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
	
	/**
	 * PUT_FILE and PUT_FILE_DATA are separate pairs, 108/109 and 110/111.
	 */
	public static final  int PUT_FILE = 108;
	public static final  int PUT_FILE_RESPONSE = 109;

	public static final  int PUT_FILE_DATA = 110;	
	public static final  int PUT_FILE_DATA_RESPONSE = 111;	
	
	public static final  int RECEIVE_FILE_RESPONSE = 105;	
	
	/**
	 * PUT_OBJECT and PUT_OBJECT_DATA likewise use 120/121 and 122/123.
	 */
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
	 * SEND_LB_EVENT_WITH_RESPONSE is itself a request code, 109, and its reply is 110. It is not
	 * the response to SEND_LB_EVENT.
	 */
	public static final int SEND_LB_EVENT_WITH_RESPONSE = 109;
	public static final int SEND_LB_EVENT_WITH_RESPONSE_RESPONSE = 110;

	
	// ===============================================================
	// REPLY RESPONSE FLAG
	// ===============================================================
	public static final int REPLY_BIT = (1 << 15);
	
	
	/**
	 * Each of the three process ids is a 40-character string. REGISTRATION_PID_NORMAL and
	 * SERVER_PID hold the same text, so an equality test cannot tell them apart.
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
	/**
	 * The response names here are spelled ADRESSBOOK while their requests are spelled ADDRESSBOOK,
	 * so a search by name must try both spellings.
	 */
	public static final int RESTORE_ADRESSBOOK_PARTIAL_RESPONSE= 137;

	
	public static final int RESTORE_ADDRESSBOOK  = 114;
	public static final int RESTORE_ADRESSBOOK_RESPONSE= 115;

	public static final int UNDELETE_CONTACT_LIST  = 122;
	public static final int UNDELETE_CONTACT_LIST_RESPONSE= 123;

	public static final int UNDELETE_ALL = 124;
	public static final int UNDELETE_ALL_RESPONSE = 125;


	public static final int SHOW_WALL  = 116;

}
