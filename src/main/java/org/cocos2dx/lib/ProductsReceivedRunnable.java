/*
 * Carries the product list as a JSON string and hands it to the native product callback when run.
 */
package org.cocos2dx.lib;

final class ProductsReceivedRunnable implements Runnable {

    private final String productJson;

    ProductsReceivedRunnable(String productJson) {
        this.productJson = productJson;
    }

    @Override
    public final void run() {
        NativeWrapper.nativeDidReceivedProducts(this.productJson);
    }
}
