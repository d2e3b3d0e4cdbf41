/*
 * Routes broadcasts by action name, compared case-insensitively. Info broadcasts set the activity
 * status text. A boot broadcast sets a flag that later media-mount broadcasts log. Airplane-mode
 * and connectivity changes go to the engine. Package added and removed broadcasts become an engine
 * event and an installed-app notification. Each engine call is skipped when no engine exists, and
 * unknown actions are only logged.
 */
package gr.RaldeBex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.Zenvodor.Logger;

public class EngineBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Static so it outlives this receiver instance; it is set on boot and read only by the
	 * media-mount log line.
	 */
	private static boolean rebooted = false;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null) {
			if (action.equalsIgnoreCase(EngineService.BROADCAST_INTENT)) {
				String msg = intent.getStringExtra("Information");
				ZenvodorActivity.setStatusText(msg);
			} else if (action.equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")) {
				Log.d("EBR", "Starting app from reboot");
				rebooted = true;
			} else if (action.equalsIgnoreCase(Intent.ACTION_MEDIA_MOUNTED)) {
				Log.d("EBR", "Media mounted reboot=" + rebooted);
			} else if (action.equalsIgnoreCase("android.intent.action.AIRPLANE_MODE")) {
				if (ZenvodorApp.getEngine() != null) {
					ZenvodorApp.getEngine().handleAircraftModeChange();
				}
			}  else if (action.equalsIgnoreCase("android.net.conn.CONNECTIVITY_CHANGE")) {
				Logger.LogMessage(1,"Got connectivity change");
				if (ZenvodorApp.getEngine() != null) {
					// A connectivity change that carries no network info extra is ignored.
					NetworkInfo info = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
					if (info != null) {
						ZenvodorApp.getEngine().handleConnectivityChange(info);
					}
				}
			} else if (action.equalsIgnoreCase("android.intent.action.PACKAGE_ADDED")) {
				sendEvent(intent, true);
			} else if (action.equalsIgnoreCase("android.intent.action.PACKAGE_REMOVED")) {
				sendEvent(intent, false);
			} else {
				Logger.LogMessage(1,"Got intent " + action);
			}
		}
	}

	private void sendEvent(Intent intent, boolean added) {
		if (intent != null) {
			// EXTRA_REPLACING is true when the add or remove is part of a package update; it
			// defaults to false when absent.
			boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

			// Defaults to -1 when the broadcast carries no UID.
			int uuid = intent.getIntExtra(Intent.EXTRA_UID, -1);
			Uri data  = intent.getData();
			if (data != null) {
				String name = data.toString();
				if (name != null) {
					// Strips the 8-character scheme prefix, so "package:foo.bar" becomes
					// "foo.bar".
					if (name.startsWith("package:")) name = name.substring(8);
					if (added) {
						Logger.LogMessage(1,  "Application " + name + " added");
					} else {
						Logger.LogMessage(1,  "Application " + name + " removed");
					}
					if (ZenvodorApp.getEngine() != null) {
						AppListActivity.PackageInstallNotification ap = new AppListActivity.PackageInstallNotification(name, uuid, added, replacing);
						// Event 43: application install notification
						ZenvodorApp.getEngine().dispatchEvent((byte) 43, ap);
						ZenvodorApp.getEngine().handleInstalledAppNotification(name, added);
					}
				}
			}
		}
	}
}
