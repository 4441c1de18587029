// Stand-in for Google Play services' GoogleApiClient (the Play Games connection; no Play services
// here). connect() answers on the main looper: connected if a test said sign-in succeeds
// (setTestSignInResult), otherwise a failed connection with SIGN_IN_REQUIRED.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GoogleApiClient {
    public static final int SIGN_IN_REQUIRED = 4;

    static boolean testSignInSucceeds = false;

    public static void setTestSignInResult(boolean succeeds) {
        testSignInSucceeds = succeeds;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        /**
         * Takes a bare error code here; Play services passes a ConnectionResult, whose code for
         * this case is SIGN_IN_REQUIRED (4).
         */
        void onConnectionFailed(int errorCode);
    }

    final Context context;
    final ConnectionCallbacks callbacks;
    final OnConnectionFailedListener failedListener;
    final Handler handler = new Handler(Looper.getMainLooper());
    boolean connected = false;
    boolean connecting = false;

    public GoogleApiClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.context = context;
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                if (testSignInSucceeds) {
                    connected = true;
                    callbacks.onConnected(null);
                } else {
                    failedListener.onConnectionFailed(SIGN_IN_REQUIRED);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
