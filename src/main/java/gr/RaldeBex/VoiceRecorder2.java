package gr.RaldeBex;

import android.media.MediaRecorder;

/**
 * Records AAC, for the models whose AMR recording fails.
 */
public class VoiceRecorder2 extends VoiceRecorderBase
{
	public VoiceRecorder2()
	{
		super("aac", MediaRecorder.OutputFormat.AAC_ADTS, MediaRecorder.AudioEncoder.AAC);
	}
}
