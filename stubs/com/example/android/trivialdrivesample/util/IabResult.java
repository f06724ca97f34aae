// Stand-in for the in-app billing helper's result (no billing service is rebuilt).
package com.example.android.trivialdrivesample.util;

public class IabResult {
    public static final int OK = 0;
    public static final int ERROR = 6;

    private final int response;
    private final String message;

    /**
     * Keeps the message as given; the billing sample's IabResult appends the response code's
     * description to it.
     */
    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
