/*
 * Reverse-geocodes locations on an AsyncTask worker thread and caches the first matching address
 * for ten minutes through CacheManager. The cached strings are the address, its coordinates,
 * country, city, province, postal code and region. A failure for one location is logged through
 * the AdView at debug level, and the task's result counts the locations it processed.
 */
package com.pelvozo.android.sdk;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import java.util.List;

public class GeocoderTask extends AsyncTask<Location,Integer,Long>{

	/**
	 * 10*60*1000 = 600,000 ms.
	 */
	public static final int CACHE_KEY_DURATION = 10*60*1000;
	
	AdView mAdView;
	CacheManager cacheManager;
	Geocoder geocoder;
	
	
	public GeocoderTask(AdView mAdView, CacheManager cacheManager) {
		super();
		this.mAdView = mAdView;
		this.cacheManager = cacheManager;
		this.geocoder = new Geocoder(mAdView.getContext());
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}	
	
	@Override
	protected Long doInBackground(Location... params) {

		long result = 0;
		
		// Every location writes to the same keys, so when several resolve, the last one to succeed
		// wins.
		for (Location location : params) {
			try {
				List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if(!addresses.isEmpty()){
					Address address = addresses.get(0);
					
					cacheManager.setString("prf_cache_location_key", address.toString(), CACHE_KEY_DURATION);
					cacheManager.setString("prf_cache_location_key_longitude", Double.toString(location.getLongitude()), CACHE_KEY_DURATION);
					cacheManager.setString("prf_cache_location_key_latitude", Double.toString(location.getLatitude()), CACHE_KEY_DURATION);
					// An address part can be null, and SharedPreferences treats putString with
					// null as removing that key.
					cacheManager.setString("prf_cache_location_key_country", address.getCountryName(), CACHE_KEY_DURATION);
					cacheManager.setString("prf_cache_location_key_city", address.getLocality(), CACHE_KEY_DURATION);
					cacheManager.setString("prf_cache_location_key_province", address.getSubAdminArea(), CACHE_KEY_DURATION);
					cacheManager.setString("prf_cache_location_key_zip", address.getPostalCode(), CACHE_KEY_DURATION);
					cacheManager.setString("prf_cache_location_key_region", address.getAdminArea(), CACHE_KEY_DURATION);
				}
			}
			catch (Throwable e) {
				mAdView.logEvent("GeocoderTask.doInBackground: " + e.getLocalizedMessage(), AdView.LogLevel.Debug);
			}
			finally{
				// The count goes up even when the lookup throws or finds no address, so three
				// input locations always give 3.
				result++;
			}
		}
		
		return result;
	}
	
}
