/*
 * Stand-in for Google Cloud Messaging (com.google.android.gms.gcm.GoogleCloudMessaging), which no
 * registry serves and no server answers here: a registration gets a new id of its own, and an
 * upstream message goes nowhere.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	/**
	 * Random id, unlike GCM's server-issued one.
	 */
	public String register(String... senderIds) throws IOException {
		return UUID.randomUUID().toString();
	}

	public void send(String to, String msgId, Bundle data) throws IOException {
	}
}
