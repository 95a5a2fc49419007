/*
 * When Google Play services reports a token refresh, starts RegistrationIntentService with an
 * explicit intent that carries no extras.
 */
package com.mitazo.notif;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Listener class for GCM.
 *
 */
public class GenieInstanceIDListenerService extends InstanceIDListenerService {

    /**
     * @see com.google.android.gms.iid.InstanceIDListenerService#onTokenRefresh()
     */
    @Override
    public void onTokenRefresh() {
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
