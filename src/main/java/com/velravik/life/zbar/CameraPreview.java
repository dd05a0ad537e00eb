/*
 * Shows the live camera preview in portrait and passes frames and focus results to the given
 * callbacks. The preview starts once the surface has a size and is started again whenever the
 * surface changes.
 */
package com.velravik.life.zbar;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velravik.life.utils.LogUtil;

import java.io.IOException;

/**
 * The camera picture of the QR scanners: shows the preview upright in portrait, hands each
 * preview frame to the callback and keeps the camera focusing.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private final Camera mCamera;
    private final Camera.PreviewCallback mPreviewCallback;
    private final Camera.AutoFocusCallback mAutoFocusCallback;

    public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb,
            Camera.AutoFocusCallback autoFocusCb) {
        super(context);
        mCamera = camera;
        mPreviewCallback = previewCb;
        mAutoFocusCallback = autoFocusCb;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Any failure here is only logged. surfaceChanged sets the display again before the
            // preview starts.
            mCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            LogUtil.e("CameraPreview", "preview display: " + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null || mCamera == null) {
            return;
        }
        try {
            // The preview is stopped so that the orientation, surface and frame callback are all
            // applied before it restarts.
            mCamera.stopPreview();
            // A 90-degree turn shows the landscape sensor picture upright in portrait. Frames
            // given to the callback keep the sensor's orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.setPreviewCallback(mPreviewCallback);
            mCamera.startPreview();
            // Autofocus runs only while the preview is active, so it is started last.
            mCamera.autoFocus(mAutoFocusCallback);
        } catch (IOException | RuntimeException e) {
            LogUtil.e("CameraPreview", "start preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The activity's CameraManager stops and releases the camera.
    }
}
