package gr.RaldeBex;

import android.media.MediaRecorder;

import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;

import java.io.File;
import java.io.FileInputStream;

/**
 * Records the microphone through MediaRecorder into a file named for the format
 * (record.<format> in the app's folder); getData reads the finished recording back.
 */
public abstract class VoiceRecorderBase
{
	MediaRecorder recorder;
	String file;
	String format;
	int outputFormat, encoder;

	VoiceRecorderBase(String aFormat, int aOutputFormat, int aEncoder)
	{
		format = aFormat;
		outputFormat = aOutputFormat;
		encoder = aEncoder;
		file = MyFile.fullZenvodorName("record."+format);
	}

	/** False when the recorder could not start. */
	public boolean startRecording()
	{
		try
		{
			new File(file).delete();
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(outputFormat);
			recorder.setAudioEncoder(encoder);
			recorder.setOutputFile(file);
			recorder.prepare();
			recorder.start();
			return true;
		}
		catch (Exception e)
		{
			Logger.LogMessage(1, "Record start threw "+e.toString());
			release();
			return false;
		}
	}

	public void stopRecording()
	{
		if (recorder != null)
		{
			try
			{
				recorder.stop();
			}
			catch (Exception e)
			{
				// Stopping straight after start leaves no valid recording.
				Logger.LogMessage(1, "Record stop threw "+e.toString());
			}
			release();
		}
	}

	private void release()
	{
		if (recorder != null)
			recorder.release();
		recorder = null;
	}

	/** The recording's bytes, or null when there is none. */
	public byte[] getData()
	{
		File f = new File(file);
		if (!f.exists() || f.length() == 0)
			return null;
		try
		{
			byte[] data = new byte[(int) f.length()];
			FileInputStream in = new FileInputStream(f);
			int got = 0, n;
			while (got < data.length && (n = in.read(data, got, data.length - got)) > 0)
				got += n;
			in.close();
			return data;
		}
		catch (Exception e)
		{
			Logger.LogMessage(1, "Record read threw "+e.toString());
			return null;
		}
	}

	public String getFile()
	{
		return file;
	}

	public String getRecordFormat()
	{
		return format;
	}
}
