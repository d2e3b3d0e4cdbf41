/*
 * Holds only byte codes for rooms, user statuses, channel transports, channel kinds and operation
 * results; the groups reuse 0, 1 and 2, so a value means something only next to the field it was
 * read into.
 */
package com.Zenvodor;

public class StarCom {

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

     /**
      * Channel kinds run from 0 to 5, with a data code and a stats code paired for audio and again
      * for video.
      */
     public static final byte  CHANNEL_TYPE_AUDIO_DATA =   0;
     public static final byte  CHANNEL_TYPE_AUDIO_STATS =  1;
     public static final byte  CHANNEL_TYPE_VIDEO_DATA =   2;
     public static final byte  CHANNEL_TYPE_VIDEO_STATS =  3;
     public static final byte  CHANNEL_TYPE_FILE =         4;
     public static final byte  CHANNEL_TYPE_PRESENTATION = 5;

     public static final byte  STATUS_OK =                 0;
     public static final byte  STATUS_ERROR =              1;
     public static final byte  STATUS_ERROR_ALREADY_EXIST = 2;
}
