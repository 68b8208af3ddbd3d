/*
 * Tests the first-start notice: a fresh launch of Cal finishes at once and hands over to Alert0.
 * OK stores "Y" under agreePermissions and returns to Cal, after which a new Cal start opens
 * nothing further. Reject stores nothing and starts nothing, so the next Cal start leads to the
 * notice again.
 */
package com.calretix.MyFinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The first-start permission notice. */
public class NoticeTest extends AppHost {

	/**
	 * Builds Cal from the launcher intent and expects it to finish at once because no agreement is
	 * stored yet, then follows the activity it started, which must be Alert0.
	 */
	private static Alert0 firstStart() {
		Cal cal = Robolectric.buildActivity(Cal.class, launcher()).setup().get();
		assertTrue(cal.isFinishing());
		return follow(cal, Alert0.class);
	}

	/**
	 * Starts Cal afresh and returns whatever activity it started, or null when it opens nothing.
	 */
	private static Intent nextOfNewStart() {
		return shadowOf(Robolectric.buildActivity(Cal.class, launcher()).setup().get()).getNextStartedActivity();
	}

	@Test
	public void okStoresTheAgreementAndOpensTheCalendar() {
		Alert0 notice = firstStart();
		click(notice, R.id.ButtonOK);
		assertTrue(notice.isFinishing());
		follow(notice, Cal.class);
		assertEquals("Y", query("SELECT data FROM MyFinanceConfig WHERE key = ?", "agreePermissions").get(0));
		// With the agreement stored, a new Cal start opens no other activity.
		assertNull(nextOfNewStart());
	}

	@Test
	public void rejectStoresNothingAndTheNoticeComesAgain() {
		Alert0 notice = firstStart();
		click(notice, R.id.ButtonReject);
		assertTrue(notice.isFinishing());
		assertNull(shadowOf(notice).getNextStartedActivity());
		assertTrue(query("SELECT data FROM MyFinanceConfig WHERE key = ?", "agreePermissions").isEmpty());
		// The agreement is still missing, so the next Cal start opens the notice again.
		assertEquals(Alert0.class.getName(), nextOfNewStart().getComponent().getClassName());
	}
}
