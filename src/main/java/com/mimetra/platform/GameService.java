/*
 * Declares what a game-service backend provides: an availability check, setup with a context, a
 * start call taking an activity, options and client credentials, and forwarding of activity
 * results.
 */
package com.mimetra.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface GameService {
	boolean isAvailable();
	void init(Context context);
	void start(Activity activity, ServiceOptions service_options, String googleApiClientId, String googleApiClientSecret, String amazonApiKey, String amazon_game_circle_id, String amazon_game_circle_packagename);
	void onActivityResult(int requestCode, int resultCode, Intent intent);
}
