/*
 * Holds a completed transaction's id and, when run, passes it to the native completion callback.
 */
package org.cocos2dx.lib;

final class CompleteTransactionRunnable implements Runnable {

    private final String completedTransactionId;

    CompleteTransactionRunnable(String completedTransactionId) {
        this.completedTransactionId = completedTransactionId;
    }

    @Override
    public final void run() {
        NativeWrapper.nativeDidCompleteTransaction(this.completedTransactionId);
    }
}
