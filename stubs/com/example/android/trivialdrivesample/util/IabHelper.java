// Stand-in for the in-app billing helper (no billing service is rebuilt): setup succeeds, the
// inventory holds only what a test added (Inventory.addPurchase), a purchase flow fails. Every
// answer comes later on the main thread, as the service's callbacks do.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private final Handler handler;
    private boolean debug;

    public IabHelper(Context context, String base64PublicKey) {
        handler = new Handler(context.getMainLooper());
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        log("startSetup");
        handler.post(() -> listener.onIabSetupFinished(new IabResult(IabResult.OK, "Setup successful.")));
    }

    /**
     * No setup check here, unlike the sample helper, which throws IllegalStateException before
     * setup finishes.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        log("queryInventoryAsync");
        final Inventory inventory = new Inventory();
        handler.post(() -> listener.onQueryInventoryFinished(new IabResult(IabResult.OK, "Inventory refresh successful."), inventory));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener, String extraData) {
        log("launchPurchaseFlow " + sku);
        handler.post(() -> listener.onIabPurchaseFinished(new IabResult(IabResult.ERROR, "Purchase not available: " + sku), null));
    }

    private void log(String message) {
        if (debug) {
            Log.d("IabHelper", message);
        }
    }
}
