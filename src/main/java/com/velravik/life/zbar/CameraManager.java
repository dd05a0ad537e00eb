package com.velravik.life.zbar;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import java.io.IOException;
import java.util.List;

/**
 * Opens and releases the back camera for the QR scanners and picks its preview size: the largest
 * supported size not wider than 1280 pixels.
 */
public class CameraManager {
    private static final int MAX_PREVIEW_WIDTH = 1280;
    private final Context mContext;
    private Camera mCamera;
    private Point mCameraResolution;

    public CameraManager(Context context) {
        mContext = context;
    }

    /** Opens the camera and sets its preview size; IOException when there is no camera to open. */
    public synchronized void openDriver() throws IOException {
        if (mCamera != null) {
            return;
        }
        Camera camera;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            throw new IOException("camera cannot be opened", e);
        }
        if (camera == null) {
            throw new IOException("no back camera");
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.width <= MAX_PREVIEW_WIDTH && (best == null || size.width * size.height > best.width * best.height)) {
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            camera.setParameters(parameters);
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        mCameraResolution = new Point(size.width, size.height);
        mCamera = camera;
    }

    public synchronized void closeDriver() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    public Camera getCamera() {
        return mCamera;
    }

    /** The preview size, x the width and y the height (landscape). */
    public Point getCameraResolution() {
        return mCameraResolution;
    }
}
