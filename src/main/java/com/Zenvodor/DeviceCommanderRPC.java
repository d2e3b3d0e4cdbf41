package com.Zenvodor;

public class DeviceCommanderRPC
{


    public final static short STATUS_ERROR=0;
    public final static short STATUS_OK=1;

    /**
     * Flags are distinct bits so they can be OR-combined, e.g. AUDIO|VIDEO = 3.
     */
    public final static long OPTIONS_FLAG_AUDIO=1;
    public final static long OPTIONS_FLAG_VIDEO=2;
    public final static long OPTIONS_FLAG_ENABLE_SPEAKERPHONE=4;
    public final static long OPTIONS_FLAG_ENABLE_HEADSET=8;
    public final static long OPTIONS_FLAG_ENABLE_EXTERNAL_DISPLAY=16;
}
