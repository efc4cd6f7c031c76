/*
 * Static helpers that send Flurry events, each tagged with the app package name. Every logging
 * method first checks a.a() and logs only when it returns true. AppLaunchListener sets
 * package_name through a.a and then logs app_launch with the same parameter.
 */
package com.jaldera.wallpaperhd.travel;

import com.flurry.android.a;

import java.util.HashMap;
import java.util.Map;

public final class FlurryLogger {

	public static void logPageView(String activityType){
		if(a.a()){
			Map<String, String> eventParams = new HashMap<String, String>();
			eventParams.put("package_name", "com.jaldera.wallpaperhd.travel");
			// activity_type is added only for a non-null, non-empty value. Otherwise the page_view
			// event carries package_name alone.
			if(activityType != null && !activityType.equals("")){
				eventParams.put("activity_type", activityType);
			}
			a.a("page_view", eventParams);
		}
	}

	public static boolean isFlurryEnabled(){
		return a.a();
	}

	public static void endSession(){

		if(a.a()){
			a.b();
		}
	}
	
	public static void logBannerAd(){
		if(a.a()){
			Map<String, String> eventParams = new HashMap<String, String>();
			eventParams.put("package_name", "com.jaldera.wallpaperhd.travel");
			a.a("banner_ad", eventParams);
		}
	}

	/**
	 * Logs app_launch once the Flurry session has started.
	 */
	static final class AppLaunchListener implements com.flurry.android.b {
		@Override
		public final void a() {
			a.a("package_name", "com.jaldera.wallpaperhd.travel");
			Map<String, String> eventParams = new HashMap<String, String>();
			eventParams.put("package_name", "com.jaldera.wallpaperhd.travel");
			a.a("app_launch", eventParams);
		}
	}
	
}
