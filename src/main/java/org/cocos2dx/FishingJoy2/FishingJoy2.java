/*
 * Entry activity; onCreate only defers to FishingJoyActivity, adding no behavior.
 */
package org.cocos2dx.FishingJoy2;

import android.os.Bundle;

public class FishingJoy2 extends FishingJoyActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
}
