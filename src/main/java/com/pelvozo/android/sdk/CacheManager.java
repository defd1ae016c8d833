/*
 * Stores typed values in the app's default shared preferences and pairs each one with an expiry
 * time kept under a prefixed companion key. Every setter saves the value and its expiry in one
 * commit, where the expiry is the current time plus the given duration in milliseconds.
 * ContainsNotExpiredElement checks that expiry, but the getters read the value without looking at
 * it, so a caller asks about freshness first.
 */
package com.pelvozo.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

public class CacheManager {

	/**
	 *  DEFAULT CACHE TIME SET TO 20 minutes
	 */
	public static final int DEFAULT_CACHE_DURATION = 20*60*1000;
	
	/**
	 * The expiry for key "k" lives under "CacheManager_Duration_k" in the same preferences store
	 * as the values themselves.
	 */
	private static final String CACHE_DURATION_PREFIX = "CacheManager_Duration_";
	
	final SharedPreferences preferences;
	final Context context;
	
	public CacheManager(Context context){
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);		
	}
	
	/**
	 * Returns true only when the value key exists and its expiry entry holds a time not earlier
	 * than now. For example, a value set at time 1000 with cacheTime 500 stays fresh up to time
	 * 1500 inclusive. A missing expiry entry reads as -1 and counts as expired.
	 */
	public boolean ContainsNotExpiredElement(String key) {
		
		boolean result = false;
		
		if (preferences.contains(key)) {

			Date now = new Date();
			
			long time = preferences.getLong(CACHE_DURATION_PREFIX + key, -1);

			if (time != -1 && now.getTime() <= time )
				result = true;
		}
		
		return result;
	}
	
	public long getLong(String key) {
		return preferences.getLong(key, -1);
	}
	
	public void setLong(String key, long value, long cacheTime) {
		
		Date now = new Date();
		long timeToCache = now.getTime() + cacheTime;
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(CACHE_DURATION_PREFIX + key, timeToCache);
		editor.putLong(key, value);
		// Both puts go through one editor, so the value and its expiry are written together by a
		// single synchronous commit.
		editor.commit();		
	}

	
	public boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}
	
	public void setBoolean(String key, boolean value, long cacheTime) {
		
		Date now = new Date();
		long timeToCache = now.getTime() + cacheTime;
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(CACHE_DURATION_PREFIX + key, timeToCache);
		editor.putBoolean(key, value);
		editor.commit();		
	}
	
	public float getFloat(String key) {
		// A missing float comes back as 1, unlike the -1 used for long and int and the false used
		// for boolean.
		return preferences.getFloat(key, 1);
	}
	
	public void setFloat(String key, float value, long cacheTime) {
		
		Date now = new Date();
		long timeToCache = now.getTime() + cacheTime;
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(CACHE_DURATION_PREFIX + key, timeToCache);
		editor.putFloat(key, value);
		editor.commit();		
	}
	
	public int getInt(String key) {
		return preferences.getInt(key, -1);
	}
	
	public void setInt(String key, int value, long cacheTime) {
		Date now = new Date();
		long timeToCache = now.getTime() + cacheTime;
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(CACHE_DURATION_PREFIX + key, timeToCache);
		editor.putInt(key, value);
		editor.commit();
	}
	
	public String getString(String key) {
		return preferences.getString(key, null);
	}
	
	public String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}
	
	public void setString(String key, String value) {
		setString(key, value, DEFAULT_CACHE_DURATION);
	}
	
	public void setString(String key, String value, long cacheTime) {
		
		Date now = new Date();
		long timeToCache = now.getTime() + cacheTime;
		
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(CACHE_DURATION_PREFIX + key, timeToCache);
		editor.putString(key, value);
		editor.commit();
	}
	
}
