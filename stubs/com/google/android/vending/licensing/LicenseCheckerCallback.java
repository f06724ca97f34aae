// Stand-in for the licence check client's callback (no licence server is rebuilt).
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);
}
