package gr.RaldeBex;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;

import com.Zenvodor.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs an APK through the platform's package installer and tells the listener the outcome:
 * 1 for success, else the installer's status negated.
 */
public class ApplicationManager
{
	private static final String ACTION_INSTALLED = "gr.RaldeBex.ApplicationManager.INSTALLED";

	Activity activity;
	OnInstalledPackage listener;

	public ApplicationManager(Activity a)
	{
		activity = a;
	}

	public void setOnInstalledPackaged(OnInstalledPackage l)
	{
		listener = l;
	}

	public void installPackage(File apk) throws java.io.IOException
	{
		Logger.LogMessage(1, "Installing "+apk);
		PackageInstaller pi = activity.getPackageManager().getPackageInstaller();
		int id = pi.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
		PackageInstaller.Session session = pi.openSession(id);
		try (InputStream in = new FileInputStream(apk);
				OutputStream out = session.openWrite(apk.getName(), 0, apk.length()))
		{
			byte[] buf = new byte[65536];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			session.fsync(out);
		}
		catch (java.io.IOException e)
		{
			session.abandon();
			session.close();
			throw e;
		}
		activity.getApplicationContext().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i)
			{
				int status = i.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
				if (status == PackageInstaller.STATUS_PENDING_USER_ACTION)
				{
					// The user must confirm: show the installer's own screen.
					Intent confirm = (Intent) i.getParcelableExtra(Intent.EXTRA_INTENT);
					confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					c.startActivity(confirm);
					return;
				}
				c.unregisterReceiver(this);
				if (listener != null)
					listener.packageInstalled(i.getStringExtra(PackageInstaller.EXTRA_PACKAGE_NAME),
							status == PackageInstaller.STATUS_SUCCESS ? 1 : -status);
			}
		}, new IntentFilter(ACTION_INSTALLED), Context.RECEIVER_NOT_EXPORTED);
		Intent result = new Intent(ACTION_INSTALLED).setPackage(activity.getPackageName());
		session.commit(PendingIntent.getBroadcast(activity, id, result,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE).getIntentSender());
		session.close();
	}
}
