// Stand-in for Google Play services' Result: what a call gives back, with its status.
package com.google.android.gms.common.api;

public class Result {
    private final Status status;

    public Result(int statusCode) {
        status = new Status(statusCode);
    }

    public Status getStatus() {
        return status;
    }
}
