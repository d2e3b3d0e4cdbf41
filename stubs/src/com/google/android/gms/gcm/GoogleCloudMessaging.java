// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Google Play Services GCM): no push
// service is reached; register() returns a registration token made on the device (kept in its
// preferences, so it stays the same), and getMessageType reads a received push intent.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	private final Context context;

	private GoogleCloudMessaging(Context c) {
		context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0)
			throw new IOException("MISSING_SENDER");
		SharedPreferences p = context.getSharedPreferences("gcm_standin", Context.MODE_PRIVATE);
		String key = "token:" + String.join(",", senderIds);
		String token = p.getString(key, null);
		if (token == null) {
			token = UUID.randomUUID().toString();
			p.edit().putString(key, token).commit();
		}
		return token;
	}

	/** The type of a received push intent (a plain message when it names none), else null. */
	public String getMessageType(Intent intent) {
		if (intent == null || !RECEIVE.equals(intent.getAction()))
			return null;
		String type = intent.getStringExtra("message_type");
		return type == null ? MESSAGE_TYPE_MESSAGE : type;
	}
}
