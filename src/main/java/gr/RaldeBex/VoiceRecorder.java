package gr.RaldeBex;

import android.media.MediaRecorder;

/**
 * Records AMR narrow band, the chat's default voice format.
 */
public class VoiceRecorder extends VoiceRecorderBase
{
	public VoiceRecorder()
	{
		super("amr", MediaRecorder.OutputFormat.AMR_NB, MediaRecorder.AudioEncoder.AMR_NB);
	}
}
