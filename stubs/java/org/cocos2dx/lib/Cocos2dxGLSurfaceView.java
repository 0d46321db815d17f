/*
 * Stand-in for the cocos2d-x engine's GL view (the engine is not part of this project). It can be
 * inflated from a layout and takes the engine's renderer, but starts no GL thread and draws
 * nothing; queueEvent runs the event at once, since no GL thread runs here.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignores the renderer; the engine's view hands it to setRenderer.
	 */
	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
	}

	@Override
	public void queueEvent(Runnable event) {
		event.run();
	}
}
