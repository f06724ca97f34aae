// Stand-in for the licence check client (no licence server is rebuilt): it always refuses, later,
// as the server's answer does.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;

public class LicenseChecker {
    public static final int NOT_LICENSED = 1;

    private final Handler handler;

    public LicenseChecker(Context context, String publicKey) {
        handler = new Handler(context.getMainLooper());
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        handler.post(() -> callback.dontAllow(NOT_LICENSED));
    }
}
