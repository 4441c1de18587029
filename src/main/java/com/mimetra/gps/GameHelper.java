/*
 * Wraps one GoogleApiClient, built from the activity's application context, and turns its
 * connection events into onSignInSucceeded2 or onSignInFailed2 calls on the registered
 * SignInCallback. The owning activity drives it: connect(activity) from onStart, disconnect() from
 * onStop, signIn() when the user asks, and onActivityResult for results with request code
 * RC_RESOLVE. connectOnStart decides whether onStart reconnects; signIn sets it and a cancelled
 * result clears it. Every outcome goes through notifyListener, which drops the event when no
 * callback is set.
 */
package com.mimetra.gps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.mimetra.util.ALog;

/**
 * Keeps the Play Games connection of one Activity and tells its {@link SignInCallback} whether
 * sign-in succeeded. Used through {@link GpsWrapper}.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /** Client flag of the Games API; this helper always requests it. */
    public static final int CLIENT_GAMES = 0x01;

    /** Request code of the sign-in resolution screen. */
    static final int RC_RESOLVE = 9001;

    /**
     * Always includes CLIENT_GAMES, because setClientFlags ORs it in.
     */
    private int requestedClients;
    private GoogleApiClient apiClient;
    /**
     * May be null; events that arrive while it is null are dropped, not queued for later.
     */
    private SignInCallback callback;
    /** Connect on connect(Activity): the auto sign-in setting, then true once the user signs in. */
    private boolean connectOnStart = true;

    public GameHelper(Activity activity, int clientFlags) {
        setClientFlags(clientFlags);
        // The application context keeps the client from holding the activity that built this
        // helper.
        apiClient = new GoogleApiClient(activity.getApplicationContext(), this, this);
    }

    public void setAutoSignIn(boolean autoSignIn) {
        connectOnStart = autoSignIn;
    }

    public void setSignInCallback(SignInCallback callback) {
        this.callback = callback;
    }

    /**
     * Extra API flags for the client; the Games API stays requested whatever is passed.
     */
    public void setClientFlags(int clientFlags) {
        // Example: passing 0x04 stores 0x05, and passing 0 stores 0x01.
        requestedClients = CLIENT_GAMES | clientFlags;
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public boolean isSignedIn() {
        // Reflects the client's live state, so it turns false again after disconnect().
        return apiClient.isConnected();
    }

    /**
     * Starts a sign-in the user asked for; an existing connection reports success at once.
     */
    public void signIn() {
        // Set before connecting, so later onStart calls reconnect even while this attempt is still
        // pending.
        connectOnStart = true;
        if (apiClient.isConnected()) {
            notifyListener(true);
            return;
        }
        // The outcome arrives later through onConnected or onConnectionFailed, not as a return
        // value.
        apiClient.connect();
    }

    /**
     * Called from the Activity's onStart: connects again if the user signed in before (or auto
     * sign-in is on).
     */
    public void connect(Activity activity) {
        // Skips the call when already connected, so repeated onStart calls do not start a second
        // connect.
        if (connectOnStart && !apiClient.isConnected()) {
            apiClient.connect();
        }
    }

    /**
     * Called from the Activity's onStop.
     */
    public void disconnect() {
        apiClient.disconnect();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored, so they can share the activity's
        // onActivityResult.
        if (requestCode != RC_RESOLVE) {
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            // A confirmed resolution simply retries the connection; success is reported from
            // onConnected.
            apiClient.connect();
        } else {
            // The user cancelled the sign-in screen: no more automatic connects.
            connectOnStart = false;
            notifyListener(false);
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (ALog.debugLogEnabled) ALog.logInfo("GameHelper", "onConnected, clients " + requestedClients);
        notifyListener(true);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnects at once, without notifying the callback or limiting retries.
        apiClient.connect();
    }

    @Override
    public void onConnectionFailed(int errorCode) {
        if (ALog.debugLogEnabled) ALog.logInfo("GameHelper", "onConnectionFailed, error " + errorCode);
        // Reports failure without starting any resolution screen.
        notifyListener(false);
    }

    private void notifyListener(boolean success) {
        // Without a callback, the outcome is simply lost; setting one later does not replay it.
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onSignInSucceeded2();
        } else {
            callback.onSignInFailed2();
        }
    }

    public interface SignInCallback {
        void onSignInFailed2();

        void onSignInSucceeded2();
    }
}
