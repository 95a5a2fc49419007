/*
 * Stand-in for Google Play Services' GoogleCloudMessaging, which no registry here serves. Only
 * what the SDK calls: INSTANCE_ID_SCOPE, getInstance(Context) and register(String...), which
 * takes its token from the InstanceID stand-in for the given senders.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import com.google.android.gms.iid.InstanceID;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) {
        return InstanceID.getInstance(context).getToken(String.join(",", senderIds), INSTANCE_ID_SCOPE);
    }
}
