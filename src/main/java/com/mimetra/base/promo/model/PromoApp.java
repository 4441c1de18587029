/*
 * Describes one promoted app as parsed from a remote JSON object, with its priority, cached
 * install state, award state and short analytics name. The JSON constructor requires the name,
 * package, description, icon, image, link and enable_promo keys and throws JSONException if any is
 * missing; optional keys fall back to defaults and log a warning. The install state is cached in a
 * field that the invalidate and mark methods change and isInstalled2 reads. The short name is
 * filled lazily from ProjectConfig.getAnalyticsTag when the JSON had none. PriorityComparator
 * orders apps by their priority number.
 */
package com.mimetra.base.promo.model;

import android.content.Context;

import com.mimetra.config.ProjectConfig;
import com.mimetra.util.ALog;
import com.mimetra.util.Utils;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoApp {
	/**
	 * Sorts by ascending priority number, so apps with priority 1 come before apps with priority
	 * 9, since lower numbers mean higher priority. Any argument that is not a PromoApp makes the
	 * cast throw ClassCastException.
	 */
	public static class PriorityComparator implements Comparator<Object> {
		@Override
		public int compare(Object arg0, Object arg1) {
			return comparePriority((PromoApp) arg0, (PromoApp) arg1);
		}
		
		public int comparePriority(PromoApp app1, PromoApp app2) {
			return app1.priority == app2.priority ? 0 : (app1.priority > app2.priority ? 1 : -1);
		}
	}
	
	public String appName;
	private String shortName = null;
	
	public int sortIndex = 1;
	
	public String packageName;
	public String promoDesc;
	public String iconUrl;
	public String iconLocalName;
	public String imageLocalName;
	public String imageUrl;
	private String appLink;
	
	public int priority;
	public int appId;
	
	public boolean enablePromo;
	public boolean canInterstitial;
	
	/**
	 * The no-arg constructor keeps 7, while the JSON constructor uses 9 when support_api_level is
	 * missing.
	 */
	public int supportApiLevel = 7; 
	
	public int displayCount = 0;

	// 1 - installed, 2 - not installed, 3 - cached state invalidated
	private int installState = 2;
	
	// 0 - Nothing, 1 - To_Award, 2 - Awarded
	public int awardState = 0; 
	
	public String gpRating;
	public String gpRatingCount;
	public String ftBkColor;
	
	
	/**
	 * Priorities 3 and below count as high. An app parsed without a priority gets 9 and so is not
	 * high, which in AwardCalculator means 250 instead of 400 in mode 1 and 6 instead of 20 in
	 * mode 2.
	 */
	public boolean isHighPriority() {
		return priority <= 3;
	}
	
	public PromoApp() {
		
	}
	
	public PromoApp(Context context, JSONObject jsonObject) throws JSONException {
		appName = jsonObject.getString("app_name");
		// Without app_short_name the field stays null, and getShortName later fills it from the
		// app id.
		if (jsonObject.has("app_short_name")) {
			shortName = jsonObject.getString("app_short_name");
		}
		else {
			ALog.logWarn("PromoApp", "PromoApp parsed error: No [app_short_name] for " + appName);
		}
		
		packageName = jsonObject.getString("package_name");
		promoDesc = jsonObject.getString("promo_desc");
		iconUrl = jsonObject.getString("icon_url");
		iconLocalName = jsonObject.getString("icon_local_name");
		imageUrl = jsonObject.getString("image_url");
		imageLocalName = jsonObject.getString("image_local_name");
		appLink = jsonObject.getString("app_link");
		
		enablePromo = jsonObject.getBoolean("enable_promo");
		
		// A missing can_interstitial key allows interstitials by default.
		if (jsonObject.has("can_interstitial")) {
			canInterstitial = jsonObject.getBoolean("can_interstitial");
		}
		else {
			canInterstitial = true;
			ALog.logWarn("PromoApp", "PromoApp parsed error: No [can_interstitial] for " + appName);
		}
		
		if (jsonObject.has("priority")) {
			priority = jsonObject.getInt("priority");
		}
		else {
			priority = 9; // Lower values mean higher priority
			ALog.logWarn("PromoApp", "No priority value. Set it to 9.");
		}
		
		if (jsonObject.has("support_api_level")) {
			supportApiLevel = jsonObject.getInt("support_api_level");
		}
		else {
			supportApiLevel = 9;
			// Each warning is wrapped so that a NoClassDefFoundError from the logging class falls
			// back to standard output instead of aborting the parse.
			try { ALog.logWarn("PromoApp", "No support_api_level value. Set it to 9."); } catch (NoClassDefFoundError e1) { System.out.println("NoClassDefFoundError -- " + e1.getMessage()); }
		}
		
				
		// gpRating, gpRatingCount and ftBkColor stay null when their keys are missing.
		if (jsonObject.has("gp_rating")) {
			gpRating = jsonObject.getString("gp_rating");
		}
		else {
			try { ALog.logWarn("PromoApp", "No gp_rating value."); } catch (NoClassDefFoundError e1) { System.out.println("NoClassDefFoundError -- " + e1.getMessage()); }
		}
		
		if (jsonObject.has("gp_rating_count")) {
			gpRatingCount = jsonObject.getString("gp_rating_count");
		}
		else {
			try { ALog.logWarn("PromoApp", "No gp_rating_count value."); } catch (NoClassDefFoundError e1) { System.out.println("NoClassDefFoundError -- " + e1.getMessage()); }
		}
		
		if (jsonObject.has("ft_bk_color")) {
			ftBkColor = jsonObject.getString("ft_bk_color");
		}
		else {
			try { ALog.logWarn("PromoApp", "No ft_bk_color value."); } catch (NoClassDefFoundError e1) { System.out.println("NoClassDefFoundError -- " + e1.getMessage()); }
		}
		

		
		// Without app_id the field stays 0 and a toast reports the gap, so the app then uses the
		// analytics tag and award preference key of id 0.
		if (jsonObject.has("app_id")) {
			appId = jsonObject.getInt("app_id");
		}
		else {
			try { 
				ALog.showToastError(context, "PromoApp", "app_id has not been defined for " + appName + " in remote json."); 
				ALog.logWarn("PromoApp", "No app_id value."); 
			} 
			catch (NoClassDefFoundError e1) { 
				System.out.println("NoClassDefFoundError -- " + e1.getMessage()); 
			}
		}
	}
	
	/**
	 * Compares the two local file names ignoring case. Both must be non-null, which the JSON
	 * constructor ensures but the no-arg constructor does not.
	 */
	public boolean hasDifferentImageName() {
		return !iconLocalName.equalsIgnoreCase(imageLocalName);
	}
	
	/**
	 * State 3 makes later isInstalled2 calls query the system instead of trusting the cached
	 * value.
	 */
	public void invalidateCacheInstallState2() {
		this.installState = 3;
		if (ALog.debugLogEnabled) ALog.logInfo("PromoApp", "invalidateCacheInstallState() --- [" + getShortName() + "], mInstallState - " + this.installState);
	}
	
	public void markCacheInstallStateInstalled2() {
		this.installState = 1;
		if (ALog.debugLogEnabled) ALog.logInfo("PromoApp", "markCacheInstallStateInstalled() --- [" + getShortName() + "]");
	}
	
	
	/**
	 * States 1 and 2 answer from the cache. State 3 queries the package on every call without
	 * storing the result, so it stays 3 until the app is marked installed. A new object starts at
	 * 2 and reports not installed until one of the two setters runs; any other value yields false.
	 */
	public boolean isInstalled2(Context context) {
		boolean installed = false;
		
		if (installState == 1) {
			installed = true;
		}
		
		if (installState == 2) {
			installed = false;
		}
		
		if (installState == 3) {
			// Cached state is invalid, query the package manager
			installed = Utils.isAppInstalled(context, this.packageName);
		}
		
		
		if (ALog.debugLogEnabled) ALog.logInfo("PromoApp", "isInstalled() --- [" + this.packageName + "], mInstallState - " + this.installState + ", installed - " + installed);
		
		return installed;
	}
	
	/**
	 * The computed tag is stored, so a later change to appId does not change the short name; an id
	 * with no tag gives "No_Name".
	 */
	public String getShortName() {
		if (shortName == null) {
			shortName = ProjectConfig.getAnalyticsTag(appId);
		}
		return shortName;
	}
	
}
