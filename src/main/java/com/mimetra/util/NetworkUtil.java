/*
 * Reports whether the device is online and copies an HTTP resource into a caller-supplied file
 * stream. haveInternet does not wait for a network check: it returns the cached state at once and,
 * when that state is unknown or stale, schedules a ConnectivityManager query on ThreadUtil's pool.
 * That query updates the static fields that later calls read. downloadFile2 runs on the calling
 * thread, logs and swallows its errors, closes the output stream it is given, and reports success
 * only by running the callback.
 */
package com.mimetra.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class NetworkUtil {

	/**
	 * Time of the last completed check; it keeps its old value when a check fails with a
	 * SecurityException.
	 */
	private static long lastCheckTime = 0;
	/**
	 * Set before a check is scheduled and cleared by the task, so calls made while a check is
	 * pending do not schedule another.
	 */
	private static volatile boolean checkingNetworkState = false;
	private static int hasInternetState = 0; // 1 = true; 2 = false; 0 = not judged yet.

	public static boolean haveInternet(final Context context) {
		boolean timePassedEnough = false;
		// A refresh starts when none is pending and the state is unknown or 180 seconds have
		// passed; for example, a check that finished at 100 s is repeated by a call at 280 s but
		// not at 250 s.
		if (!checkingNetworkState && (hasInternetState == 0 || (System.currentTimeMillis() - lastCheckTime >= TimeUnit.SECONDS.toMillis(180)))) {
			timePassedEnough = true;
		}

		if (timePassedEnough) {
			checkingNetworkState = true;
			ThreadUtil.scheduleTask(new Runnable() {
				@Override
				public void run() {
					try {
						ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
						if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
							hasInternetState = 1;
						} else {
							hasInternetState = 2;
						}
						lastCheckTime = System.currentTimeMillis();
						checkingNetworkState = false;

					} catch (SecurityException e) {
						// The state and time stay as they were and only the flag is cleared, so
						// the next call that qualifies schedules another attempt.
						e.printStackTrace();
						ALog.logError("NetworkUtil", e.getLocalizedMessage());
						checkingNetworkState = false;
					}
				}
			}, 0, TimeUnit.SECONDS, "NetworkUtil.haveInternet");
		}
		// An unknown state counts as online, so a call made before any check has finished returns
		// true; the refresh a call schedules only affects later calls.
		boolean result = hasInternetState == 0 || hasInternetState == 1;
		if (ALog.debugLogEnabled) {
			ALog.logInfo("NetworkUtil", "haveInternet - " + result
					+ ", mHasInternet [" + hasInternetState + "]"
					+ ", pass mLastCheckInternetStateTime [" + (System.currentTimeMillis() - lastCheckTime) + "]"
					+ ", passed [" + (System.currentTimeMillis() - lastCheckTime >= TimeUnit.SECONDS.toMillis(180)) + "]"
					+ ", TimeGap [" + TimeUnit.SECONDS.toMillis(180) + "]"
					+ ", mIsCheckingNetworkState [" + checkingNetworkState
					+ "]");
		}
		return result;
	}

	/**
	 * fileName appears only in log messages; the data goes to fileOutput.
	 */
	public static void downloadFile2(String fileName, String fileUrl, FileOutputStream fileOutput, Runnable callbackWhenSuccess) {
		long downloadStartTime = System.currentTimeMillis();
		URL url;
		int totalSize = 0;
		boolean downloaded = false;

		InputStream inputStream = null;
		try {
			url = new URL(fileUrl);
			HttpRequestBase request = new HttpGet(url.toURI());

			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(request);
			// An error status (404, 500...) brings an error page, not the file: a failed download.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				throw new IOException("HTTP status " + response.getStatusLine().getStatusCode());
			}
			HttpEntity entity = response.getEntity();

			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
			inputStream = bufHttpEntity.getContent();

			byte[] buffer = new byte[1024];
			int bufferLength = 0; // used to store a temporary size of the buffer

			// now, read through the input buffer and write the contents to the file
			while ((bufferLength = inputStream.read(buffer)) > 0) {
				// add the data in the buffer to the file output stream
				fileOutput.write(buffer, 0, bufferLength);
				// add up the size so we know how much is downloaded
				totalSize += bufferLength;
			}
			// Reached only after the whole body was copied; any exception above leaves downloaded
			// false.
			downloaded = true;
		} catch (ConnectException e) {
			long dlTimeSpent = System.currentTimeMillis() - downloadStartTime;
			ALog.logError("NetworkUtil", "downloadFile(), catch ConnectException, " + e.getLocalizedMessage() + ", " + dlTimeSpent + " time passed.");
			e.printStackTrace();
		} catch (MalformedURLException e) {
			long dlTimeSpent = System.currentTimeMillis() - downloadStartTime;
			ALog.logError("NetworkUtil", "downloadFile(), catch MalformedURLException, " + e.getLocalizedMessage() + ", " + dlTimeSpent + " time passed.");
			e.printStackTrace();
		} catch (IOException e) {
			long dlTimeSpent = System.currentTimeMillis() - downloadStartTime;
			ALog.logError("NetworkUtil", "downloadFile(), catch IOException, " + e.getLocalizedMessage() + ", " + dlTimeSpent + " time passed.");
			e.printStackTrace();
		} catch (URISyntaxException e) {
			long dlTimeSpent = System.currentTimeMillis() - downloadStartTime;
			ALog.logError("NetworkUtil", "downloadFile(), catch URISyntaxException, " + e.getLocalizedMessage() + ", " + dlTimeSpent + " time passed.");
			e.printStackTrace();
		} finally {
			try {
				// Both streams are closed on every path, success or failure, so the caller must
				// not write to fileOutput afterwards; a failing close is only logged.
				if (fileOutput != null) {
					fileOutput.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (!downloaded && ALog.debugLogEnabled) {
				ALog.logInfo("NetworkUtil", "file [" + fileName + "] downloaded failed.");
			}
		}
		// The callback runs on the calling thread, after the streams are closed, and only when the
		// copy finished.
		if (downloaded) {
			// download successful
			if (ALog.debugLogEnabled) {
				ALog.logInfo("NetworkUtil", "file [" + fileName + "] has been downloaded.");
			}
			if (callbackWhenSuccess != null) {
				callbackWhenSuccess.run();
			}
		}
	}
}
