/*
 * Keeps a failed transaction's id and, when run, reports it to the native failure callback.
 */
package org.cocos2dx.lib;

final class FailedTransactionRunnable implements Runnable {

    private final String failedTransactionId;

    FailedTransactionRunnable(String failedTransactionId) {
        this.failedTransactionId = failedTransactionId;
    }

    @Override
    public final void run() {
        NativeWrapper.nativeDidFailedTransaction(this.failedTransactionId);
    }
}
