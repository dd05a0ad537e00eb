/*
 * Stand-in for the Huawei push agent's settings (com.huawei.android.pushagent.api.PushManager, not
 * on Maven Central). With no push server there is nothing to switch, so features change nothing.
 */
package com.huawei.android.pushagent.api;

import android.content.Context;

public class PushManager {

    public enum PushFeature {
        LOCATION_BASED_MESSAGE
    }

    public static void enableFeature(Context context, PushFeature feature, boolean enabled) {
    }
}
