/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity (the engine is not part of this project).
 * It holds the game's GL view and ends the game through onTerminteProcess() when the activity is
 * finished, as the engine does when the game exits. It renders nothing and sets no content view.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	protected Cocos2dxGLSurfaceView mGLSurefaceView;

	/** Called by the engine when the game's process ends. */
	public void onTerminteProcess() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (isFinishing()) {
			onTerminteProcess();
		}
	}
}
