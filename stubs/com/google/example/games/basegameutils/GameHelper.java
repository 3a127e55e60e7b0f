/*
 * Stand-in for Play Games' BaseGameUtils GameHelper (sample code over Play services, not served by any
 * registry here): connecting signs the player in at once and tells the listener.
 */
package com.google.example.games.basegameutils;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final GameHelperListener listener;
    private final GoogleApiClient apiClient = new GoogleApiClient();
    private boolean connectOnStart = true;

    public GameHelper(GameHelperListener listener) {
        this.listener = listener;
    }

    public void setConnectOnStart(boolean connectOnStart) {
        this.connectOnStart = connectOnStart;
    }

    public void onStart() {
        if (connectOnStart && !apiClient.isConnected()) {
            connect();
        }
    }

    public void onStop() {
        apiClient.disconnect();
    }

    public void reconnectClient() {
        apiClient.disconnect();
        connect();
    }

    private void connect() {
        apiClient.connect();
        listener.onSignInSucceeded();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public boolean isSignedIn() {
        return apiClient.isConnected();
    }
}
