/*
 * Pairs a pressed button's index with its dialog's tag as one value that cannot change after
 * construction.
 */
package org.cocos2dx.lib;

/**
 * The button a dialog reports to the native game: its index and the dialog's tag.
 */
final class ButtonClickData {
    final int buttonIndex;
    final int tag;

    ButtonClickData(int buttonIndex, int tag) {
        this.buttonIndex = buttonIndex;
        this.tag = tag;
    }
}
