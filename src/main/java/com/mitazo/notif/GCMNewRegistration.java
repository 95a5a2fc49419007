/*
 * Fetches a push token through the Google Play services InstanceID API, reached only by
 * reflection. If the classes are absent, or any call fails, the error is printed and null is
 * returned.
 */
package com.mitazo.notif;

import android.content.Context;

import com.mitazo.base.services.GenieContext;

import java.lang.reflect.Method;

/**
 * Class for gcm registration.
 *
 */
public class GCMNewRegistration implements GCMRegistration {

    @Override
    public String getToken(Context context) {
        String senderId = null;
        String token=null;
        try {
            // Falls back to the literal placeholder when GenieContext has no sender id.
            senderId = GenieContext.getInstance(context).getSenderId() != null ? GenieContext.getInstance(context).getSenderId() : "YOUR_GCM_SENDER_ID";
            Class<?> instanceIdClass = Class.forName("com.google.android.gms.iid.InstanceID");
            Class<?> googleCloudMessagingClass = Class.forName("com.google.android.gms.gcm.GoogleCloudMessaging");
            Method instanceMethodId = instanceIdClass.getMethod("getInstance", Context.class);
            // getInstance is static, so the receiver passed to invoke is null.
            Object instanceRef = instanceMethodId.invoke(null, context);
            Method getTokenMethod = instanceIdClass.getMethod("getToken", String.class, String.class);
            // The scope argument is read from the static INSTANCE_ID_SCOPE field of
            // GoogleCloudMessaging.
            token = (String) getTokenMethod.invoke(instanceRef, senderId, googleCloudMessagingClass.getField("INSTANCE_ID_SCOPE").get(null));
            System.out.println("####GCM#####" + token);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // Errors such as linkage failures are caught here too, so no failure escapes this
            // method.
            e.printStackTrace();
        }
        return token;
    }
}
