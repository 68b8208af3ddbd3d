/*
 * Base for every test class. It runs them under Robolectric with a WebView shadow that records
 * each loadUrl, and it resets the statics that activities share before each test. Its helpers
 * start the app from the launch intent, follow the activity a screen started last, fake the page's
 * first finish, call bridge methods by name, press views and dialogs, and read or write the
 * database through a new helper on each call. The click, press and js helpers idle the main looper
 * afterwards, so posted work has run before the next assert.
 */
package com.calretix.MyFinance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupMenu;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * What the tests share: Android's start of the launcher activity, the page's side of the WebView
 * (its first finish and the bridge registered as "android"), and the database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.RecordingWebView.class)
public abstract class AppHost {

	/** Keeps every URL loaded into a WebView, not only the last one. */
	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		/**
		 * URLs are kept in load order. Tests read entry 1 (the page's document.write), the tail,
		 * or everything after a marker URL.
		 */
		final List<String> urls = new ArrayList<>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// The call to super keeps ShadowWebView's own record of the last URL.
			super.loadUrl(url);
			urls.add(url);
		}
	}

	@Before
	public void resetStatics() {
		// Statics outlive a test in the same JVM. Without this reset, one test would see the
		// previous test's activities, date or list filters.
		Cal.mThis = null;
		ListA.mThis = null;
		Common.sY = Common.sM = Common.sD = -1;
		ListA.mInout = ListA.mItemId = ListA.mInoutObj = ListA.mCardId = "";
	}

	static List<String> urls(WebView webView) {
		return ((RecordingWebView) Shadow.extract(webView)).urls;
	}

	static String joined(WebView webView) {
		return String.join("\n", urls(webView));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent launcher() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Starts the app as Android does and agrees on the first-start notice. */
	static Cal startCal() {
		// setup takes the activity through create, start and resume.
		Cal cal = Robolectric.buildActivity(Cal.class, launcher()).setup().get();
		Intent next = shadowOf(cal).getNextStartedActivity();
		// A started activity on a first run is the notice. start asserts its class, and pressing
		// OK is expected to start Cal again, which follow then builds.
		if (next != null) {
			Alert0 notice = start(next, Alert0.class);
			notice.findViewById(R.id.ButtonOK).performClick();
			cal = follow(notice, Cal.class);
		}
		return cal;
	}

	static <T extends Activity> T start(Intent intent, Class<T> type) {
		// Asserting the target class here makes a wrong screen fail with a clear message.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Builds the activity that the given one started last, as Android would. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// followed only once.
		return start(shadowOf(from).getNextStartedActivity(), type);
	}

	/** The first finish of the blank page, then the activity's timer. */
	static void finishPage(WebView webView, long timerMs) throws InterruptedException {
		// Robolectric does not load pages, so the finish is called by hand. The sleep runs 500 ms
		// past the activity's timer, and then idle runs what the timer posted; for example, a 1000
		// ms timer sleeps 1.5 s.
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/a.html");
		Thread.sleep(timerMs + 500);
		idle();
	}

	/** The page calls the bridge registered as "android". */
	static Object js(WebView webView, String name, Object... args) throws Exception {
		// A method is matched by name and argument count only, and the first declared match is
		// invoked.
		Object bridge = shadowOf(webView).getJavascriptInterface("android");
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterCount() == args.length) {
				// setAccessible allows calling methods of a bridge class that is not public.
				m.setAccessible(true);
				Object ret = m.invoke(bridge, args);
				idle();
				return ret;
			}
		}
		// A name with no match fails the test here rather than silently doing nothing.
		throw new AssertionError("no bridge method " + name);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** button1's popup menu, item menu_settings_bak. */
	static void chooseBackupInMenu(Activity activity) {
		click(activity, R.id.button1);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The menu listener is called directly with the backup item rather than tapping a shown
		// menu.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.menu_settings_bak));
	}

	static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Each call opens a new helper at the app's current version, and the caller closes the
	 * database.
	 */
	static SQLiteDatabase db() {
		return new MyDBHelper(RuntimeEnvironment.getApplication(), MyDBHelper.dbNm, null, MyDBHelper.dbVer).getWritableDatabase();
	}

	/**
	 * Hour and minute are fixed at 10:30. mm adds 1 to Calendar's 0-based month, so day(2020, 3,
	 * 5) stores mm 3.
	 */
	static int addRow(Calendar day, int inout, int inoutObj, int amount, int itemId, String itemText, int cardId, String cardText, String memo) {
		ContentValues v = new ContentValues();
		v.put("yy", day.get(Calendar.YEAR));
		v.put("mm", day.get(Calendar.MONTH) + 1);
		v.put("dd", day.get(Calendar.DAY_OF_MONTH));
		v.put("hh", 10);
		v.put("mi", 30);
		v.put("inout", inout);
		v.put("inoutObj", inoutObj);
		v.put("amount", amount);
		v.put("itemId", itemId);
		v.put("itemText", itemText);
		v.put("cardId", cardId);
		v.put("cardText", cardText);
		v.put("memo", memo);
		SQLiteDatabase db = db();
		int id = (int) db.insert(MyDBHelper.tbNmList, null, v);
		db.close();
		return id;
	}

	/**
	 * m counts from 1 here, so day(2020, 3, 5) is March 5; the time of day stays at now.
	 */
	static Calendar day(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		c.set(y, m - 1, d);
		return c;
	}

	/**
	 * n of 0 is today, and 40 is forty days back from now.
	 */
	static Calendar daysAgo(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -n);
		return c;
	}

	/** The first column of each row. */
	static List<String> query(String sql, String... args) {
		// Each row's first column is read as text, then both the cursor and the database are
		// closed.
		SQLiteDatabase db = db();
		Cursor c = db.rawQuery(sql, args);
		List<String> out = new ArrayList<>();
		while (c.moveToNext()) out.add(c.getString(0));
		c.close();
		db.close();
		return out;
	}
}
