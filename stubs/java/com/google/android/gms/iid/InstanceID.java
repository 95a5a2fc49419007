/*
 * Stand-in for Google Play Services' InstanceID (GCM), which no registry here serves. Only what
 * the SDK calls: getInstance(Context) and getToken(String, String). A token is made here from an
 * id kept for this app install, the sender and the scope; no Google server is asked.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class InstanceID {

    private final Context context;

    private InstanceID(Context context) {
        this.context = context.getApplicationContext();
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope) {
        SharedPreferences preferences = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
        String installId = preferences.getString("installId", null);
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            preferences.edit().putString("installId", installId).apply();
        }
        return UUID.nameUUIDFromBytes((installId + "|" + authorizedEntity + "|" + scope).getBytes()).toString();
    }
}
