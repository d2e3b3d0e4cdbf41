package com.Zenvodor;

/**
 * Declares the public constants that map packet type names to their numeric codes.
 */
public class PNPPacket {
    /**
     * Every int and short here is a compile-time constant, so the compiler copies its value into
     * each class that reads it. After changing a number, recompile every user, or it keeps the old
     * value. The numbers are not unique across the class. GET_PERSONAL_INFO, GET_QUOTA_BYTES,
     * GET_MY_COMMUNITIES and several others all equal 100, so a code alone does not say which name
     * was meant. Two names with the same value also cannot both be case labels in one switch.
     */
    public static final int  GET_PERSONAL_INFO=100; 
    /**
     * Most responses are written as the request plus 1, here 101, so moving a request number moves
     * its response with it. A derived constant must stay below the constant it names, because Java
     * rejects a forward reference by simple name in a static initializer.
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
    /**
     * This has no response partner, and its value 110 also equals P2P_GET_CAM_IMAGE,
     * GET_NOTES_INFO and LEAVE_ROOM.
     */
    public static final int MY_PRESENCE_CHANGED=110;
    public static final int GET_MULTIPLE_MEDIA_INFO=102; 
    public static final int GET_MULTIPLE_MEDIA_INFO_RESPONSE=GET_MULTIPLE_MEDIA_INFO+1;
    public static final int GET_SPECIFIC_MEDIA_INFO=100; 
    public static final int GET_SPECIFIC_MEDIA_INFO_RESPONSE=GET_SPECIFIC_MEDIA_INFO+1;
    public static final int GET_MEDIA_INFO=104; 
    public static final int GET_MEDIA_INFO_RESPONSE=GET_MEDIA_INFO+1;
    /**
     * At 194, with response 195, this pair holds the highest int codes in the class.
     */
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
     * These two are long, and far outside the range of the int codes, which run from 100 to 195.
     * Any arithmetic that mixes one of them with an int code gives a long result.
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
     * This is one past the response, so the request, response and advice form the run 113, 114,
     * 115. Moving P2P_CONTACT_LOCATION_REQUEST moves all three.
     */
    public static final int P2P_CONTACT_LOCATION_ADVICE=P2P_CONTACT_LOCATION_REQUEST_RESPONSE+1;    
    public static final int GET_ROOT_FOLDER_INFO_EXTENDED=114;
    public static final int GET_ROOT_FOLDER_INFO_EXTENDED_RESPONSE=GET_ROOT_FOLDER_INFO_EXTENDED+1;    
    public static final int GET_FOLDER_INFO_EXTENDED=112;
    public static final int GET_FOLDER_INFO_EXTENDED_RESPONSE=GET_FOLDER_INFO_EXTENDED+1;    
    /**
     * This is chained to GET_USAGE_INFO. 102 plus 1 gives the response 103, plus 1 gives 104 here,
     * and the response below is 105. Changing GET_USAGE_INFO shifts all four values.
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
	/**
	 * This is a literal, not LIST_MY_DEVICE_APPLICATIONS+1. It equals the request plus 1 only
	 * while the request stays 104, and editing the request does not update it.
	 */
	public static final int  LIST_MY_DEVICE_APPLICATIONS_RESPONSE = 105;
	public static final int  INSTALL_APPLICATION = 118;
	public static final int  INSTALL_APPLICATION_RESPONSE = INSTALL_APPLICATION+1;
	public static final int  LIST_ALL_DEVICE_APPLICATIONS = 102;
	/**
	 * This literal 103 matches LIST_ALL_DEVICE_APPLICATIONS+1 only while that constant stays 102.
	 */
	public static final int  LIST_ALL_DEVICE_APPLICATIONS_RESPONSE = 103;
	public static final int  NEW_APPLICATION_AVAILABLE = 122;
	public static final int  GET_EVENT_FROM_TO2   = 116;
	public static final int  GET_EVENT_FROM_TO2_RESPONSE = GET_EVENT_FROM_TO2+1;	
	public static final int  GET_RLIVE_BOARD = 112;
	public static final int  GET_RLIVE_BOARD_RESPONSE =GET_RLIVE_BOARD+1;	
	/**
	 * This is tied to GET_MEDIA_INFO rather than to any live board constant. 104 plus 2 gives 106,
	 * with 107 as the response. Changing GET_MEDIA_INFO moves both of these.
	 */
	public static final int  GET_LIVE_BOARD_STATUS = GET_MEDIA_INFO+2;
	public static final int  GET_LIVE_BOARD_STATUS_RESPONSE = GET_LIVE_BOARD_STATUS+1;	
	public static final int GET_EVENT_BY_ID_LIST2 = 118;
	public static final int GET_EVENT_BY_ID_LIST2_RESPONSE = GET_EVENT_BY_ID_LIST2+1;
	public static final int NEW_OR_UPDATE_EVENT = 120;
	public static final int NEW_INC_SMS_BACKUP=124;
	/**
	 * This is derived from JL_UPDATE_MESSAGE: 162 plus 4 gives 166. It follows that constant if it
	 * changes, and it lands next to JL_MESSAGE_UPDATE at 167.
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
	/**
	 * These are four consecutive codes, 102 to 105, with no response partners, unlike the request
	 * and response pairs around them.
	 */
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
	/**
	 * This literal 105 does not follow LIST_PAYMENT_METHODS if that value changes.
	 */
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
	 * These two are declared short, unlike most neighbours. GET_SNAPSHOT+1 is an int expression,
	 * but a constant int that fits in a short may be assigned to one, so GET_VIDEO compiles as 1.
	 * A base whose sum went past 32767 would stop it compiling.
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
	/**
	 * These status values form a separate range, 0 to 3, held in short like GET_SNAPSHOT and
	 * GET_VIDEO, and they overlap none of the 100-and-up codes.
	 */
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
	/**
	 * This equals GET_OBJECT above, 114 with response 115, so the two pairs carry identical
	 * numbers.
	 */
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
	/**
	 * Unlike every other member this is private, so no other class can read it, and it is a long
	 * with the value 25.
	 */
	private static final long PING_SIZE=25;
}
