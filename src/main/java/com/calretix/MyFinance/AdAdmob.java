package com.calretix.MyFinance;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

// 애드몹 광고 연결
public class AdAdmob {

	public static void initAdmob(Activity activity) {
		MobileAds.initialize(activity);
	}

	/**
	 * Makes a banner for the unit id, adds it below the activity's layout (its root is a
	 * vertical LinearLayout) and asks it to load.
	 */
	public static AdView loadBanner(Activity activity, String bannerId) {
		AdView adView = new AdView(activity);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(bannerId);
		ViewGroup content = activity.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).addView(adView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		adView.loadAd(new AdRequest.Builder().build());
		return adView;
	}

	// 네이티브 광고: no layout has a slot for it, so there is nothing to load
	public static void initNative() {
	}

	public static void adPause(AdView adView) {
		if (adView != null) adView.pause();
	}

	public static void adResume(AdView adView) {
		if (adView != null) adView.resume();
	}

	public static void adDestroy(AdView adView) {
		if (adView != null) adView.destroy();
	}
}
