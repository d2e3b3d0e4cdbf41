/*
 * Bridges this media player to a networked engine. incomingPkt decodes each packet by source
 * service id and then by command, updates the shared static media database, drives the local
 * player and replies to remote devices, while the send methods build packets with PNPPacket and
 * hand them to MediaPlayerApp.iExEngine. A request whose answer arrives later is recorded as a
 * small block (download, upload, fingerprint, publish check, media link) in a Vector keyed by the
 * session id read back from the outgoing packet, and the matching response finds that block by
 * session id. On connection, startGetMedia pages the remote media and playlist lists into mediaDB
 * four items at a time and deletes local entries the remote no longer reports. Listeners
 * registered per event type receive progress, list, status and artwork events synchronously, and
 * startDB must have opened mediaDB before packets or playback calls reach the methods that use it.
 */
package gr.RaldeBex.Media;

import android.os.Binder;

import com.Zenvodor.AvailableFormats;
import com.Zenvodor.ConnectionNotifier;
import com.Zenvodor.DataReceiver;
import com.Zenvodor.DeviceMediaInfo;
import com.Zenvodor.DeviceMediaInfoResult;
import com.Zenvodor.DeviceMediaStatus;
import com.Zenvodor.ExportedObject;
import com.Zenvodor.FTPProgress;
import com.Zenvodor.FingerprintResult;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.MediaInfo;
import com.Zenvodor.MediaInfoResult;
import com.Zenvodor.MediaPlayerStatus;
import com.Zenvodor.MediaStatus;
import com.Zenvodor.MediaURL;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.MyFile;
import com.Zenvodor.ObjectInfoExtended;
import com.Zenvodor.PNPDataHeader;
import com.Zenvodor.PNPHeader;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.ZenvodorDevice;
import com.Zenvodor.PlayMediaObjectBlock;
import com.Zenvodor.PlaylistInfo;
import com.Zenvodor.PlaylistInfoResult;
import com.Zenvodor.PlaylistStatus;
import com.Zenvodor.SupportedFormat;
import com.Zenvodor.TranscodedMedia;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import gr.RaldeBex.ErrorDialog;
import gr.RaldeBex.R;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Array;
import java.util.Date;
import java.util.Vector;

public class MediaService implements DataReceiver, ConnectionNotifier
{	
	private static final String LOG_PREFIX="MS";
    public static final String MEDIA_PACKAGE_NAME="gr.RaldeBex.Media.MediaService";
	public static final String PACKAGE_BASE="gr.RaldeBex.Media";
	public static final long OUR_SERVICE_ID=19042;
	public static final boolean NEW_STREAM_URL=true;
	/** Nums for the different event types (use the indices to handle them)*/
	public static final byte EVENT_MEDIA_SEARCH=0;
	public static final byte EVENT_PROGRESS=1;
	public static final byte EVENT_MEDIA_LIST_CHANGE=3;
	public static final byte EVENT_MEDIA_STATUS=2;
	public static final byte EVENT_NEW_ARTWORK=4;
	public static final byte EVENT_DEVICE_MEDIA=5;
	public static final byte EVENT_DEVICE_PRESENCE_CHANGE=6;
	public static final byte EVENT_MEDIA_UPDATE=7;
	public static final byte EVENT_MEDIA_FINGERPRINT=8;
	public static final byte EVENT_DEVICE_ARTWORK=9;
	/**
	 * NUM_EVENT_TYPES sizes eventListeners and is the bound every listener method checks, so each
	 * event value above is an index into that array and a new event type needs a value below this
	 * count.
	 */
	public static final byte NUM_EVENT_TYPES=10;

	/** How to play (direct from planetmedia, as soon as downloaded, on download complete or transfer from remote device) */
	public static final byte DL_TYPE_PLAYLIST=0;
	public static final byte DL_TYPE_ALBUM=1;
	public static final byte DL_TYPE_ARTIST=2;
	public static final byte DL_TYPE_ENGINE=3;
    public static final byte DL_TYPE_TRANSFER_FROM_DEVICE=4;
    public static final byte DL_TYPE_JUST_DOWNLOAD=5;
    public static final byte DL_TYPE_DOWNLOAD_AND_PLAY=6;
    public static final byte DL_TYPE_ALL=7;
    public static final byte DL_TYPE_INDIVIDUAL=8;
    /**
     * These values are stored as the type of a DLProgressBlock or PublishCheckBlock, and playSong
     * and playVideoAfterPublish switch on them to decide which list is played once a download
     * completes or a publish check succeeds.
     */
    public static final byte DL_TYPE_STREAM_WITH_OFFSET=9;

    /** Types of table link items */
	public static final byte LINK_TYPE_ANY=-1;
    /**
     * A MediaLinkItem starts keyed by the session id of an update-media request and is rekeyed to
     * the server media id when the status response arrives; LINK_TYPE_ANY only serves as a
     * wildcard in getMediaLinkItem.
     */
    public static final byte LINK_TYPE_SESSIONID=0;    
    public static final byte LINK_TYPE_MEDIAID=1;    
	
	/**
	 * Static so the database outlives any one instance: startDB creates mediaDB once and cleanUp
	 * closes and clears it, so every method touching mediaDB assumes startDB has already run.
	 * deviceDB is recreated by startDeviceDB on each device media request.
	 */
	public static PlanetMediaDBAdapter mediaDB=null;
	public static DeviceMediaDBAdapter deviceDB=null;
	/**
	 * Page size of the media sync: handleNewBlock advances currentMediaId by this amount and then
	 * asks for the range from currentMediaId to currentMediaId plus this amount.
	 */
	public static final long NUM_MEDIA=4;
	/**
	 * Added to deviceMediaId to form the upper value of each device media request.
	 */
	public static final long NUM_DEVICE_MEDIA=0;
	/**
	 * Checklist of the media ids held locally when a sync starts. gotMedia overwrites each id the
	 * remote reports with -1, so any id still not -1 when the last page arrives is deleted from
	 * mediaDB.
	 */
	private long[] ourMediaIds;
	/**
	 * Playlist counterpart of ourMediaIds: gotPlaylist nulls each reported entry, and entries left
	 * non-null after the last playlist page are removed from mediaDB.
	 */
	PlanetMediaDBAdapter.Playlist[] ourPlaylistIds;
	/**
	 * One listener slot per event type; registering a listener replaces whichever was in that
	 * slot.
	 */
	private EventListener[] eventListeners;
    /**
     * Downloads in flight. A block added for a transcode carries FTP session -1 until the
     * transcode-complete response assigns the real session.
     */
    Vector<DLProgressBlock> downloads;
    /**
     * Uploads in flight, matched by FTP session in progress packets whose operation is not 0.
     */
    Vector<ULProgressBlock> uploads;
    /**
     * UUIDs of icon downloads already requested, so downloadMediaIcon never asks for the same
     * object twice; an entry leaves when its FTP progress reports completion or a zero total.
     */
    public Vector<byte[]> pendingDownloads;
    /**
     * Fingerprint checks waiting for command 165, keyed by the session id of the check request.
     */
    Vector<FingerprintBlock> fprints;
    Vector<PlaylistBlock> pendingPlaylists;
    /**
     * Ties an uploaded file to its local path, source device and device session until the server
     * returns its media id.
     */
    Vector<MediaLinkItem> mediaLinkList;
    /**
     * Play requests waiting for a publish or URL-list answer, keyed by the session id of that
     * request; handleVideoPublishCheck locks this Vector while adding.
     */
    Vector<PublishCheckBlock> publishChecks;
	/**
	 * Cursors of the paged media and playlist sync, reset to 0 by startGetMedia.
	 */
	long currentMediaId;
	long currentPlaylistId;
	/**
	 * Passed with '_' to Utils.removeBadChars when makeArtworkName builds file names from device
	 * media ids.
	 */
	char[] replaceChars={':',';','#'};
    /** Transfer type used for media icons */
    public static final short MEDIA_ICON=20;
    /**
     * Pairs of format name and transcoding parameter string consulted by getParamsForFormat; the
     * parameter string is sent as bytes inside the transcode request.
     */
    public static final String[][] paramTable={
        {"h263","-s qcif -ac 1 -ar 8000 -f 3gp"},
        {"mp3",""}
    };
    /** @brief Constructor */
    public MediaService()
    {
        // Only sets up the listener array and the empty tracking lists; opening mediaDB is left to
        // the static startDB.
        doInit();
    }
    /** Start dbs here */
    public static void startDB()
    {
        // The guard stops a second call from opening another adapter while one is held; once
        // cleanUp has nulled mediaDB, the next call opens a fresh one.
        if (mediaDB==null)
        {
            mediaDB=new PlanetMediaDBAdapter(MediaPlayerApp.getContext(),MediaPlayerApp.getVideoFormats(),
                    MediaPlayerApp.getAudioFormats(),MediaPlayerApp.getResourceString(R.string.UNKNOWN));
            mediaDB.start();
            Logger.LogMessage(1, "Opened db "+mediaDB); 
        }
    }
	/** Initialize */
	private void doInit()
	{		
		// Slots start null, so dispatchEvent drops events nobody has registered for.
		eventListeners=new EventListener[NUM_EVENT_TYPES];
		for (int i=0;i<NUM_EVENT_TYPES;i++)
			eventListeners[i]=null;
        pendingDownloads=new  Vector<byte[]>();
        downloads=new Vector<DLProgressBlock>();
        uploads=new Vector<ULProgressBlock>();
        fprints=new  Vector<FingerprintBlock>();
        pendingPlaylists=new  Vector<PlaylistBlock>();
        mediaLinkList=new Vector<MediaLinkItem>();
        publishChecks=new Vector<PublishCheckBlock>();
	}	
	
	public static void cleanUp()
	{
		Logger.LogMessage(1, "Closing db "+mediaDB);
		if (mediaDB!=null)
        try {
            // mediaDB is nulled only after close returns; if close throws, the exception is
            // swallowed and the reference stays set, so startDB will not reopen it.
            mediaDB.close();
            mediaDB=null;
        } catch (Exception E) {
        }
		if (deviceDB!=null)
			try {
				deviceDB.close();
				deviceDB=null;
			} catch (Exception E) 
        {
              
        }
	}
    /** empty pending downloads */
    public void closeDownloads()
    {
        // Empties request tracking, so responses still arriving for the old sessions find no
        // block; mediaLinkList and pendingPlaylists are left untouched.
        pendingDownloads.clear();
        downloads.clear();
        uploads.clear();
        fprints.clear();
        publishChecks.clear();
    }
	@Override
	public void incomingPkt(PNPHeader hdr, byte[] data)
	{
		// The data header is read first so dhdr.command can select the handler and bytes sits
		// after the header for the payload reads below.
		MyByteBuffer bytes=new MyByteBuffer(data);
		PNPDataHeader dhdr=PNPDataHeader.fromByteBuffer(bytes);
		DeviceMediaInfoResult d;
		// Packets are routed by the sending service: 1 for the engine login, 10004 for FTP
		// progress and object info, OUR_SERVICE_ID for media commands between devices, and 19019
		// for web export and URL-list answers.
		switch((int)hdr.srcServiceId)
		{
		// A packet from service 1 marks the engine connected and starts the media sync as
		// onConnect does, but without restoring the last song.
		case 1:
            engineConnected=true;
			new String(data);
            startGetMedia();
            String server= getServerName();
            Logger.LogMessage(1, "Got login server is "+server);
            
            break;
		case 10004:
			switch(dhdr.command)
	        {
	        case 90:
	        	FTPProgress ftp=FTPProgress.fromByteBuffer(bytes);
                // Operation 0 is the download direction, also passed to handleProgress; every
                // other operation is treated as an upload and tracked through ULProgressBlock.
                if (ftp.operation==0)
                {
                	handleProgress(ftp);
                	// With a zero total the UUID is dropped from pendingDownloads, so
                	// downloadMediaIcon may request that icon again later.
                	if (ftp.total==0)
                	{
                		long temp=ftp.pos;
                		removeDownload(ftp.remote);
                	}
                	else if (ftp.pos==ftp.total)
                	{
                		// On pos equal to total the UUID leaves the pending list;
                		// EVENT_NEW_ARTWORK, carrying the object UUID, is sent only for MEDIA_ICON
                		// transfers that were actually pending.
                		boolean rem=removeDownload(ftp.remote);
                		byte tempType=ftp.type;
                		if (rem) Logger.LogMessage(1, "removed "+tempType+" id:"+UtilsHex.toHexString(ftp.remote));
                		if (tempType==6)
                			Logger.LogMessage(1, "Got "+ftp.path+" session "+ftp.sessionId);
                		else if (tempType==MEDIA_ICON && rem)
                			dispatchEvent(EVENT_NEW_ARTWORK,ftp.remote);
                	}
                }
                else
                {
                	long sess=ftp.sessionId;
                	ULProgressBlock p=null;
                	int pos=0;
                	Logger.LogMessage(1, "got progress for "+sess+" "+ftp.total+" "+ftp.pos+" "+ftp.kBps);
                	// Upload progress mirrors handleProgress: zero total with nonzero pos drops
                	// the block, pos equal to total with kBps 0 is the completion branch, and
                	// anything else is reported as a percentage.
                	if (ftp.total==0)
                	{
                		if (ftp.pos!=0)
                		{
                			p=getUploadBlock(sess,true);
                		}
                	}
                	else if (ftp.total==ftp.pos && ftp.kBps==0)
                	{
                			// On completion the block is removed and 100 is reported. The item's
                			// info and artwork go out as an update-media request, and its session
                			// is linked to the uploaded path so the command-115 response can
                			// attach the new server media id.
                			p=getUploadBlock(sess,true);
                			pos=100;
                        if (p==null)
                             Logger.LogMessage(1, "No progress block for "+sess);
                        else
                        {
                            Logger.LogMessage(1, "Got progress block for song "+p.songId);
                            // m is used without a check, so PPMediaPlayer.getMediaInfo must return
                            // info for the uploaded song.
                            MediaInfo m=PPMediaPlayer.getMediaInfo(p.songId,ftp.remote,p.type);
                            ByteArrayOutputStream o=MediaLibraryListActivity.getArtworkPng(p.songId, m.mediaType);
                            byte[] type=PPMediaPlayer.gatherer.getArtworkType();
                            byte[] image=null;
                            if (o!=null)
                                image=o.toByteArray();
                            sess=sendUpdateMediaInfo((short)0,m,image,type);
                            addMediaSessionLink(sess,ftp.path,p.device,p.devSessionId,p.songId,p.type);
                            if (o!=null) try
                            {
                                o.close();
                            } catch (Exception E)
                            {
                            	
                            }
                        }
                	}
                	else
                	{
                           p=getUploadBlock(sess,false);
            		   // Percentage by integer division in long before the int cast, e.g. pos 512
            		   // of total 2048 gives 51200/2048 = 25.
            		   pos=(int)((ftp.pos*100)/ftp.total);   			
                	}
                    if (p!=null)
                    {
                        // The third argument is true for upload progress here and false for
                        // download progress in handleProgress.
                        MediaLibraryListViewLayout.SongProgress pr=new MediaLibraryListViewLayout.SongProgress(p.songId,pos,true);
                        dispatchEvent(EVENT_PROGRESS,pr);
                    }
                }
	        	break;
	        case 137:
	        {
	        	ObjectInfoExtended object=ObjectInfoExtended.fromByteBuffer(bytes);
	        	// An entity_data_1 of "1" is treated as already published, so playback starts at
	        	// once; otherwise the object is exported and a new publish block keyed by the
	        	// export session waits for the 19019 answer.
	        	if (object.cep.entity_data_1.equalsIgnoreCase("1"))
	        	{
	        		Logger.LogMessage(1, object.object_filename+" published playing");
	        		PublishCheckBlock p=getPublishBlock(hdr.sessionId,true);
	        		if (p!=null)
	        			playVideoAfterPublish(p.type, p.songId,p.listid, p.device, p.offset,p.playlist, p.volume,null);
	        	}
	        	else
	        	{
	        		Logger.LogMessage(1, object.object_filename+" not published, publishing");
	        		PublishCheckBlock p=getPublishBlock(hdr.sessionId,true);
	        		if (p!=null)
	        		{
	        			// The old block was removed by getPublishBlock, so re-adding it under the
	        			// export session is what lets the 0x0069 answer find it.
	        			long sess=exportObjectToWeb((short)0,object.object_uuid,"","",false,false);
	        			addPublishCheckBlock(p.songId,sess,p.listid,p.type,p.playlist,p.device,p.volume,p.offset);
	        		}
	        	}
	        	break;
	        }
	        default:
	        	break;
			}
		
			break;
		case (int)OUR_SERVICE_ID:
            short id;
            switch(dhdr.command)
            {
            case 105:
            	MediaInfoResult r=MediaInfoResult.fromByteBuffer(bytes);
                // Answer to a media page request from getMediaInfo; handleNewBlock stores it and
                // asks for the next page.
                handleNewBlock(r);
        		break;
            case 109:
            	PlaylistInfoResult p=PlaylistInfoResult.fromByteBuffer(bytes);
            	Logger.LogMessage(1, "Total "+p.maxSize+" playlist. Got "+p.playlist.length);
            	for (int i=0;i<p.playlist.length;i++)
            		Logger.LogMessage(1, "playlist "+(i+1)+" is "+p.playlist[i].toString());
                // Answer to a playlist page request from getPlaylist; handleNewBlock stores it and
                // asks for the next page.
                handleNewBlock(p);
                break;
            case 107:
            	MediaInfoResult r2=MediaInfoResult.fromByteBuffer(bytes);
            	// Search results are forwarded to the EVENT_MEDIA_SEARCH listener without being
            	// stored.
            	dispatchEvent(EVENT_MEDIA_SEARCH,r2);
                break;
            case 120:
                PlayMediaObjectBlock b=PlayMediaObjectBlock.fromByteBuffer(bytes);
                Logger.LogMessage(1, "Play media object "+b.mediaId+" offset "+b.timeOffset);
                // A remote play request clears doRestoreSong, so a later onConnect will not
                // restore the previous song over it.
                doRestoreSong=false;
                handlePlayMediaObject(b,hdr.sessionId,hdr.srcDeviceId);
                break;
            case 136:
                byte[] devid=bytes.readArray();
                Logger.LogMessage(1, "Being asked for info on "+new String(devid)+" sessionid "+hdr.sessionId);
                long idf,type;
                // The device media id bytes are split into a local id and a media type for the
                // gatherer lookup; cases 140 and 150 and playLocalSong use the same split.
                idf=DeviceMediaInfo.getDeviceMediaId(devid);
                type=DeviceMediaInfo.getDeviceMediaType(devid);
                DeviceMediaInfo dut=PPMediaPlayer.gatherer.getDeviceMediaInfo(idf,type);
                sendGetSpecificDeviceMediaInfoResponse(hdr.sessionId,hdr.srcDeviceId,dut);
                break;
            case 141:
                byte[] artDeviceId=bytes.readArray();
                byte[] datab=bytes.readArray();
                handleDeviceArtwork(artDeviceId,datab,hdr.srcDeviceId);
                break;
            case 151:
                DeviceMediaStatus ds=DeviceMediaStatus.fromByteBuffer(bytes);
                Logger.LogMessage(1, "Got "+ds.status+" for "+new String(ds.deviceMediaId));
                break;
            case 121:
                id=bytes.readByte();
            	Logger.LogMessage(1, "Status for play media response was "+id);
                 // Only status 0 hands the transfer over to PPMediaPlayer for that device; other
                 // values are just logged.
                 if (id==0)
            	    PPMediaPlayer.handleTransferAcceptance(hdr.srcDeviceId);
                break;
            case 139:
            	d=DeviceMediaInfoResult.fromByteBuffer(bytes);
                Logger.LogMessage(1, "Got "+d.media.length+" items");
                // A page of another device's media is stored in deviceDB, which may request the
                // next page, and EVENT_DEVICE_MEDIA then carries the packet header so the listener
                // knows the source device.
                handleDeviceMediaBlock(d, hdr.srcDeviceId);
                dispatchEvent(EVENT_DEVICE_MEDIA,hdr);
                break;
            case 126:
            	id=bytes.readByte();
                // The byte read is passed on unchanged together with the session and device that
                // status reports should go to.
                PPMediaPlayer.startSendingStatus(id,hdr.sessionId,hdr.srcDeviceId);
                break;
            case 127:
            	MediaPlayerStatus m=MediaPlayerStatus.fromByteBuffer(bytes);
            	dispatchEvent(EVENT_MEDIA_STATUS,m);
            	break;
            case 122:
            	// The remote control commands below each run on the local player and answer with
            	// status 0 on the same session and device.
            	id=0;
            	Logger.LogMessage(1, "Got Pause");
            	PPMediaPlayer.pauseAudio();
            	sendPauseMediaResponse(id,hdr.sessionId,hdr.srcDeviceId);
            	break;
            case 128:
            	id=0;
            	Logger.LogMessage(1, "Got Resume");
            	PPMediaPlayer.resumeAudio();
            	sendResumeMediaResponse(id,hdr.sessionId,hdr.srcDeviceId);
            	break;
            case 130:
            	id=0;
            	Logger.LogMessage(1, "Got Next track");
            	PPMediaPlayer.nextTrack();
            	sendNextTrackResponse(id,hdr.sessionId,hdr.srcDeviceId);
            	break;
            case 132:
            	id=0;
            	Logger.LogMessage(1, "Got Previous");
            	PPMediaPlayer.previousTrack();
            	sendPreviousTrackResponse(id,hdr.sessionId,hdr.srcDeviceId);
            	break;
            case 123:
            	// Replies to control commands sent from this side are only logged.
            	id=bytes.readByte();
            	Logger.LogMessage(1, "Got "+id+" as response to pause media");
            	break;
            case 131:
            	id=bytes.readByte();
            	Logger.LogMessage(1, "Got "+id+" as response to next track");
            	break;
            case 133:
            	id=bytes.readByte();
            	Logger.LogMessage(1, "Got "+id+" as response to previous track");
            	break;
            case 129:
            	id=bytes.readByte();
            	Logger.LogMessage(1, "Got "+id+" as response to resume media");
            	break;            	
            case 134:
            	id=0;
            	short vol=bytes.readByte();
            	Logger.LogMessage(1, "Got set volume "+vol);
            	PPMediaPlayer.setPlayerVolume(vol);
            	sendSetVolumeResponse(id,hdr.sessionId,hdr.srcDeviceId);
            	break;
            case 124:
            	id=0;
            	Logger.LogMessage(1, "Got Stop");
            	PPMediaPlayer.stopAudio();
            	sendStopMediaResponse(id,hdr.sessionId,hdr.srcDeviceId);
            	break;
            case 111:
            	TranscodedMedia t=TranscodedMedia.fromByteBuffer(bytes);
            // Status 1 or 2 drops the waiting download and shows an error naming the title. On 99
            // the block gets the FTP session of getTranscodedPlanetSong, built from the format
            // kept in extra3, and is added back so its progress can be matched. Other values are
            // only logged.
            if (t.transcodeStatus==2 || t.transcodeStatus==1)
            {
            	getDownloadBlockByMedia(t.mediaId,true);
            	String name= mediaDB.getTitle(t.mediaId);	        	
            	ErrorDialog.showMessage(MediaPlayerApp.insertString(R.string.TRANSCODE_FAILED, name)); 
            }
            else if (t.transcodeStatus==99)
            {
            	DLProgressBlock dl=getDownloadBlockByMedia(t.mediaId,true);
            	if (dl!=null)
            	{
            		long sess=getTranscodedPlanetSong(t.mediaId,t.transcodedObjectUuid,dl.extra3);
            		dl.sessionId=sess;
            		downloads.addElement(dl);
            		Logger.LogMessage(1, "Transcoded "+t.mediaId+" downloading "+sess+" id "+UtilsHex.toHexString(t.transcodedObjectUuid));
            	}
            }
            else
            	Logger.LogMessage(1, "Got status "+t.transcodeStatus+" for item "+t.mediaId);
            break;
            case 113:
                PlaylistStatus s=PlaylistStatus.fromByteBuffer(bytes);
                Logger.LogMessage(1, "Got status "+s.status+" for playlist "+s.playlistId+" session id "+hdr.sessionId);
                // Only status 1 changes anything: the playlist is removed locally and listeners
                // are told the list changed.
                if (s.status!=0)
                if (s.status==1)
                {
                    mediaDB.removePlaylist(s.playlistId);
                    dispatchEvent(EVENT_MEDIA_LIST_CHANGE,null);
                }
                break;
            case 115:
                MediaStatus ms=MediaStatus.fromByteBuffer(bytes);
                Logger.LogMessage(1, "update media for "+ms.mediaId+" returned "+ms.status);
                // Status 0 or 3 turns the session link made after an upload into a media link and
                // asks for that media's full info, whose command-101 reply stores it; status 1
                // deletes the item locally.
                if (ms.status==0 || ms.status==3)
                {
                	convertSessionLinkToMedia(hdr.sessionId, ms.mediaId);
                	Logger.LogMessage(1, "Asking for specific");
                	sendGetSpecificMediaInfo(ms.mediaId);
                }
                else if (ms.status==1)
                {
                	deleteMediaFromDB(ms.mediaId);
                }
                break;
            case 101:
                MediaInfo mt=MediaInfo.fromByteBuffer(bytes);
                Logger.LogMessage(1, "Got Specific media "+mt.toLongString());             
                // The checklist is refetched from MediaPlayerApp.iEngine first because gotMedia
                // ticks ids off in it; an id already ticked to -1 would otherwise be inserted into
                // the database again.
                ourMediaIds=MediaPlayerApp.iEngine.getMediaList();
                handleOneNewMedia(mt);
                break;
            case 138:
                long from,to;
                from=bytes.readLong();
                to=bytes.readLong();
                type=bytes.readLong();
                Logger.LogMessage(1, "Being asked for "+type+" media from "+from+" to "+to );
                // The gatherer builds the requested range of this device's media of the given
                // type, and it is returned on the request's session.
                d=PPMediaPlayer.gatherer.getDeviceMediaInfoList(type,from,to);
                sendGetDeviceMediaInfoResponse(hdr.sessionId,hdr.srcDeviceId,d);
                break;
            case 165:
            	FingerprintResult res=FingerprintResult.fromByteBuffer(bytes);
            	// Matched to the waiting FingerprintBlock by session id inside handleFingerprint.
            	handleFingerprint(hdr.sessionId,res);
            	break;
            case 144:
            	Logger.LogMessage(1, "Sending device playlist");
            	sendGetDevicePlaylistsResponse(hdr.sessionId,hdr.srcDeviceId);
            	break;
            case 119:
                PlaylistInfo pin=PlaylistInfo.fromByteBuffer(bytes);
                short status=bytes.readByte();
                Logger.LogMessage(1, "Got  media update "+pin.name+" status "+status);
                // A pushed playlist update is written to mediaDB whatever its status byte says.
                mediaDB.addPlaylist(pin);
                Logger.LogMessage(1, "Updated new playlist "+pin.playlistId);
                break;
            case 118:
                MediaInfo min=MediaInfo.fromByteBuffer(bytes);
                status=bytes.readByte();
                Logger.LogMessage(1, "Got  media update "+min.toLongString()+" status "+status);
                // Pushed media update: status 0 adds or refreshes the item, 1 deletes it, other
                // values are ignored.
                if (status==0)
                {
                    ourMediaIds=MediaPlayerApp.iEngine.getMediaList();
                    handleOneNewMedia(min);
                }
                else if (status==1)
                {
                    deleteMediaFromDB(min.getMediaId());
                }
                break;
            case 140:
            	byte[] devid2=bytes.readArray();            	
                Logger.LogMessage(1, "Being asked for artwork on "+new String(devid2));
                long idf2,type2;
                idf2=DeviceMediaInfo.getDeviceMediaId(devid2);
                type2=DeviceMediaInfo.getDeviceMediaType(devid2);
                // Small artwork for the requested device media is sent back with the id, so the
                // asker can file it.
                byte[] data2=PPMediaPlayer.gatherer.getSmallArtwork(idf2,type2);
                sendGetDeviceMediaAlbumArtResponse(hdr.sessionId,hdr.srcDeviceId,devid2,data2);
            	break;
            case 150:
            byte[] devid3=bytes.readArray();            	
            Logger.LogMessage(1, "Being asked to upload "+new String(devid3));
            long idf3,type3;
            idf3=DeviceMediaInfo.getDeviceMediaId(devid3);
            type3=DeviceMediaInfo.getDeviceMediaType(devid3);
            String fdata=PPMediaPlayer.gatherer.getData(idf3,type3);
            // -1 is taken as no entry for this path; a hit is answered with status 3 and the
            // existing id instead of an upload.
            long pid=mediaDB.getMedia(fdata);
            if (pid!=-1)
            {
            	Logger.LogLongMessage(1, "Already there "+pid);
            	sendUploadResponse(hdr.sessionId, hdr.srcDeviceId, devid3, pid,(short)3);
            }
            else
            {
                Logger.LogMessage(1, "Would upload "+fdata);
            	// The device session is stored in the ULProgressBlock so the final upload status
            	// can later be sent back to that device.
            	uploadMedia(fdata,idf3,type3,hdr.srcDeviceId,hdr.sessionId);
            }
            break;
            case 168:
            	id=0;
            	// Shuffle and repeat values are only logged; the reply status is always 0.
            	short shuffle=bytes.readByte();
            	Logger.LogMessage(1, "Got set shuffle status "+shuffle);
            	sendSetShuffleStatusResponse(id,hdr.sessionId,hdr.srcDeviceId);
            	break;
            case 170:
            	id=0;
            	short repeat=bytes.readByte();
            	Logger.LogMessage(1, "Got set repeat status "+repeat);
            	sendSetRepeatStatusResponse(id,hdr.sessionId,hdr.srcDeviceId);
            	break;
            default:
            	Logger.LogMessage(1,"Unknown command "+dhdr.command+" to planet media"); break;
            }
			break;
		case 19019:
			switch (dhdr.command)
            {
                case 0x0069:
                {
                	ExportedObject e=ExportedObject.fromByteBuffer(bytes);
                    // Status 2 from the export counts as published: the publish block is consumed
                    // and playback starts with no URL; any other status shows the not-published
                    // message.
                    if (e.status==2)
                    {
                    	PublishCheckBlock p=getPublishBlock(hdr.sessionId,true);
                    	if (p!=null)
                    	{
                    		Logger.LogMessage(1, "Object "+p.songId+" has been published o="+p.offset+" t="+p.type); 
                        	playVideoAfterPublish(p.type, p.songId,p.listid, p.device, p.offset,p.playlist, p.volume,null);
                    	}
                    }
                    else
                    {
                    	Logger.LogMessage(1,  "File was not published"); 
                    	ErrorDialog.showMessage(R.string.NOT_PUBLISHED);
                    }
                	break;
                }
                case 0x0081:
                {
                	short status2=bytes.readByte();  
                    long count=bytes.readLong();
                    // count comes off the wire, so it is clamped: a negative value or one above
                    // the packet length gives no entries, e.g. count -1 with a 200-byte packet
                    // yields an empty array and the not-published path.
                    int len=(count<0 || count>data.length)?0:(int)count;
                    MediaURL[] urls=new MediaURL[len];
                    for (int i=0;i<len;i++)
                        urls[i]=MediaURL.fromByteBuffer(bytes);
                    Logger.LogMessage(1, "Got status "+status2+" len "+len+" for getMediaURLList");
                    for (int i=0;i<len;i++)
                        Logger.LogMessage(1, "Got "+urls[i].status+" - "+urls[i].webAddress);
                    // Only the first URL is used, and only when the overall status is 1 and that
                    // entry's status is 0.
                    if (status2==1 && urls.length>0 && urls[0].status==0)
                    {
                    	PublishCheckBlock p=getPublishBlock(hdr.sessionId,true);
                    	if (p!=null)
                    	{
                    		Logger.LogMessage(1, "Object "+p.songId+" has been published t="+p.type+" o="+p.offset); 
                        	playVideoAfterPublish(p.type, p.songId,p.listid, p.device, p.offset,p.playlist, p.volume,urls[0].webAddress);
                    	}
                    }
                    else
                    {
                    	Logger.LogMessage(1,  "File was not published"); 
                    	ErrorDialog.showMessage(R.string.NOT_PUBLISHED);
                    }
                	break;
                }
                default:
                	break;
            }	
        break;
		default:
			break;
		}
	}
	/** Set the event listener */
	public void addEventListener(byte eventType,EventListener e)
	{
		// Types at or above NUM_EVENT_TYPES are ignored; a second registration for a type replaces
		// the first.
		if (eventType<NUM_EVENT_TYPES)
			eventListeners[eventType]=e;
	}
	/** Clear the listener for an event */
	public void clearEventListener(byte eventType,EventListener e)
	{
		if (eventType<NUM_EVENT_TYPES)
		{
			// Clears only if e is still the registered listener, so a late unregister cannot
			// remove a listener that replaced it.
			if (eventListeners[eventType]==e)
				eventListeners[eventType]=null;
		}
	}
	/** Clear the listener for an event */
	public void clearEventListener(byte eventType)
	{
		if (eventType<NUM_EVENT_TYPES)
			eventListeners[eventType]=null;
	}
	/** Send an event to its listener. Null data is allowed */
	public void dispatchEvent(byte eventType,Object o)
	{
		// The listener runs synchronously on the caller's thread, usually inside incomingPkt
		// before the rest of the packet is handled.
		if (eventType<NUM_EVENT_TYPES && eventListeners[eventType]!=null)
			eventListeners[eventType].eventOcurred(eventType,o);
	}
	/** Check if an event is registered */
	public boolean gotEventRegistered(byte eventType)
	{
		return (eventType<NUM_EVENT_TYPES && eventListeners[eventType]!=null);
	}
	/** get name of network server */
	public String getServerName()
	{
        // Internal query 2 returns the server name as bytes; null or empty data gives null.
        byte[] data=MediaPlayerApp.iExEngine.sendInternal(2);
        if (data==null || data.length==0) return null;
		return new String(data);
	}
	/** get list of devices */
	public ZenvodorDevice[] getDeviceList()
	{
        // Starts as an empty array, so null data or a negative count returns no devices rather
        // than null; the count is a short read before the device records.
        ZenvodorDevice[] list=new ZenvodorDevice[0];
        byte[] data=MediaPlayerApp.iExEngine.sendInternal(0);
		if (data!=null)
        {
            MyByteBuffer bytes=new MyByteBuffer(data);
            int size=bytes.readShort();
            if (size>=0)
            {
                list=new ZenvodorDevice[size];
                for (int i=0;i<size;i++)
                {
                    list[i]=ZenvodorDevice.fromByteBuffer(bytes);
                    Logger.LogMessage(1, "Got device "+list[i]);
                }
            }
            
        }
        return list;
    }
    
    /** Stop any media (from any device) */
    public static void stopRemoteAudio()
    {
    	// Static so it works without an instance; it does nothing before iExEngine exists.
    	if (MediaPlayerApp.iExEngine!=null)
    		MediaPlayerApp.iExEngine.sendInternal(1);
    }
	/** Add a media item to the local db */
	public long addMediaToDb(MediaInfo m)
	{
		long lid;
		String unk=MediaPlayerApp.getResourceString(R.string.UNKNOWN);
		// The localized UNKNOWN string is handed to createMedia along with the info, and the row
		// id it returns is passed back unchanged.
		lid=mediaDB.createMedia(m,unk);
		return lid;
	}
	public void showMedia(long id)
	{
		mediaDB.showMedia(id);
	}
	
	public PlanetMediaDBAdapter.MediaBlock getMediaBlock(long mediaid)
	{
		return mediaDB.getMedia(mediaid);
	}
	public long[] getMediaList()
	{
		return mediaDB.getMediaIds();
	}
	public int getNumMedia()
	{
		return mediaDB.getNumMedia();
	}
	/** Get number of albums */
	public int getNumAlbums(long type)
	{
		return mediaDB.getNumAlbums(type);
	}
	
	/** Get number of artists */
	public int getNumArtists(long type)
	{
		return mediaDB.getNumArtists(type);
	}
	
	/** Start ftp get */
	long startFTPGet(String local, byte[] remote,boolean isDir)
	{
		// Writes the remote UUID with its length, the local name and a type byte; the session id
		// is read from the built packet before sending so callers can match later progress
		// packets.
		MyByteBuffer buf=PNPPacket.createFTPPacket(OUR_SERVICE_ID, null, 114, null,local.length()*2+9+remote.length);		
    	
    	buf.writeByteArrayWithLength(remote);
    	buf.writeString(local);
    	// 19 is used for directories and 6 for files; handleProgress only acts on type 6, so
    	// directory gets produce no progress events.
    	buf.writeByte((isDir)?(short)19:(short)6);
    	long sess=msgId(buf);
    	Logger.LogMessage(1, "Started FTP "+local+"id="+sess);
    	MediaPlayerApp.iExEngine.sendMessage(buf.array());
        return sess;
	}
    long getObjectInfo(byte[] uuid)
    {
        MyByteBuffer buf=PNPPacket.getObjectInfo(OUR_SERVICE_ID,uuid);
    	long sess=msgId(buf);
        Logger.LogMessage(1, "Get info for "+UtilsHex.toHexString(uuid)+"id="+sess);
        // Returns the session id of the info request so its answer can be matched.
        MediaPlayerApp.iExEngine.sendMessageLeaveSession(buf.array());
        return sess;
    }
    
    long putObject(String local, byte[] remote, byte[] comm, short allowOverwrite)
	{
    	// Missing UUIDs are replaced by PNPHeader.zeroUUID, so both length-prefixed fields are
    	// always written.
    	if (remote==null)
    		remote=PNPHeader.zeroUUID();
    	if (comm==null)
    		comm=PNPHeader.zeroUUID();
		MyByteBuffer buf=PNPPacket.createFTPPacket(OUR_SERVICE_ID, null, 120, null,local.length()*2+13+remote.length+comm.length);		    	
    	buf.writeString(local);
    	buf.writeByteArrayWithLength(remote);
    	buf.writeByteArrayWithLength(comm);
    	buf.writeByte(allowOverwrite);
    	long sess=msgId(buf);
    	Logger.LogMessage(1, "Started FTP "+local+"id="+sess);
    	MediaPlayerApp.iExEngine.sendMessage(buf.array());
        return sess;
	}
	public boolean haveIcon(byte[] remote)
	{
		String local=MyFile.objectName(remote);
		// True when the icon file named after the UUID already exists locally.
		return (MyFile.exists(MyFile.fullZenvodorName(local),true));
	}
	/** If we don't have an icon for media item, get it */
	long downloadMediaIcon(byte[] remote)
	{
		long sess=-1;
		String local=MyFile.objectName(remote);
		local=MyFile.fullZenvodorName(local);
		// The request is skipped when the icon file exists or the UUID is already pending, and -1
		// is returned in both cases. MEDIA_ICON marks the transfer so its completion raises
		// EVENT_NEW_ARTWORK.
		if (!MyFile.exists(local, true)&& addDownload(remote))
		{
			MyByteBuffer buf=PNPPacket.createFTPPacket(OUR_SERVICE_ID, null, 114, null,local.length()*2+9+remote.length);		    	
			buf.writeByteArrayWithLength(remote);
			buf.writeString(local);
			buf.writeByte(MEDIA_ICON);
			sess=msgId(buf);
			Logger.LogMessage(1, "Started FTP "+UtilsHex.toHexString(remote)+" id="+sess);
			MediaPlayerApp.iExEngine.sendMessage(buf.array());
		}
		return sess;
	}
	/** Session id of a packet */
	long msgId(MyByteBuffer bytes)
	{
		// The session id is read from the built packet so a response can be tied to its request;
		// every send that tracks a reply uses this.
		return PNPHeader.getSessionFromBuffer(bytes);
	}
    public static final byte STATE_UNKNOWN=0;
    public static final byte STATE_REQUESTING=1;
    public static final byte STATE_COMPLETE=2;
    /**
     * STATE_REQUESTING while startGetMedia's paged sync runs, STATE_COMPLETE after the last media
     * page; handleUnknownPlayMedia saves a request only before completion.
     */
    byte initState=STATE_UNKNOWN;
    /**
     * Set by login packets and onConnect, and read by isConnected.
     */
    private boolean engineConnected;
	
    /**
     * At most one saved play request: a newer unknown request overwrites the older one, and
     * handlePlayMediaObject clears it.
     */
    PlayMediaObjectBlock saveRequest=null;
    long saveSession;
    long saveDevice;
    long deviceMediaId;
    long deviceMediaType;
    /**
     * Stays true until a remote play request arrives; onConnect restores the last song only while
     * it is true.
     */
    boolean doRestoreSong=true;
    /** Add a download to list. Do not add if present. true  if added*/
    private boolean addDownload(byte[] uuid)
    {
    	byte[] v;
    	// Linear scan with Utils.compareUUID; false on a duplicate tells the caller to send no
    	// second request.
    	for (int i=0;i<pendingDownloads.size();i++)
    	{
    		v=pendingDownloads.elementAt(i);
    		if (Utils.compareUUID(v,uuid))
    			return false;
    	}
    	
    	pendingDownloads.addElement(uuid);
    	return true;
    }
	/** Remove a download from the pending list. true if removed */
	private boolean removeDownload(byte[] uuid)
	{
		byte[] v;
		// Only the first matching UUID is removed.
		for (int i=0;i<pendingDownloads.size();i++)
		{
			v=pendingDownloads.elementAt(i);
			if (Utils.compareUUID(v,uuid))
			{
				pendingDownloads.removeElementAt(i);
                Logger.LogMessage(1,UtilsHex.toHexString(uuid)+" removed from queue");
				return true;
			}
		}
		return false;
	}
	/** Do the download for a planet song */
	public long getPlanetSong(long songId)
	{
		long session=-1;
		// Returns -1 when mediaDB has no such item.
		PlanetMediaDBAdapter.MediaBlock b=mediaDB.getMedia(songId);
		if (b!=null)
		{
			String name=b.title;
			// A title without a dot gets the format as extension, e.g. "Song" with format "mp3"
			// becomes "Song.mp3", while "a.b" is kept as is.
			if (name.indexOf('.')==-1)
				name=name+"."+b.format;
			session=startFTPGet(name, b.mediaUUID,false);			
			Logger.LogMessage(1, "Downloading "+name+" session id "+session);
		}
		return session;
	}
    public long getTranscodedPlanetSong(long songId,byte[] uuid, String format)
    {
        PlanetMediaDBAdapter.MediaBlock b=mediaDB.getMedia(songId);
        // Unlike getPlanetSong, the format is always appended, and mediaDB must hold songId
        // because b is used directly.
        String name=b.title+"."+format;       
        long session=startFTPGet(name, uuid,false);			
        Logger.LogMessage(1, "Downloading "+name+" session id "+session);
        return session;
    }
	public boolean playPlanetSong(long songId,long sessionId,long device,int offset,short volume,long playlist)
	{
		// Returns false only when the item has neither a local file nor a title; every other path
		// returns true, including when a download of the song is already pending and nothing new
		// is started.
		boolean ret;
        long[][] songs;
    	String local=mediaDB.getLocalName(songId);
    	// A local copy plays straight away with the surrounding list from getTransferedSongList,
    	// and status 0 goes to the requester.
    	if (local!=null)
        {
            songs=getTransferedSongList(songId,playlist);
            Logger.LogMessage(1, "Playing media "+songId+" type "+songs[0][1]);
            PPMediaPlayer.setNewPlanetList(PPMediaPlayer.TYPE_TRANSFER,playlist,songs,songId,offset,volume);
            sendMediaPlayerStatus((short)0,sessionId,device);
            ret=true;
        }
        else
    	{
            String name=mediaDB.getTitle(songId);
            if (name==null)
                return false;
            long type=mediaDB.getMediaType(songId);
            // Streamable types go through a publish check whose URL-list answer starts playback;
            // status 0 is sent now.
            if (shouldStream(type))
            {
        		handleVideoPublishCheck(songId,-1, DL_TYPE_TRANSFER_FROM_DEVICE, playlist, device, volume,offset);
        		sendMediaPlayerStatus((short)0,sessionId,device);

            }
            else
            {
	        	// secs-offset stores when playback would have started, so playSong can add the
	        	// time spent downloading: a request at 1000 s with offset 30 stores 970, and a
	        	// download ending at 1012 s gives 1012-970 = 42.
	        	Date dt=new Date();
	        	long secs=dt.getTime()/1000;
	    		if (lookForMediaDownload(songId))
	    		{
		            String format=mediaDB.checkFormat(songId);
		            if (format==null)
		            { // same format just download normally
		            	getPlanetSong(songId,sessionId, DL_TYPE_ENGINE,device,secs-offset,volume,playlist);
		            	sendMediaPlayerStatus((short)1,sessionId,device);
		            }
		            else
		            { //transcode and download
		                 String params=getParamsForFormat(format);
		                 Logger.LogMessage(1,"**** Transcode "+songId+"to "+format+" params="+params+" *****");
		                 MyByteBuffer bytes=PNPPacket.transCodeMedia(OUR_SERVICE_ID,songId,format.getBytes(),params.getBytes());
		                 MediaPlayerApp.iExEngine.sendMessage(bytes.array());
		                 // In this block listid holds the requester's session and extraId the
		                 // device, which playSong's DL_TYPE_ENGINE branch uses for the final
		                 // status; the FTP session stays -1 until command 111 reports the
		                 // transcode.
		                 downloads.addElement(new DLProgressBlock(songId,-1,sessionId,DL_TYPE_ENGINE,device,secs-offset,format,volume,playlist));   
		                 sendMediaPlayerStatus((short)0,sessionId,device);
		            }   
	    		}
            }
    		ret=true;
    	}
        return ret;
    }
	/** Do the download for a planet song */
	public void getPlanetSong(long songid,long listid, byte type,long extra, long extra2,short extra4,long extra5)
	{
		// The FTP session comes from MediaPlayerApp.iEngine; -1 means the song was not found and
		// nothing is tracked.
		long session=MediaPlayerApp.iEngine.getPlanetSong(songid);
		if (session!=-1)
		{          
            // Arguments land as listid, type, extraId, start time in extra2, empty format, volume
            // in extra4 and playlist in extra5, the slots playSong reads back.
            downloads.addElement(new DLProgressBlock(songid,session,listid,type,extra,extra2,"",extra4,extra5));    		   		
            Logger.LogMessage(1, "***** Downloading "+songid+" ******");
            PPMediaPlayer.showHeaderStatus(R.string.DOWNLOADING,songid);
		}
		else
        	Logger.LogMessage(1, "Can't find  song "+songid);
	}
	DLProgressBlock getDownloadBlock(long sess,boolean remove)
	{
		DLProgressBlock p;
		// Returns the first block with that FTP session; remove set to true consumes it.
		for (int i=0;i<downloads.size();i++)
		{
			p=downloads.elementAt(i);
			if (p.sessionId==sess)
			{
				if (remove) downloads.removeElementAt(i);
				return p;
			}
		}
		return null;
	}
    DLProgressBlock downloadingForDevice(long device)
    {
		DLProgressBlock p;		
		for (int i=0;i<downloads.size();i++)
		{
			p=downloads.elementAt(i);
			// The first engine-started download for the device, left in the list.
			if (p.type==DL_TYPE_ENGINE && p.extraId==device)
			{
				return p;
			}
		}		
		return null;
    }
	DLProgressBlock getDownloadBlockByMedia(long mediaid,boolean remove)
	{
		DLProgressBlock p;
		for (int i=0;i<downloads.size();i++)
		{
			p=downloads.elementAt(i);
			// Matches by song id instead, since the transcode response carries only the media id.
			if (p.songId==mediaid)
			{
				if (remove) downloads.removeElementAt(i);
				return p;
			}
		}
		return null;
	}
	ULProgressBlock getUploadBlock(long sess,boolean remove)
	{
		ULProgressBlock p;
		for (int i=0;i<uploads.size();i++)
		{
			p=uploads.elementAt(i);
			if (p.sessionId==sess)
			{
				if (remove) uploads.removeElementAt(i);
				return p;
			}
		}
		return null;
	}
    /** handle ftp progress */
    public void handleProgress(FTPProgress ftp)
    {
        // Only download operations of FTP type 6 are tracked here, so icon and directory transfers
        // are ignored.
        if (ftp.operation==0 && ftp.type==6)
    	{
        	DLProgressBlock p=null;
    		int pos=0;
    		if (ftp.total==0)
    		{
    			// Zero total with nonzero pos drops the block without playing and reports progress
    			// 0.
    			if (ftp.pos!=0)
    			{
    				 p=getDownloadBlock(ftp.sessionId,true);
    			}
    		}
    		else if (ftp.total==ftp.pos)
    		{
    			
    			 // At pos equal to total the block is removed only when kBps is 0, which is
    			 // treated as the final report; an earlier full report just shows 100. On the
    			 // final one the path becomes the song's local name before playSong, so later
    			 // playPlanetSong calls find the file.
    			 p=getDownloadBlock(ftp.sessionId,ftp.kBps==0);
    			 pos=100;
                 if (ftp.kBps==0)
                 Logger.LogMessage(1,  " name is "+ftp.path+" size= "+ftp.total);
    			 if (p!=null && ftp.kBps==0)
    			 {
                     Logger.LogMessage(1,  "Setting "+(p.songId)+" name to "+ftp.path);
                     mediaDB.updateLocalName(p.songId, ftp.path);
                     playSong(p);
    			 }
       			
    		}
    		else
    		{
               p=getDownloadBlock(ftp.sessionId,false);
    		   // Same integer percentage as for uploads, e.g. 300 of 1200 gives 25.
    		   pos=(int)((ftp.pos*100)/ftp.total);   			
    		}
            if (p!=null)
            {
                MediaLibraryListViewLayout.SongProgress pr=new MediaLibraryListViewLayout.SongProgress(p.songId,pos,false);
                dispatchEvent(EVENT_PROGRESS,pr);
    		}
    	}
    }
    private void playSong(DLProgressBlock p)
    {     
    	long songId=p.songId;
        long[][] list=null;
    	Logger.LogMessage(1, "Playsong "+songId+" type "+p.type+" ");
    	boolean fromUs=true;
    	byte type=3;
        long uid;
    	// DL_TYPE_ENGINE, DL_TYPE_DOWNLOAD_AND_PLAY and DL_TYPE_TRANSFER_FROM_DEVICE start
    	// playback themselves and return; the list types fall through to the call after the
    	// switch, and DL_TYPE_JUST_DOWNLOAD leaves list null so nothing plays.
    	switch(p.type)
        {
    	case DL_TYPE_PLAYLIST:
    		type=PPMediaPlayer.TYPE_PLAYLIST;
    		list=mediaDB.getPlaylistMediaIds(p.listid);
    		break;
    	case DL_TYPE_ALL:
            type=3;
            list=mediaDB.getAllMedia(p.listid);
            break;
        case DL_TYPE_ALBUM:
    		type=PPMediaPlayer.TYPE_ALBUM;
    		list=mediaDB.getAlbumMediaIds(p.listid);
    		break;
    	case DL_TYPE_ARTIST:
    		type=PPMediaPlayer.TYPE_ARTIST;
    	    list=mediaDB.getArtistMediaIds(p.listid);
    		break;
    	case DL_TYPE_ENGINE:
    	{
               list=getTransferedSongList(songId,p.extra5);     
               // p.listid holds the requester's session and p.extraId its device, as set by
               // playPlanetSong.
               sendMediaPlayerStatus((short)0,p.listid,p.extraId);
        	
               Date dt=new Date();
        	   long secs=dt.getTime()/1000;
        	   // Elapsed seconds since the stored start time, e.g. 1012-970 = 42 for a request
        	   // made 12 s earlier with offset 30.
        	   int offset=(int)(secs-p.extra2);
               PPMediaPlayer.setNewPlanetList(DL_TYPE_ENGINE,-1,list,songId,offset,p.extra4);
                return;          
    	}
    	case DL_TYPE_JUST_DOWNLOAD:
            Logger.LogMessage(1, "Media "+songId+" has downloaded");
            break;
    	case DL_TYPE_DOWNLOAD_AND_PLAY:
            list=new long[1][2];
            uid=songId;
            list[0][0]=uid;
            list[0][1]=mediaDB.getMediaType(uid);
            Logger.LogMessage(1, "Playing "+songId+":"+list[0][1]+" has downloaded");
            PPMediaPlayer.setNewPlanetList(DL_TYPE_ENGINE,-1,list,songId,0,(short)-1);
            return;
        case DL_TYPE_TRANSFER_FROM_DEVICE:
        {
            // The remote device is paused before local playback starts, unless there is none (-1).
            if (p.extraId!=-1)
        	   sendPauseMedia(p.extraId);
               list=getTransferedSongList(songId,p.extra5);     
        	Date dt=new Date();
        	long secs=dt.getTime()/1000;
        	int offset=(int)(secs-p.extra2);
        	Logger.LogMessage(1, "Downloaded transfer song pausing media on "+p.extraId+" offset is "+offset);
            PPMediaPlayer.setNewPlanetList(PPMediaPlayer.TYPE_TRANSFER,p.extra5,list,songId,offset,p.extra4);
            return;
        }
        default:
            break;
    	}    	
    	if (list!=null)
            PPMediaPlayer.setNewPlanetList(type, p.listid, list,songId, fromUs);
    	
    }
    /** Get list of songs from playlist or other if playlist is empty */
    long[][] getTransferedSongList(long songid,long playlistid)
    {
        long[][] list;
        // Fallback order: the playlist; then all media of type 2 when the song is of that type, or
        // the song's album otherwise; finally a one-row list [songid, type], so the result has at
        // least one row.
        list =mediaDB.getPlaylistMediaIds(playlistid);     
        if (list==null || list.length==0)
        {
            long type=mediaDB.getMediaType(songid);
            if (type==2)
            {
                list =mediaDB.getMediaIds(type);     
                Logger.LogMessage(1, "Got all media type "+type+" length "+list.length);
            }
            else
            {      
                long album=mediaDB.getMediaAlbum(songid);
                list =mediaDB.getAlbumMediaIds(album);     
                Logger.LogMessage(1, "Got album"+album+" for "+songid+" length "+list.length);
            }
            if (list==null || list.length==0)
            {
                list=new long[1][2];
                list[0][0]=songid;
                list[0][1]=type;
            }
        }
        else
        {
            Logger.LogMessage(1, "Got playlist for id "+playlistid+" length is "+list.length);
        }
        return list;
    }
	private void sendMediaPlayerStatus(short status,long sessionId,long device)
	{
		// The reply to a play-media request goes on the request's session and to its device.
		MyByteBuffer bytes=PNPPacket.getPlayMediaObjectResponse(OUR_SERVICE_ID,status,sessionId,device);		
		MediaPlayerApp.iExEngine.sendMessageLeaveSession(bytes.array());
	}
	public void sendPlayMediaObject(PlayMediaObjectBlock b,long device)
	{
		MyByteBuffer bytes=PNPPacket.getPlayMediaObject(OUR_SERVICE_ID,b,device);		
		MediaPlayerApp.iExEngine.sendMessageLeaveSession(bytes.array());
	}
	public void sendMediaPlayerStatus(MediaPlayerStatus m,long sessionId,long device)
	{
		MyByteBuffer bytes=PNPPacket.getMediaPlayerStatusResponse(OUR_SERVICE_ID,m,sessionId,device);		
		MediaPlayerApp.iExEngine.sendMessageLeaveSession(bytes.array());
	}
	private void sendStopMediaResponse(short status,long sessionId,long device)
	{
		// Each control reply below wraps its status with the matching PNPPacket builder, addressed
		// to the requesting session and device.
		MyByteBuffer bytes=PNPPacket.getStopMediaResponse(OUR_SERVICE_ID,status,sessionId,device);		
		MediaPlayerApp.iExEngine.sendMessageLeaveSession(bytes.array());
	}
	private void sendPauseMediaResponse(short status,long sessionId,long device)
	{
		MyByteBuffer bytes=PNPPacket.getPauseMediaResponse(OUR_SERVICE_ID,status,sessionId,device);		
		MediaPlayerApp.iExEngine.sendMessageLeaveSession(bytes.array());
	}
	private void sendResumeMediaResponse(short status,long sessionId,long device)
	{
		MyByteBuffer bytes=PNPPacket.getResumeMediaResponse(OUR_SERVICE_ID,status,sessionId,device);		
		MediaPlayerApp.iExEngine.sendMessageLeaveSession(bytes.array());
	}
	private void sendNextTrackResponse(short status,long sessionId,long device)
	{
		MyByteBuffer bytes=PNPPacket.getNextTrackResponse(OUR_SERVICE_ID,status,sessionId,device);		
		MediaPlayerApp.iExEngine.sendMessageLeaveSession(bytes.array());
	}
	private void sendPreviousTrackResponse(short status,long sessionId,long device)
	{
		MyByteBuffer bytes=PNPPacket.getPreviousTrackResponse(OUR_SERVICE_ID,status,sessionId,device);		
		MediaPlayerApp.iExEngine.sendMessageLeaveSession(bytes.array());
	}
	private void sendSetVolumeResponse(short status,long sessionId,long device)
	{
		MyByteBuffer bytes=PNPPacket.getSetVolumeResponse(OUR_SERVICE_ID,status,sessionId,device);		
		MediaPlayerApp.iExEngine.sendMessageLeaveSession(bytes.array());
	}
	private void sendSetShuffleStatusResponse(short status,long sessionId,long device)
	{
		MyByteBuffer bytes=PNPPacket.getSetShuffleStatusResponse(OUR_SERVICE_ID,status,sessionId,device);		
		MediaPlayerApp.iExEngine.sendMessageLeaveSession(bytes.array());
	}
	private void sendSetRepeatStatusResponse(short status,long sessionId,long device)
	{
		MyByteBuffer bytes=PNPPacket.getSetRepeatStatusResponse(OUR_SERVICE_ID,status,sessionId,device);		
		MediaPlayerApp.iExEngine.sendMessageLeaveSession(bytes.array());
	}
	/** Send response to getdevicemedialist request */
	private void sendGetDeviceMediaInfoResponse(long sessionId,long device,DeviceMediaInfoResult d)
	{
        // Returns the page the gatherer built for a command-138 request.
        MyByteBuffer bytes=PNPPacket.getGetDeviceMediaInfoResponse(OUR_SERVICE_ID,sessionId,device,d);		
		MediaPlayerApp.iExEngine.sendMessageLeaveSession(bytes.array());
	}
    private void sendGetDevicePlaylistsResponse(long sess,long device)
    {
        MyByteBuffer bytes=PNPPacket.getGetDevicePlaylistsResponse(OUR_SERVICE_ID,sess,device);		
		MediaPlayerApp.iExEngine.sendMessageLeaveSession(bytes.array());
    }
	public void sendGetDeviceMediaInfo(long device,long from,long to,long type)
	{
		Logger.LogMessage(1, "Requesting "+from+"->"+to); 
        // from and to select the range of the remote device's list; the reply arrives as command
        // 139.
        MyByteBuffer bytes=PNPPacket.getGetDeviceMediaInfo(OUR_SERVICE_ID,device,from,to,type);		
		MediaPlayerApp.iExEngine.sendMessageLeaveSession(bytes.array());
	}	
	public void sendGetDeviceMediaArtwork(long device,byte[] data)
	{
		MyByteBuffer bytes=PNPPacket.getGetDeviceMediaArtwork(OUR_SERVICE_ID,device,data);		
		MediaPlayerApp.iExEngine.sendMessageLeaveSession(bytes.array());
	}
    public void sendUploadDeviceMedia(long device,String data)
    {
        MyByteBuffer bytes=PNPPacket.getUploadDeviceMedia(OUR_SERVICE_ID,device,data.getBytes());
        MediaPlayerApp.iExEngine.sendMessageLeaveSession(bytes.array());
    }
	private boolean handleOneNewMedia( MediaInfo media)
    {
    	boolean changed=false;
        // A known id is ticked off by gotMedia and only has its local name refreshed; an unknown
        // one is inserted and counted as a change. Either way any artwork UUID goes to
        // downloadMediaIcon, which skips icons already present or pending.
        if (!gotMedia(media.getMediaId()))
        {
        	Logger.LogMessage(1, "New entry "+media); 
        	long lid=MediaPlayerApp.iEngine.addMediaToDb(media);
        	if (lid!=-1)
        	{
        		handleAddLocalName(media.getMediaId());
        	}
        	changed=true;
        }
        else
        	handleAddLocalName(media.getMediaId());
        byte[] data=media.getImage();
        if (data!=null)
            MediaPlayerApp.iEngine.downloadMediaIcon(data);   
        return changed;
    }
        
    
	private void handleNewBlock(MediaInfoResult r)
    {
    	int i;
    	boolean changed=false;
    	for (i=0;i<r.media.length;i++)
        {
            boolean res=handleOneNewMedia(r.media[i]);
        	if (res)
                changed=true;
        	
        }
        // Paging example with maxSize 10: pages start at 0, 4 and 8, and after the third block
        // currentMediaId is 12, which ends the sync.
        currentMediaId+=NUM_MEDIA;
        if (currentMediaId>=r.maxSize)
        {
        	dispatchEvent(EVENT_MEDIA_UPDATE,null);
    		// Ids not ticked to -1 were never reported by the remote in any page, so they are
    		// deleted.
    		for (i=0;i<ourMediaIds.length;i++)
            {
                if (ourMediaIds[i]!=-1)
                {
                    Logger.LogMessage(1, "Deleting Media id "+ourMediaIds[i]);
                    changed=true;
                    deleteMediaFromDB(ourMediaIds[i]);
                }
            }
            initState=STATE_COMPLETE;
            // A play request saved while the sync ran is retried now that initState is
            // STATE_COMPLETE.
            handleSavedRequest();
        }
        else
        {
        	// Progress for listeners, e.g. after the first page of 10 the array is {4, 10}.
        	long[] update={currentMediaId,r.maxSize};
        	dispatchEvent(EVENT_MEDIA_UPDATE,update);
        	getMediaInfo(currentMediaId,currentMediaId+NUM_MEDIA);
        }
        if (changed)
        {
            PPMediaPlayer.selectPlanetSongExternal();
        	dispatchEvent(EVENT_MEDIA_LIST_CHANGE,null);            
        }
    }
    private void getMediaInfo(long from,long to)
	{
		MyByteBuffer bytes=PNPPacket.getMediaInfo(OUR_SERVICE_ID,from,to, 0);		
		MediaPlayerApp.iExEngine.sendMessage(bytes.array());
	}
	/** Start the process of getting the list of media and playlists from planetmedia */
	public void startGetMedia()
	{
        // The checklists are captured before the first requests go out so every reported item can
        // be ticked off; media and playlist paging then run side by side, each advanced by its own
        // handleNewBlock.
        initState=STATE_REQUESTING;
		currentMediaId=0;
		currentPlaylistId=0;
		ourMediaIds=MediaPlayerApp.iEngine.getMediaList();
		ourPlaylistIds=mediaDB.getPlaylists(0);
		Logger.LogMessage(1,"starting media request");
		getMediaInfo(currentMediaId,currentMediaId+NUM_MEDIA);
		getPlaylist(currentPlaylistId,currentPlaylistId+4);

	}
	private boolean gotMedia(long id)
	{
		if (ourMediaIds!=null)
		{
			for (int i=0;i<ourMediaIds.length;i++)
			{
				if (ourMediaIds[i]==id)
				{
					// Marking instead of removing keeps the array size and lets handleNewBlock
					// find unreported ids at the end; a second report of the same id is treated as
					// new.
					ourMediaIds[i]=-1;
					return true;
				}
			}
		}
		return false;
	}
    private boolean gotPlaylist(long id)
	{
		if (ourPlaylistIds!=null)
		{
			for (int i=0;i<ourPlaylistIds.length;i++)
			{
				if (ourPlaylistIds[i]!=null && ourPlaylistIds[i].pid==id)
				{
					// Nulling the entry ticks the playlist off; entries still set after the last
					// page are deleted.
					ourPlaylistIds[i]=null;
					return true;
				}
			}
		}
		return false;
	}
    private void getPlaylist(long from,long to)
	{
		MyByteBuffer bytes=PNPPacket.getPlaylist(OUR_SERVICE_ID,from,to, 1);		
		MediaPlayerApp.iExEngine.sendMessage(bytes.array());
	}
    private void handleNewBlock(PlaylistInfoResult block)
    {
        // changed starts true, so EVENT_MEDIA_LIST_CHANGE is sent after every playlist page, and
        // each reported playlist is written to mediaDB whether known or not.
        boolean changed=true;
        int i;
        for (i=0;i<block.playlist.length;i++)
        {
        	if (!gotPlaylist(block.playlist[i].playlistId))
            	changed=true;
            mediaDB.addPlaylist(block.playlist[i]);
        }
        // E.g. with maxSize 6 the pages start at 0 and 4; after the second, currentPlaylistId is 8
        // and leftover local playlists are removed.
        currentPlaylistId+=4;
        if (currentPlaylistId<block.maxSize)
        {
        	getPlaylist(currentPlaylistId,currentPlaylistId+4);
        }
        else
        {        	
    		for (i=0;i<ourPlaylistIds.length;i++)
    		{
    			if (ourPlaylistIds[i]!=null)
    			{
    				Logger.LogMessage(1, "Deleting playlist id "+ourPlaylistIds[i].pid);
                    changed=true;
    				mediaDB.removePlaylist(ourPlaylistIds[i].pid);
    			}
    		}      
        }
        if (changed)
           	dispatchEvent(EVENT_MEDIA_LIST_CHANGE,null);       

    }
    
    @Override
    public void onDisconnect()
    {
    	Logger.LogMessage(1,"Disconnected from engine ");
        // Clearing mConnCalled lets the next onConnect run the sync again.
        mConnCalled=false;
    }
    
    private boolean mConnected=false;
    private boolean mBound=false;
    private boolean mConnCalled=false;
    @Override
    public void onConnect(boolean connected)
    {
    	Logger.LogMessage(1,"connection status is " + connected);
        engineConnected=connected;
        // Only the first onConnect after start or after a disconnect acts. On success the sync
        // starts and, unless a remote play request already arrived, the last song is restored; on
        // failure the last song is restored with false and the user is asked to connect.
        if (!mConnCalled)
    	{ 
    		mConnCalled=true;
    		if (connected)
    		{
                startGetMedia();
                String server= getServerName();
    			Logger.LogMessage(1, "server is "+server);  
                if (doRestoreSong && PPMediaPlayer.mediaPlayer!=null)
                    PPMediaPlayer.mediaPlayer.restoreLastSong(true);
    		}
            else
            {
                if (doRestoreSong)
                {
                    if (PPMediaPlayer.mediaPlayer!=null)
                        PPMediaPlayer.mediaPlayer.restoreLastSong(false);
                    ErrorDialog.showMessage(R.string.PLEASE_CONNECT_ENGINE);
                }
            }
    	}
    	else
    		Logger.LogMessage(1,"Already connected");
        
    }
    /** Handle internal commands from the engine */
    @Override
    public void internalCommand(int command, int data)
    {
    	Logger.LogMessage(1, "Got internal command "+command+" data "+data);
    	
    	// 0 forwards device presence with the data as an Integer, 1 stops local playback, 2 resets
    	// mediaDB; other commands are ignored.
    	switch(command)
    	{
    	case 0:
    		dispatchEvent(EVENT_DEVICE_PRESENCE_CHANGE,new Integer(data));
    		break; 
    	case 1:
    		if (PPMediaPlayer.mediaPlayer!=null)
    		{
    			PPMediaPlayer.mediaPlayer.handleStopRequest();
    			Logger.LogMessage(1, "Stopped media ");
    		}
    	break;
    	case 2:
    		mediaDB.reset();
    		break;
    	default:
    		break;
    	}
    }
    /***************************************************************
	 * @brief Request the media player status from a device
	 * @param status The status value to send
	 * @param device The device to ask
	 * ********************************************************/
    public void sendGetMediaPlayerStatus(short status,long device)
    {   
    	MyByteBuffer bytes=PNPPacket.getMediaPlayerStatus(OUR_SERVICE_ID,status,device);		
		MediaPlayerApp.iExEngine.sendMessage(bytes.array());
    }
    public void sendStopMedia(long device)
    {
    	MyByteBuffer bytes=PNPPacket.getStopMedia(OUR_SERVICE_ID,device);	
		MediaPlayerApp.iExEngine.sendMessage(bytes.array());
		Logger.LogMessage(1, "Sent stop to "+device);
    }
    public void sendPauseMedia(long device)
    {
    	MyByteBuffer bytes=PNPPacket.getPauseMedia(OUR_SERVICE_ID,device);		
		MediaPlayerApp.iExEngine.sendMessage(bytes.array());
    }
    public void sendResumeMedia(long device)
    {
    	MyByteBuffer bytes=PNPPacket.getResumeMedia(OUR_SERVICE_ID,device);		
		MediaPlayerApp.iExEngine.sendMessage(bytes.array());
    }
    public void sendNextTrack(long device)
    {
    	MyByteBuffer bytes=PNPPacket.getNextTrack(OUR_SERVICE_ID,device);		
		MediaPlayerApp.iExEngine.sendMessage(bytes.array());
    }
    public void sendPreviousTrack(long device)
    {
    	MyByteBuffer bytes=PNPPacket.getPreviousTrack(OUR_SERVICE_ID,device);		
		MediaPlayerApp.iExEngine.sendMessage(bytes.array());
    }
    public void sendSetVolume(long device, short volume)
    {
    	MyByteBuffer bytes=PNPPacket.getSetVolume(OUR_SERVICE_ID,device,volume);		
		MediaPlayerApp.iExEngine.sendMessage(bytes.array());
    }
    public void createPlaylist(PlaylistInfo info)
    {
        // -1 tells the server this is a new playlist.
        info.playlistId=-1; // new playlist
    	// Actions 0, 1 and 2 are sent by createPlaylist, updatePlaylist and deletePlaylist; the
    	// returned session is what addPendingPlaylist receives.
    	long sess=sendUpdatePlaylist((short)0,info);
    	addPendingPlaylist(sess,info);
    }
    public void updatePlaylist(PlaylistInfo info)
    {
    	long sess=sendUpdatePlaylist((short)1,info);
    	addPendingPlaylist(sess,info);
    }
    public void deletePlaylist(PlaylistInfo info)
    {
        long sess=sendUpdatePlaylist((short)2,info);
    	addPendingPlaylist(sess,info);
    }
    public long sendUpdatePlaylist(short action, PlaylistInfo info)
    {
    	MyByteBuffer bytes=PNPPacket.updatePlaylist(OUR_SERVICE_ID,action,info);		
        MediaPlayerApp.iExEngine.sendMessageLeaveSession(bytes.array());
        // The session id is read after sending, from the same buffer, so the reply can be matched.
        return msgId(bytes);
    }
    public long sendUpdateMediaInfo(short action, MediaInfo info, byte[] image,byte[] imagetype)
    {
    	MyByteBuffer bytes=PNPPacket.updateMediaInfo(OUR_SERVICE_ID,action,info,image, imagetype);		
        MediaPlayerApp.iExEngine.sendMessageLeaveSession(bytes.array());
        // Action 0 is sent after an upload finishes and 4 by deleteMedia; the returned session
        // keys the media link waiting for command 115.
        return msgId(bytes);
    }
    private void addPendingPlaylist(long session,PlaylistInfo info)
    {
    }
    private PlaylistBlock findPendingPlaylist(long session)
    {
    	PlaylistBlock p;
        for (int i=0;i<pendingPlaylists.size();i++)
        {
            p=pendingPlaylists.elementAt(i);
            if (p.sessionId==session)
            {
            	pendingPlaylists.removeElementAt(i);
            	return p;
            }
        }
		return null;
    }
    /** Add playlist to database after info gained */
    private void updateDatabasePlaylist(PlaylistInfo info)
    {
    	for (int i=0;i<info.entries.length;i++)
    		Logger.LogMessage(1, "Adding "+info.entries[i].mediaId+" to "+info.playlistId);    	
    	mediaDB.addPlaylist(info);
    }

	/** Upload a local file to planet media */
	public void uploadMedia(String file, long id,long type, long dev,long devSess )
	{
        // The upload is sent with no remote or comment UUID and overwrite flag 2. Device-requested
        // uploads store the device and its session; fingerprint-driven uploads pass -1 for both,
        // so no device is told afterwards.
        long sess=putObject(file, null,null,(short)2);
        Logger.LogMessage(1, "song "+id+" uploading session is "+sess+" device is "+dev);
        uploads.addElement(new ULProgressBlock(id, sess, type, dev,devSess));
	}	
	public void deleteMedia(long mediaId,long type)
	{
		MediaInfo info=new MediaInfo(mediaId,type);
        // A MediaInfo holding only id and type is enough for the delete request; the local row is
        // removed only when the status reply arrives.
        sendUpdateMediaInfo((short)4, info, null, null);
	}
	private void deleteMediaFromDB(long id)
    {
        Logger.LogLongMessage(1, "Deleting media ");
        mediaDB.deleteMedia(id);
        dispatchEvent(EVENT_MEDIA_LIST_CHANGE,null); 
    }
    /** Find a link item by id, optionally restricted to a link type */
    MediaLinkItem getMediaLinkItem(long id,byte type)
    {
    	MediaLinkItem m;
    	for (int i=0;i<mediaLinkList.size();i++)
    	{
    		m=mediaLinkList.elementAt(i);
    		// LINK_TYPE_ANY matches links of either type, so the same id could match a session
    		// link or a media link.
    		if ((type==LINK_TYPE_ANY || type==m.type) && id==m.id)
    			return m;
    	}
    	return null;
    }
    private void addMediaSessionLink(long sessionId,String name,long dev,long devSess,long lid,long mtype)
    {
    	Logger.LogMessage(1, name+" has session link "+sessionId);
    	addMediaLink(LINK_TYPE_SESSIONID,sessionId,name,dev,devSess,lid,mtype);
    }
    /** Turn a session link into a media link, reporting the upload to the device if needed */
    private boolean convertSessionLinkToMedia(long sessionId,long media)
    {
    	boolean ret=false;
    	// Only session links are converted; the link keeps its name, which handleAddLocalName
    	// later stores as the local file name.
    	MediaLinkItem m=getMediaLinkItem(sessionId,LINK_TYPE_SESSIONID);
    	if (m!=null)
    	{
    		Logger.LogMessage(1, "Converted "+sessionId+" to "+media);
    		m.id=media;
    		m.type=LINK_TYPE_MEDIAID;
    		if (m.device!=-1)
    		{
    			// For device uploads the device media id is rebuilt from local id and type, and
    			// the device gets status 0 with the new media id on the session of its original
    			// upload request.
    			byte[] id=DeviceMediaInfo.getDeviceMediaId(m.localId,m.mediaType);
    			Logger.LogMessage(1, "Sending upload status to "+m.device+" "+new String(id)+" = "+m.id);
    			sendUploadResponse(m.devSessionId,m.device,id,m.id,(short)0);
    		}
    		ret=true;
    	}
    	else
    		Logger.LogMessage(1, sessionId+" link not found  ");
    	return ret;
    }
    private void addMediaLink(byte type,long id,String name,long dev,long devSess,long lid,long mtype)
    {
    	// An existing link with the same type and id is overwritten in place, so a repeated
    	// session id does not add a second entry.
    	MediaLinkItem m=getMediaLinkItem(id,type);
    	if (m!=null)
    	{
    		m.type=type;
    		m.name=name;
    		m.device=dev;
    		m.devSessionId=devSess;
    		m.localId=lid;
    		m.mediaType=mtype;
    	}
    	else
    		mediaLinkList.add(new MediaLinkItem(type,id,name,dev,devSess,lid,mtype));
    }
    /** Store the local file name of an uploaded media item */
    private void handleAddLocalName(long media)
    {
    	MediaLinkItem m=getMediaLinkItem(media,LINK_TYPE_MEDIAID);
    	if (m!=null)
    	{
    		String name=m.name;
    		// A leading double slash loses one character, e.g. "//sdcard/x.mp3" becomes
    		// "/sdcard/x.mp3".
    		if (name.startsWith("//"))
    			name=name.substring(1);
    		Logger.LogMessage(1, "Adding "+name+" for "+media);
    		mediaDB.updateLocalName(media, name);
    	}
    }
    private void handleSupportedFormats(SupportedFormat[] list)
    {
    	for (int i=0;i<list.length;i++)
    	{
    		String name=list[i].toString();
    		if (name.equalsIgnoreCase("h264"))
    			Logger.LogMessage(1, "Requesting formats for "+name);
    	}
    }
    private void handleAvailableFormats(AvailableFormats a)
    {
    	Logger.LogMessage(1, "Format "+a.toString()+" has status "+a.status);
    }
    /** Download, stream or transcode a planet media item */
    public void getPlanetMediaWithTranscode(long songid,long listid, byte type,String format,long extra, long extra2,short volume,long extra5)
    {
		// Nothing happens when a download of the song is already pending, so repeated taps do not
		// start a second transfer.
		if(lookForMediaDownload(songid))
		{		          
            if (format==null)
            {
            	long mtype=mediaDB.getMediaType(songid);
                if (shouldStream(mtype))
                {
                	// Arguments are reordered here: extra5 is passed as the playlist, extra as the
                	// device and extra2 as the offset.
                	handleVideoPublishCheck(songid, listid, type, extra5,extra, volume,extra2);

                }
                else
                	getPlanetSong(songid,listid, type, extra, extra2,volume,extra5);
            }
            else
            {
                String params=getParamsForFormat(format);
                Logger.LogMessage(1,"**** Would transcode "+songid+"to "+format+" params="+params+" *****");
                PPMediaPlayer.showHeaderStatus(R.string.TRANSCODING,songid);
                MyByteBuffer bytes=PNPPacket.transCodeMedia(OUR_SERVICE_ID,songid,format.getBytes(),params.getBytes());
                MediaPlayerApp.iExEngine.sendMessage(bytes.array());
                // Registered with FTP session -1; command 111 with status 99 attaches the real
                // session and starts the download.
                downloads.addElement(new DLProgressBlock(songid,-1,listid,type,extra,extra2,format,volume,extra5));
            }
        }
    }
    private void playVideoAfterPublish(byte type,long songid,long listid,long device,long startPos,long playid,short volume,String url)
    {
    	byte ptype=PPMediaPlayer.TYPE_NONE;
    	long[][] list=null;
    	// The media type read here fills the type column of single-item lists below.
    	long mtype=mediaDB.getMediaType(songid);
    	Logger.LogMessage(1,"PVAP type="+type+" song="+songid+" mtype="+mtype+" tid"+listid+" plid"+playid);    	
		switch(type)
        {
		case DL_TYPE_PLAYLIST:
			ptype=PPMediaPlayer.TYPE_PLAYLIST;
			list=mediaDB.getPlaylistMediaIds(listid);
			break;
		case DL_TYPE_ALBUM:
			ptype=PPMediaPlayer.TYPE_ALBUM;
			list=mediaDB.getAlbumMediaIds(listid);
			break;
		case DL_TYPE_ARTIST:
			ptype=PPMediaPlayer.TYPE_ARTIST;
			list=mediaDB.getArtistMediaIds(listid);
			break;
		case DL_TYPE_TRANSFER_FROM_DEVICE:
		{
			// The remote device is paused first, and the offset counts the seconds since the
			// stored start time, so the stream picks up where the remote left off.
			if (device!=-1)
	        	sendPauseMedia(device);
			list=getTransferedSongList(songid,playid);
            	Date dt=new Date();
	        	long secs=dt.getTime()/1000;
	        	int offset=(int)(secs-startPos);
	        	Logger.LogMessage(1, "Downloaded transfer song pausing media on "+device+" offset is "+offset);
	            PPMediaPlayer.setNewPlanetListAndStream(PPMediaPlayer.TYPE_TRANSFER,playid,list,songid,offset,volume,url);
	          return;
		}
		case DL_TYPE_ALL:
			ptype=3;
			list=mediaDB.getAllMedia(listid);
			break;
		case DL_TYPE_INDIVIDUAL:
		{
			// A one-row list of [songid, type], where the type is forced to 2 unless
			// PlanetMediaPlayer.STREAM_AUDIO is set.
			int[] dims={1,2};
			list=(long[][])Array.newInstance(long.class, dims);
			list[0][0]=songid;
			if (PlanetMediaPlayer.STREAM_AUDIO)
				list[0][1]=mtype;
			else
				list[0][1]=2;
			break;
		}
		case DL_TYPE_STREAM_WITH_OFFSET:
		{
			// In this branch volume carries a flag: 1 plays at once, any other value only prepares
			// the stream at the offset and returns.
			boolean start=(volume==1);
        	Date dt=new Date();            	
        	long secs=dt.getTime()/1000;
        	int offset=(int)(secs-startPos);
        	Logger.LogMessage(1,"start="+start+" offset is "+offset);
        	int[] dims2={1,2};
			list=(long[][])Array.newInstance(long.class, dims2);
			list[0][0]=songid;
			if (PlanetMediaPlayer.STREAM_AUDIO)
				list[0][1]=mtype;
			else
				list[0][1]=2;
			if (!start)
			{
				Logger.LogMessage(1,"Doing prepare ");
				PPMediaPlayer.setNewPlanetListAndPrepare(DL_TYPE_TRANSFER_FROM_DEVICE,listid,list,songid,offset,(short)-1,url);
				return;
			}
			break;
		}
		default:
			break;
		}    
		// Types that set no player type, such as individual items and started offset streams, play
		// as TYPE_VIDEO.
		if (ptype==PPMediaPlayer.TYPE_NONE) ptype=PPMediaPlayer.TYPE_VIDEO;
		Logger.LogMessage(1, "ptype is "+ptype);
		PPMediaPlayer.setNewPlanetListAndStream(ptype, listid, list,songid,true,url);
    }
    /** Just download an item planet media */
    public void justDownload(long songid,boolean AndPlay)
    {
		if(lookForMediaDownload(songid))
        {
			byte type;
            if (AndPlay)
            	type=DL_TYPE_DOWNLOAD_AND_PLAY;
            else
            	type=DL_TYPE_JUST_DOWNLOAD;
            // Listid and extra values are 0, so playSong only needs the song id for these two
            // types.
            getPlanetSong(songid,0,  type,0,0,(short)0,0);
        }
    }
    /** Get the transcoding params to use for the format */
    public static String getParamsForFormat(String format)
    {
    	for (int i=0;i<paramTable.length;i++)
    		if (format.equalsIgnoreCase(paramTable[0][0]))
    			return paramTable[0][1];
    	return "";
    	
    }
   
	public boolean isConnected()
    {
        return engineConnected;
    }
    public boolean conCalled()
    {
    	return mConnCalled;
    }
    long sendCheckFingerprint(byte[] printbin, long songid,long type)
    {
        // The binary fingerprint is sent as the bytes of its hex string; the block remembers the
        // local song and type for handleFingerprint.
        byte[] print=UtilsHex.toHexString(printbin).getBytes();
        MyByteBuffer buf=PNPPacket.checkMediaFingerprint(OUR_SERVICE_ID, print);
        long sess=msgId(buf);
        MediaPlayerApp.iExEngine.sendMessageLeaveSession(buf.array());
        fprints.addElement(new FingerprintBlock(songid,sess,type));
        return sess;
    }
    FingerprintBlock getFingerprintBlock(long sess,boolean remove)
	{
		FingerprintBlock f;
		for (int i=0;i<fprints.size();i++)
		{
			f=fprints.elementAt(i);
			if (f.sessionId==sess)
			{
				if (remove) fprints.removeElementAt(i);
				return f;
			}
		}
		return null;
	}
	private void handleFingerprint(long sess,FingerprintResult res)
	{
        FingerprintBlock f=getFingerprintBlock(sess,true);
        if (f!=null)
        {
            // Exactly one match records the local file as that server item's local name and
            // reports 100; no match uploads the file; several matches only consume the block.
            if (res.myMedia.length==1)
            {
                Logger.LogMessage(1,  "Matched local "+f.type+":"+f.songId+" with "+res.myMedia[0].mediaId);
                String local=PPMediaPlayer.gatherer.getData(f.songId,f.type);
                mediaDB.updateLocalName(res.myMedia[0].mediaId, local);
                MediaLibraryListViewLayout.SongProgress p=new MediaLibraryListViewLayout.SongProgress(f.songId,100,true);
                dispatchEvent(MediaService.EVENT_PROGRESS,p);
            }
            else if (res.myMedia.length==0)
            {
                String fdata=PPMediaPlayer.gatherer.getData(f.songId,f.type);
                Logger.LogMessage(1, "Would upload "+fdata);
            	uploadMedia(fdata,f.songId,f.type,-1,-1);
            }
        }
	}
   
    /** Ask for the web addresses of an item before streaming it */
    public void handleVideoPublishCheck(long songid,long listid, byte type,long pid, long dev, short vol,long offset)
	{
    	// mediaDB stores the UUID as hex, converted back to bytes for the URL-list request.
    	String uuid=mediaDB.getUUID(songid);
		Date dt=new Date();
        long secs=dt.getTime()/1000;
		// the answer can come back before getMediaURLList returns: the reader waits on publishChecks until the check is kept
		synchronized (publishChecks)
		{
			long sess=getMediaURLList(UtilsHex.fromHexString(uuid));
			addPublishCheckBlock(songid,sess,listid,type, pid,dev, vol, secs-offset);
		}
	}
    
    public static boolean shouldStream(long mtype)
    {
    	// Type 2 always streams, type 1 only when PlanetMediaPlayer.STREAM_AUDIO is set, and every
    	// other type is downloaded.
    	return (mtype==2 || (mtype==1 && PlanetMediaPlayer.STREAM_AUDIO));
    }
    
    
    /** Check if video is the format accepted by us. format is file extension*/
    public static String checkVideoFormat(String filename)
    {
    	String ext=MyFile.fileExtension(filename);
    	String[] ourf=MediaPlayerApp.getVideoFormats();
    	// The extension is checked against the app's video formats by
    	// PlanetMediaDBAdapter.checkVideo, whose result is returned as is.
    	return PlanetMediaDBAdapter.checkVideo(ext, ourf);
    }
    public class MediaBinder extends Binder
    {
    	MediaService getService()
    	{
    		// Lets a bound client reach this instance directly.
    		return MediaService.this;
    	}
    }  
    /** Tracks a pending download */
    class DLProgressBlock
	{
		long songId;
		long sessionId;
		long listid;
		long extraId; // could be device id
        long extra2; // start time for offset calculation
        String extra3; // transcode format
        short extra4; // volume
        long extra5; // playlist id
		byte type; // type of download
		DLProgressBlock(long song, long sess,long id,byte t, long e,long e2,String e3,short e4, long e5)
		{
			songId=song;
			sessionId=sess;
			listid=id;
			type=t;
			extraId=e;
            extra2=e2;
            extra3=e3;
            extra4=e4;
            extra5=e5;
		}
	}
    /** Class holding link info */
    class MediaLinkItem
    {
    	byte type;
    	long id;
    	String name;
    	long device;
    	long devSessionId;
    	long localId;
    	long mediaType;
    	MediaLinkItem(byte type, long id,String name,long dev,long devSess,long lid,long m)
    	{
    		this.type=type;
    		this.id=id;
    		this.name=name;
    		this.device=dev;
    		this.devSessionId=devSess;
    		this.localId=lid;
    		this.mediaType=m;
    	}
    	
    }
    /**
     * Everything needed to start playback once a publish or URL-list answer arrives for sessionId.
     */
    class PublishCheckBlock
    {
    	long songId;
		long sessionId;
		long listid;
		long device;
        short volume;
        /**
         * Start time in seconds, current time minus the requested offset; playVideoAfterPublish
         * subtracts it from the time of the answer.
         */
        long offset;
		byte type; // type of playing
		long playlist;
		PublishCheckBlock(long song, long sess,long lid,byte t, long pid,long dev, short v,long off)
		{
			songId=song;
			sessionId=sess;
			listid=lid;
			type=t;
			playlist=pid;
			device=dev;
			volume=v;
			offset=off;
		}
    } 
    /**
     * Links a fingerprint check session to the local song and media type that produced it.
     */
    class FingerprintBlock
    {
    	long songId;
		long sessionId;
        long type;
		FingerprintBlock(long song, long sess,long tp)
		{
			songId=song;
			sessionId=sess;
			type=tp;
		}
    }
    /** for keeping track of uploads */
    class ULProgressBlock
    {
    	long songId;
    	long sessionId;
        long device;
        long devSessionId;
        long type; // media type
    	ULProgressBlock(long song, long sess, long tp,long dev,long devSess)
    	{
    		songId=song;
    		sessionId=sess;
            type=tp;
            device=dev;
            devSessionId=devSess;
    	}
    }
    /** Pending playlist update */
	class PlaylistBlock
	{
		/**
		 * Pairs a playlist update session with the info that was sent.
		 */
		long sessionId;
		PlaylistInfo info;
		PlaylistBlock(long session,PlaylistInfo i)
		{
			sessionId=session;
			info=i;
		}
	}
	public void sendGetSpecificDeviceMediaInfoResponse(long sessionId, long device, DeviceMediaInfo d) 
	{
		// Answer to command 136 with the info the gatherer found for the requested device media
		// id.
		MyByteBuffer bytes=PNPPacket.getGetSpecificDeviceMediaInfoResponse(OUR_SERVICE_ID,sessionId,device,d);		
		MediaPlayerApp.iExEngine.sendMessageLeaveSession(bytes.array());		
	}
    public void sendUploadDeviceMediaResponse(long sessionId, long device, DeviceMediaStatus d) 
    {
        MyByteBuffer bytes=PNPPacket.getUploadDeviceMediaResponse(OUR_SERVICE_ID,sessionId,device,d);		
        MediaPlayerApp.iExEngine.sendMessageLeaveSession(bytes.array());
    }
    public void sendGetDeviceMediaAlbumArtResponse(long sessionId, long device,byte[] id, byte[] data) 
	{  
        MyByteBuffer bytes=PNPPacket.getGetDeviceMediaAlbumArtResponse(OUR_SERVICE_ID,sessionId,device,id,data);		
		MediaPlayerApp.iExEngine.sendMessageLeaveSession(bytes.array());
	}
	private void sendGetSpecificMediaInfo(long mid) 
	{
		MyByteBuffer bytes=PNPPacket.getSpecificMedia(OUR_SERVICE_ID,mid);		
		MediaPlayerApp.iExEngine.sendMessage(bytes.array());
		
	}
	/** true if no download of the item is pending */
	private boolean lookForMediaDownload(long songid)
	{
		// Matches any block with this song id, including transcodes still waiting with session -1.
		boolean ret=true;
		for (int i=0;i<downloads.size();i++)
        {
            DLProgressBlock v=downloads.elementAt(i);
            Logger.LogMessage(1, "Download "+i+" is "+v.songId+" "+v.type);
            if (v.songId==songid)
    		{
    			ret=false;
    			Logger.LogMessage(1, "Song "+songid+" ignored duplicate");
    			break;
    		}
        }
		return ret;
	}
    /** Save a play request for an unknown item while media is still loading */
    private void handleUnknownPlayMedia(PlayMediaObjectBlock b,long session, long device)
    {
            // A request is saved only while the sync runs; after completion an unknown item is
            // dropped because the full list has already arrived.
            if (initState!=STATE_COMPLETE)
            {
                Logger.LogMessage(1,"Unknown media item"+b.mediaId+" saving");
                saveRequest=b;
                saveSession=session;
                saveDevice=device;
            }
            else
            {
                Logger.LogMessage(1,"Unknown media item"+b.mediaId+" state ="+initState);
            }
    }
	
    /** Handle a saved play request */
    private void handleSavedRequest()
    {
        // handlePlayMediaObject clears saveRequest first, so a still-unknown item is not saved
        // again now that the sync is complete.
        if (saveRequest!=null)
        {
            Logger.LogMessage(1,"Handling saved request "+saveRequest.mediaId+" saving");
            handlePlayMediaObject(saveRequest,saveSession,saveDevice);
        }
    }
	private void handlePlayMediaObject(PlayMediaObjectBlock b, long sessionId, long deviceId)
    {
        Logger.LogMessage(1, "Being asked to play "+b.getLocalMediaIdString()+" id "+b.mediaId+" from "+b.timeOffset+" context is "+b.context +" plid is "+b.playlistId);
        saveRequest=null;
    	if (b.context==0 || b.context==1)
        {
            // One second is added to the remote offset. Contexts 0 and 1 address server media ids;
            // any other context addresses a media id local to this device.
            if (!playPlanetSong(b.mediaId,sessionId,deviceId,(int)b.timeOffset+1,b.volume,b.playlistId))
        		handleUnknownPlayMedia(b,sessionId,deviceId);
                            
        }

        else
        	playLocalSong(b.getLocalMediaId(),sessionId,deviceId,(int)b.timeOffset+1,b.volume,b.getLocalPlaylistId());
    }
	public boolean playLocalSong(byte[] song, long sessionId,long device,int offset,short volume,byte[] playList)
	{
        long songId,type;
        songId=DeviceMediaInfo.getDeviceMediaId(song);
        type=DeviceMediaInfo.getDeviceMediaType(song);
        boolean ret;
		// -1 from getDeviceMediaId means the id could not be read; false is returned and no status
		// is sent.
		if (songId!=-1)
		{
            
            int dim[]={1,2};
            long[][] songs=(long[][])Array.newInstance(long.class, dim);
            songs[0][0]=songId;
            songs[0][1]=type;
            Logger.LogMessage(1, "Playing local media "+songId+" type "+songs[0][1]);
            PPMediaPlayer.setNewList(PPMediaPlayer.TYPE_INDIVIDUAL,0,songs,songId,offset,volume);
            sendMediaPlayerStatus((short)0,sessionId,device);
            ret=true;
		}
        else
            ret=false;
        return ret;
    }
    /** for sending reports on ftp uploads to remote devices */
	public void sendUploadResponse(long sessionId, long device, byte[] dmid, long planetMediaId, short stat)
	{
		// Wraps the device media id, server media id and status for the command sent to the device
		// that asked for the upload.
		DeviceMediaStatus d=new DeviceMediaStatus(dmid,planetMediaId,stat);
		sendUploadDeviceMediaResponse(sessionId, device,d);
	}
    private void handleDeviceMediaBlock(DeviceMediaInfoResult d, long device)
    {
        int i;
        boolean ret;
        String unknown=MediaPlayerApp.getResourceString(R.string.UNKNOWN);
        for (i=0;i<d.media.length;i++)
        {
            // Artwork is checked only for items createMedia reports as added; deviceMediaType is
            // the type chosen by requestDeviceMedia.
            ret=deviceDB.createMedia(d.media[i],unknown,deviceMediaType);
            if (ret)
                checkForDeviceMediaArtwork(device,d.media[i].deviceMediaId);
        }
        // The offset advances by the items received, and another request goes out while it is
        // below maxSize.
        deviceMediaId+=d.media.length;
        if (deviceMediaId<d.maxSize)
            sendGetDeviceMediaInfo(device,deviceMediaId,NUM_DEVICE_MEDIA+deviceMediaId,deviceMediaType);
    }
    public void requestDeviceMedia(long device,long type)
    {
        deviceMediaType=type;
        // deviceDB is recreated on every request, so the device list always starts empty.
        startDeviceDB();
        deviceMediaId=0;
        sendGetDeviceMediaInfo(device,deviceMediaId,NUM_DEVICE_MEDIA+deviceMediaId,type);
    }
    public void startDeviceDB()
    {
        // The previous device database is closed before a new adapter replaces it.
        if (deviceDB!=null)
            deviceDB.close();
        deviceDB=new DeviceMediaDBAdapter(MediaPlayerApp.getContext());
        deviceDB.start();
        Logger.LogMessage(1, "Opened db "+mediaDB);
    }
    /** Play a device media */
    public void sendPlayDeviceMedia(long device,String deviceId)
    {
        PlayMediaObjectBlock p=new PlayMediaObjectBlock(deviceId.getBytes(),null,0,0,(short)0,(short)PPMediaPlayer.getVolume());
        // After the play request is sent the local player is set up for remote playback with a
        // duration of 1.
        if (p!=null)
        {
            sendPlayMediaObject(p,device);
            int duration=1;
            PPMediaPlayer.setupRemoteDevicePlay(duration);
        }
        
    }
    /** convert device id into a valid name */
    private String makeArtworkName(byte[] deviceId,long device)
    {
       	String replaced=Utils.removeBadChars(new String(deviceId),replaceChars,'_');
		// The file name is "bm" + cleaned id + "_" + device + ".dat", e.g. "bmx1_7.dat" for
		// cleaned id "x1" and device 7, so the same item on different devices gets different
		// files.
		String fname="bm"+replaced+"_"+device+".dat";
        return fname;
    }
    /** Write out device media artwork and dispatch an event */
    private void handleDeviceArtwork(byte[] deviceId,byte[] datab,long device)
    {
        // Empty or missing artwork is ignored, so no event is sent for it.
        if (datab==null || datab.length==0)
            return;
        String fname=makeArtworkName(deviceId,device);
        String name=MediaPlayerApp.saveTemp(fname, datab);
        if (name!=null)
        {
            Logger.LogMessage(1, "media "+new String(deviceId)+" saved with name "+name);
            deviceDB.updateArtworkName(deviceId,name);
            dispatchEvent(EVENT_DEVICE_ARTWORK,new Long(device));
        }
        else
            Logger.LogMessage(1, "media "+new String(deviceId)+" not saved with "+name);
    }  
    /** Check if we have a temp file and download if necessary */
     private void checkForDeviceMediaArtwork(long device,byte[] deviceId)
     {
         String fname=makeArtworkName(deviceId,device);
         String saveName;
         // A temp file already saved under this name is reused and no request goes to the device.
         if ((saveName=MediaPlayerApp.haveTempFile(fname))!=null)
            deviceDB.updateArtworkName(deviceId,saveName);
         else
         {
             Logger.LogMessage(1, "Gettting media for item "+new String(deviceId));
             sendGetDeviceMediaArtwork(device,deviceId);
         }
    }
  
    PublishCheckBlock getPublishBlock(long sess,boolean remove)
	{
		PublishCheckBlock p;
		for (int i=0;i<publishChecks.size();i++)
		{
			p=publishChecks.elementAt(i);
			if (p.sessionId==sess)
			{
				// With remove set to true the block is consumed, so a duplicate answer for the
				// same session finds nothing.
				if (remove) publishChecks.removeElementAt(i);
				return p;
			}
		}
		return null;
	}
    private void addPublishCheckBlock(long song, long sess,long lid,byte t, long pid,long dev, short v,long off)
    {
    	publishChecks.addElement(new PublishCheckBlock(song,sess,lid,t,pid,dev,v,off));
    }
    /** Export a media object to the web for 30 days. Returns the session id */
    public long exportObjectToWeb(short type, byte[] uuid, String Message, String pin,  boolean usepin, boolean usetls)
    {
        Date dt=new Date();
        // Expiry is the current time plus 30 times MS_PER_DAY, converted to JulianDateTime.
        dt.setTime(dt.getTime()+JulianDateTime.MS_PER_DAY*30);
        JulianDateTime expiry=JulianDateTime.fromDate(dt);
        short auth;
        if (usepin) auth=1; else auth=0;
        short tls;
        if (usetls) tls=1; else tls=0;
        // pin.getBytes is called even when usepin is false, so pin must not be null.
        MyByteBuffer pkt=PNPPacket.getExportObjectToWeb(OUR_SERVICE_ID,type,uuid,expiry,auth,pin.getBytes(),Message,tls);
        MediaPlayerApp.iExEngine.sendMessageLeaveSession(pkt.array());
		return msgId(pkt);
    }
    public long getMediaURLList(byte[] uuid)
    {
        // The returned session keys the publish block that waits for the 0x0081 answer.
        MyByteBuffer pkt=PNPPacket.getMediaURLList(OUR_SERVICE_ID,uuid);
        MediaPlayerApp.iExEngine.sendMessageLeaveSession(pkt.array());
		return msgId(pkt);
    }
}
