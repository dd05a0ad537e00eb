/*
 * Static helpers that turn platform scene types and product types into localized default names,
 * reading strings through the VelravikLife instance. Any type without a case yields null, so
 * callers must handle a missing name.
 */
package com.velravik.life.entity;

import android.content.Context;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.video.sdk.device.constant.ProductType;

public class Scene {
    private static final int HOME_SCENE = R.string.home_scene;
    private static final int OUTTING_SCENE = R.string.outting_scene;
    private static final int SLEEP_SCENE = R.string.sleep_scene;

    private static final int DOOR_BELL = R.string.dev_type_doorbell;
    private static final int CAMERA = R.string.dev_type_video;

    /**
     * A null scene throws on getType, and LEAVE_HOME maps to the outting_scene string.
     */
    public static String getDefaultSceneName(com.velravik.video.sdk.platform.entity.Scene scene) {
        Context context = VelravikLife.getInstance();
        String str = null;
        switch (scene.getType()) {
            case AT_HOME:
                str = context.getString(R.string.home_scene);
                break;
            case SLEEP:
                str = context.getString(R.string.sleep_scene);
                break;
            case LEAVE_HOME:
                str = context.getString(R.string.outting_scene);
                break;
        }
        return str;
    }

    /**
     * Switching on a null type throws NullPointerException, as Java does for any enum switch.
     */
    public static String getDefaultSmartDeviceTypeName(ProductType type) {
        String str = null;
        Context context = VelravikLife.getInstance();
        switch (type) {
            case DOORBELL:
                str = context.getString(R.string.dev_type_doorbell);
                break;
            // This label is the ProductType constant, not the private CAMERA field above, since
            // enum case labels name constants of the switched type.
            case CAMERA:
                str = context.getString(R.string.dev_type_video);
        }
        return str;
    }
}
