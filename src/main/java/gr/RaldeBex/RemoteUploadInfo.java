package gr.RaldeBex;

/**
 * Holds the ids of one upload: session, message, destination service and destination device.
 */
public class RemoteUploadInfo
{
	public long sessionId;
	public long msgId;
	public long dstService;
	public long dstDevice;

	public RemoteUploadInfo(long sess, long msg, long dstS, long dstD)
	{
		sessionId = sess;
		msgId = msg;
		dstService = dstS;
		dstDevice = dstD;
	}
}
