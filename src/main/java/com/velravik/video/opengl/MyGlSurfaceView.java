/*
 * Sets up a GLSurfaceView that asks for an OpenGL ES 2.0 context in both constructors, as the
 * GLES20 rendering requires.
 */
package com.velravik.video.opengl;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class MyGlSurfaceView extends GLSurfaceView {

	public MyGlSurfaceView(Context context) {
		super(context);
		this.setEGLContextClientVersion(2);
	}

	public MyGlSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setEGLContextClientVersion(2);
	}
}
