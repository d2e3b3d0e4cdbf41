package gr.RaldeBex;

/**
 * Told when the camera screen closes and when it has taken a picture (JPEG data, with the
 * caller's extra).
 */
public interface CameraCallback
{
	public void cameraClose();
	public void pictureTaken(byte[] data, Object extra);
}
