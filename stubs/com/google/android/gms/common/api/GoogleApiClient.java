/*
 * Stand-in for Play services' GoogleApiClient (not served by any registry here):
 * connecting signs the player in at once.
 */
package com.google.android.gms.common.api;

public class GoogleApiClient {
    private boolean connected;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
