package com.velravik.life;

import android.app.Notification;
import android.app.Service;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/**
 * The host's Service as Android runs it: startForeground with id 0 leaves the service in the background (the
 * platform asks for a notification only for a non-zero id), where Robolectric's shadow reads the null notification.
 * Named in src/test/resources/robolectric.properties, so every test and the start share it.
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
