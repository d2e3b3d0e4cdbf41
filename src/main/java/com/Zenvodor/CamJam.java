/*
 * Shared string keys and short codes for the cam service; the class holds only constants.
 */
package com.Zenvodor;

public class CamJam {

    public static final String PUBLIC_CHANNEL = "PUBLIC";

    /**
     * Keys of configuration entries; several string values differ from their constant names, such
     * as CONFIG_AUDIO_IP and CONFIG_PURCHASE_MODE, so matching must use the values.
     */
    public static final String CONFIG_MAP_REFRESH = "MAP_REFRESH_PERIOD";
    public static final String CONFIG_HASHTAG = "HASHTAG";
    public static final String CONFIG_TWEET_PROTO = "TWEET_PROTO";
    public static final String CONFIG_ALLOW_TWITTER = "ALLOW_TWITTER";
    public static final String CONFIG_ALLOW_PRIVATE = "ALLOW_PRIVATE";
    public static final String CONFIG_DISPLAY_WEBLINK = "DISPLAY_WEBLINK";
    public static final String CONFIG_AUDIO_MODE = "AUDIO_MODE";
    public static final String CONFIG_AUDIO_IP = "STARCOM_IP";
    public static final String CONFIG_AUDIO_PORT = "STARCOM_PORT";
    public static final String REQUEST_AUDIO = "REQ_AUDIO";
    public static final String CONFIG_VIEWER_PROTO = "VIEWER_TWITTER_PROTO";
    public static final String CONFIG_LIKE_PROTO = "LIKE_PROTO";
    public static final String CONFIG_PURCHASE_MODE = "ANDROID_SUBSCRIPTION_PRODUCT_1";
    public static final String CONFIG_ADVERTISING = "ALLOW_ADVERTISING";
    public static final String CONFIG_AUDIO_MODE_PCM = "PCM";
    public static final String CONFIG_AUDIO_MODE_OPUS = "OPUS";
    public static final String CONFIG_AUDIO_MODE_ALL = "ALL";
    public static final String CONFIG_AUDIO_MODE_NONE = "NONE";

    public static final String FLASH_MODE = "FLASH_MODE=";

    /**
     * Same values as the STATUS_ constants in CamList.
     */
    public static final short STATUS_OK = 0;
    public static final short STATUS_ERROR = 1;
    public static final short STATUS_ERROR_CHANNEL_NAME_ALREADY_EXISTS = 2;
    public static final short STATUS_ERROR_PASSWORD_ERROR = 3;

    /**
     * Same values as the CJ_CAM_MODE_ constants in Cam, whose first constructor sets the running
     * mode.
     */
    public static final short CJ_CAM_MODE_STOPPED = 0;
    public static final short CJ_CAM_MODE_RUNNING = 1;

    public static final short CJ_REGACTION_UNREGISTER = 0;
    public static final short CJ_REGACTION_REGISTER = 1;
    public static final short CJ_REGACTION_UPDATE = 2;

    /**
     * Search list orders, numbered 0 to 3.
     */
    public static final short CJ_SEARCH_LIST_NEAREST = 0;
    public static final short CJ_SEARCH_LIST_HOTTEST = 1;
    public static final short CJ_SEARCH_LIST_NEWEST = 2;
    public static final short CJ_SEARCH_LIST_POPULAR = 3;

    public static final short CJ_IMAGE_MODE_DEFAULT = 0;

}
