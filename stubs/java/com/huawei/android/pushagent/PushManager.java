/*
 * Stand-in for the Huawei push agent's token request (com.huawei.android.pushagent.PushManager,
 * not on Maven Central). There is no push server: requestToken makes a token for this app and
 * hands it to the app's PushEventReceiver the way the agent does, as a registration broadcast.
 */
package com.huawei.android.pushagent;

import android.content.Context;
import android.content.Intent;

import com.huawei.android.pushagent.api.PushEventReceiver;

import java.util.UUID;

public class PushManager {
    private static String sToken;

    /** Sends the app's token (made once per process: 32 hex digits) to its PushEventReceiver. */
    public static void requestToken(Context context) {
        synchronized (PushManager.class) {
            if (sToken == null) {
                sToken = UUID.randomUUID().toString().replace("-", "");
                System.out.println("[push stand-in] Huawei token for the app: " + sToken);
            }
        }
        Intent intent = new Intent(PushEventReceiver.ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushEventReceiver.EXTRA_DEVICE_TOKEN, sToken.getBytes());
        context.sendBroadcast(intent);
    }
}
