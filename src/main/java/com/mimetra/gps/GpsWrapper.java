/*
 * Wraps a lazily created GameHelper so an activity can sign in to Google Play Games, submit
 * leaderboard scores and open leaderboard screens. The activity must forward its lifecycle:
 * onCreate2 registers this object as the helper's sign-in callback, onStart connects when the API
 * level is supported and internet is available, onStop disconnects and drops the activity, and
 * onActivityResult passes results back to the helper. signIn stores success and failure runnables,
 * which the helper triggers through onSignInSucceeded2 and onSignInFailed2. showLeaderboard relies
 * on this to open a leaderboard only after sign-in succeeds.
 */
package com.mimetra.gps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.mimetra.config.ApiLevelUtil;
import com.mimetra.util.ALog;
import com.mimetra.util.DialogUtil;
import com.mimetra.util.NetworkUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import veldetec.logoquiz.icon.a2048.a100balls.pianotile.R;

public class GpsWrapper implements GameHelper.SignInCallback {
	private GameHelper gamesClient;

	private Activity activity;	
	/**
	 * Used only when the helper is first created; onCreate2 afterwards sets the helper's flags to
	 * 0.
	 */
	protected int clientFlags = 1;
	protected boolean autoSignIn = false;
	
	public GpsWrapper(Activity activity) {
		this.activity = activity;
	}
	
	/**
	 * Returns null when ApiLevelUtil reports no support; otherwise builds the helper once from the
	 * current activity, clientFlags and autoSignIn and reuses it, so later changes to those fields
	 * do not reach an existing helper.
	 */
	public GameHelper getGamesClient() {
		if (!checkPlayServices(false)) return null;
		
		if (gamesClient == null) {
			gamesClient = new GameHelper(activity, clientFlags);
			gamesClient.setAutoSignIn(autoSignIn);
		}
		return gamesClient;
	}
	
	public GoogleApiClient getApiClient() {
		return getGamesClient().getApiClient();
	}
	
	public boolean isSignedIn() {
		return getGamesClient().isSignedIn();
	}
	
	/**
	 * Set by signIn; onSignInSucceeded2 runs and clears the success runnable, while
	 * onSignInFailed2 runs the failure runnable and leaves it set.
	 */
	Runnable successCallback;
	Runnable failureCallback;
	
	public void signIn(Runnable successCallback, Runnable failureCallback) {
		if (!checkPlayServices(false)) return;		
		this.successCallback = successCallback;
		this.failureCallback = failureCallback;
		getGamesClient().signIn();
	}
	
	/**
	 * If already signed in, the launch runs on the UI thread at once; otherwise it starts only
	 * when showAlertIfFail is true, by becoming the success callback of a new sign-in. The id
	 * tag_open_all_leaderboards opens the list of all leaderboards, any other non-null id opens
	 * that one board, and a null id launches nothing.
	 */
	public void showLeaderboard(final Activity activity, final String leaderboardId, 
			final int requestCode, final Runnable failureCallback, final boolean showAlertIfFail) {
		if (!checkPlayServices(true)) return;		

		Runnable runnable = new Runnable(){
			@Override
			public void run() {
				try {
					if (leaderboardId != null && leaderboardId.equals("tag_open_all_leaderboards")) {
						if (ALog.fileLogEnabled) {
							ALog.logInfoAlias("GpsWrapper", "all leaderboardId : " + leaderboardId);
						}
						activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(getApiClient()), requestCode);
					}
					else if (leaderboardId != null) {
						if (ALog.fileLogEnabled) {
							ALog.logInfoAlias("GpsWrapper", "single leaderboardId : " + leaderboardId);
						}
						activity.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(getApiClient(), leaderboardId), requestCode);
					}
				}
				catch (ActivityNotFoundException e) {
					e.printStackTrace();
					ALog.logError("GpsWrapper", e.getLocalizedMessage());
					Toast.makeText(activity, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();					
				}
				catch (SecurityException e) {					
					e.printStackTrace();
					ALog.logError("GpsWrapper", e.getLocalizedMessage());
					// Uses the application context of the wrapper's stored activity, not the
					// activity passed to showLeaderboard.
					Toast.makeText(GpsWrapper.this.activity.getApplicationContext(), R.string.unknown_error_try_later, 
							Toast.LENGTH_LONG).show();					
				}					
			}
		};

		if (isSignedIn()) {
			activity.runOnUiThread(runnable);
		}
		else {
			if (showAlertIfFail) {
				this.signIn(runnable, failureCallback);
			}
		}		
	}
	
	/**
	 * 
	 * Submit score to leaderboard
	 * @param leaderboardId
	 * @param score
	 */
	public boolean submitScore(String leaderboardId, long score, final Runnable failureCallback) {
		// Returns false when Play services are unsupported, when not signed in (after running
		// failureCallback if given) or when the submit throws SecurityException; true only means
		// the call returned without that exception.
		boolean bool = true;
		if (!ApiLevelUtil.isSupported()) {
			bool = false;
		}
		else if (!isSignedIn()) {
			if (failureCallback != null) {
				failureCallback.run();
			}
			bool = false;
		}
		else {
			try {
				Games.Leaderboards.submitScore(getApiClient(), leaderboardId, score);
			}
			catch (SecurityException e) {					
				e.printStackTrace();
				ALog.logError("GpsWrapper", e.getLocalizedMessage());
				Toast.makeText(activity.getApplicationContext(), R.string.unknown_error_try_later, 
						Toast.LENGTH_LONG).show();					
				bool = false;
			}					
		}
		
		return bool;
	}
	
	/**
	 * onCreate
	 */
	public void onCreate2() {
		if (ApiLevelUtil.isSupported()) {			
			if (ALog.debugLogEnabled) ALog.logInfo("GpsWrapper", "onCreate() Support Google Play Services");
			if (gamesClient == null) {
				getGamesClient();
			}
			// Routes sign-in results from the helper to onSignInSucceeded2 and onSignInFailed2
			// below.
			getGamesClient().setSignInCallback(this);
			getGamesClient().setClientFlags(0);
		}
		else {
			if (ALog.debugLogEnabled) ALog.logInfo("GpsWrapper", "onCreate() not support Google Play Services");
		}
	}	
 
	/**
	 * onStart
	 */
	public void onStart(Activity activity) {
		// Replaces the activity that onStop cleared before the helper connects with it.
		this.activity = activity;
		// The activity will get the client to start the connection
		if (ApiLevelUtil.isSupported() && NetworkUtil.haveInternet(activity)) {		
			if (ALog.debugLogEnabled) ALog.logInfo("GpsWrapper", "onStart");
			getGamesClient().connect(this.activity);
		}
	}	
	
	/**
	 * onStop
	 */
	public void onStop() {
		// The activity will get the client to stop the connection, also when the network is gone
		if (ApiLevelUtil.isSupported()) {		
			getGamesClient().disconnect();
		}
		// After this, onStart must supply a new activity before any method uses it again.
		activity = null;
	}

	/**
	 * onActivityResult
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The activity will get the client to handle its sign-in-related activities
		if (ApiLevelUtil.isSupported() && NetworkUtil.haveInternet(activity)) {
			getGamesClient().onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Checks only the API level; when it is unsupported and showAlertIfNotAvailable is true, a
	 * notice dialog is shown on the stored activity before false is returned.
	 */
	public boolean checkPlayServices(boolean showAlertIfNotAvailable) {
		boolean result = true;
				
		if (!ApiLevelUtil.isSupported()) {
			result = false;
			if (showAlertIfNotAvailable) {
				DialogUtil.createNoticeDialog(activity, activity.getString(R.string.not_support_google_play_service), 
						-1, -1).show();
			}
		}
		
		return result;
	}
	
	boolean hasPendingCallback = false;
	Runnable pendingCallback;

	/**
	 * Because failureCallback is not cleared here, each later failed sign-in runs the same
	 * runnable again.
	 */
	@Override
	public void onSignInFailed2() {
		if (ALog.debugLogEnabled) ALog.logInfo("GpsWrapper", "onSignInFailed()");
		if (failureCallback != null) {
			failureCallback.run();
		}
	}

	@Override
	public void onSignInSucceeded2() {
		if (ALog.debugLogEnabled) ALog.logInfo("GpsWrapper", "onSignInSucceeded()");

		// A pending callback wins over successCallback; each is cleared after one use, so a later
		// reconnect does not run it again.
		if (hasPendingCallback) {
			if (pendingCallback != null) {
				pendingCallback.run();
			}
			hasPendingCallback = false;
		}
		else if (successCallback != null) {
			successCallback.run();
			successCallback = null;
		}
	}
}
