/*
 * Carries one button click so that a later run can forward its button index and tag to the native
 * click callback.
 */
package org.cocos2dx.lib;

final class ButtonClickRunnable implements Runnable {

    final ButtonClickData clickData;

    ButtonClickRunnable(ButtonClickData clickData) {
        this.clickData = clickData;
    }

    @Override
    public final void run() {
        NativeWrapper.nativeClickedButtonAtIndex(this.clickData.buttonIndex, this.clickData.tag);
    }
}
