package com.velravik.life;

import android.app.Notification;
import android.app.Service;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/**
 * The host's Service.startForeground as Android does it: id 0 only leaves the foreground state, with no
 * notification needed (Robolectric's own shadow reads the notification whatever the id).
 */
@Implements(Service.class)
public class ShadowHostService extends ShadowService {

    @Implementation
    @Override
    protected void startForeground(int id, Notification notification) throws Exception {
        if (id != 0) {
            super.startForeground(id, notification);
        }
    }
}
