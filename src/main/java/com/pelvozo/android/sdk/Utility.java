/*
 * Static helpers over the default shared preferences and the connectivity service. They save and
 * read strings, throttle configuration reloads with a stored timestamp, and check for a network
 * that is both connected and available.
 */
package com.pelvozo.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.util.Date;

public class Utility {
	/**
	 * 30,000 ms, the minimum gap between two true answers from reloadConfiguration.
	 */
	private static final long timeToCache = 30000;
	
	
	public static void savePreferenceString(Context context, String key, String value) {
		
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(key, value);
		editor.commit();
		
	}
	
	public static String getPreferenceString(Context context, String key) {
		// A missing key returns an empty string, not null.
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}
	
	private static void saveTimestamp(Context context, long value) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putLong("prf_timestamp", value);
		editor.commit();				
	}

	private static Long getTimestamp(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong("prf_timestamp", -1);
	}

	/**
	 * Answers true when no timestamp has been saved, or when more than 30 s have passed since it
	 * was saved, and each true answer stores the current time. For example, a true answer at time
	 * 0 is followed by false answers up to time 30000 and a true answer at 30001. A caller that
	 * gets true should reload, because no second true answer comes within the window.
	 */
	public static boolean reloadConfiguration(Context context) {
		Date date = new Date();
		Long time = getTimestamp(context);
		
		boolean fRet = false;
		
		if (time != -1) {
			if (date.getTime() > time + timeToCache ) {
				fRet = true;
			}
		} else {			
			fRet = true;
		}
		
		// Remember when the configuration was last reloaded
		if (fRet) {
			saveTimestamp(context, date.getTime());
		}
		
		return fRet;
	}	
	
	

	/**
	 * Checks whether a network connection is available
	 * @return boolean
	 */
	public static boolean isConnectionAvailable(Context context) {
		
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo == null)
			return false;
		if (!netInfo.isConnected())
			return false;
		// A network that is connected but reported as unavailable still yields false.
		return netInfo.isAvailable();
	}		
	
}
