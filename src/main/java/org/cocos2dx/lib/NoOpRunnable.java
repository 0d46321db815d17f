/*
 * Runnable whose run does nothing; it keeps the adapter that posted it but never reads it.
 */
package org.cocos2dx.lib;

final class NoOpRunnable implements Runnable {

    final PBMoreGameAdapter adapter;

    NoOpRunnable(PBMoreGameAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    final public void run() {
    }
}
