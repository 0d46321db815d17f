/*
 * Stand-in for the cocos2d-x engine's renderer (the engine is not part of this project): it draws
 * nothing.
 */
package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer implements GLSurfaceView.Renderer {
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
	}

	/**
	 * The engine's renderer draws each frame here.
	 */
	public void onDrawFrame(GL10 gl) {
	}
}
