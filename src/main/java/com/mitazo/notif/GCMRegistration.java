package com.mitazo.notif;

import android.content.Context;

/**
 * Interface for notification class.
 *
 */
public interface GCMRegistration {
    /**
     * This method returns token id
     *
     * @param context
     * @return token
     */
    String getToken(Context context);
}
