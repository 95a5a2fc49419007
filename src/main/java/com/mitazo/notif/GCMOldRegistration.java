/*
 * Gets a push token through the GoogleCloudMessaging register call, reached only by reflection. If
 * the class is missing or a call fails, the error is printed and null is returned.
 */
package com.mitazo.notif;

import android.content.Context;

import com.mitazo.base.services.GenieContext;

import java.lang.reflect.Method;

/**
 * Class for gcm registration.
 *
 */
public class GCMOldRegistration implements GCMRegistration {

    @Override
    public String getToken(Context context) {
        String senderId = null;
        String token=null;
        try {
            senderId = GenieContext.getInstance(context).getSenderId() != null ? GenieContext.getInstance(context).getSenderId() : "YOUR_GCM_SENDER_ID";
            Class<?> gcmClass = Class.forName("com.google.android.gms.gcm.GoogleCloudMessaging");
            Method gcmInstanceMethod = gcmClass.getMethod("getInstance", Context.class);
            // getInstance is static, so invoke takes a null receiver.
            Object gcm = gcmInstanceMethod.invoke(null, context);
            Method gcmRegisterMethod = gcmClass.getMethod("register", String[].class);
            // The (Object) cast makes the array a single varargs argument; without it, invoke
            // would spread its elements as separate arguments.
            token = (String) gcmRegisterMethod.invoke(gcm, (Object) new String[]{senderId});
            System.out.println("####GCM#####" + token);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return token;
    }
}
