/*
 * Declares the same byte codes, with the same values, as StarCom, so a code checked against one
 * class matches the other.
 */
package com.Zenvodor;

public class StarCom2 {

    public static final byte  ROOM_TYPE_PRIVATE =    0;
    public static final byte  ROOM_TYPE_PUBLIC =     1;

    //User Statuses
    public static final byte  USER_STATUS_NOT_ONLINE = 0;
    public static final byte  USER_STATUS_USER_ACCEPTED =    1;
    public static final byte  USER_STATUS_USER_DECLINED =    2;

    //Transport type
    public static final byte  CHANNEL_TRANSPORT_TYPE_UDP = 0;
    public static final byte  CHANNEL_TRANSPORT_TYPE_TCP = 1;
    public static final byte  CHANNEL_TRANSPORT_TYPE_PP = 2;

    public static final byte  CHANNEL_TYPE_AUDIO_DATA =   0;
    public static final byte  CHANNEL_TYPE_AUDIO_STATS =  1;
    public static final byte  CHANNEL_TYPE_VIDEO_DATA =   2;
    public static final byte  CHANNEL_TYPE_VIDEO_STATS =  3;
    public static final byte  CHANNEL_TYPE_FILE =         4;
    public static final byte  CHANNEL_TYPE_PRESENTATION = 5;

    /**
     * Here 0 means success, whereas SettingsStatus uses 0 for an error, so results from the two
     * must not share a check.
     */
    public static final byte  STATUS_OK =                 0;
    public static final byte  STATUS_ERROR =              1;
    public static final byte  STATUS_ERROR_ALREADY_EXIST = 2;
}
