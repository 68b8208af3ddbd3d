/*
 * Tests the calendar screen through the URLs it loads and the database it writes. The tests cover
 * the page written on the first finish, month marks and totals, a day's detail rows and when a day
 * opens AddItem, the bar buttons, a raised schema version keeping data, and the config table
 * behind getValue and setValue, which the list screen shares.
 */
package com.calretix.MyFinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.List;

/** The calendar screen: its month, its days, its bar buttons, the database it makes and the page settings store. */
public class CalTest extends AppHost {

	@Test
	public void firstPageFinishWritesTheCalendarPageThenInitJs() throws Exception {
		startCal();
		// With a 100 ms timer, the last two URLs are the page write and then initJs, which needs
		// the page to exist first.
		finishPage(Cal.webView, 100);
		List<String> urls = urls(Cal.webView);
		assertTrue(urls.get(urls.size() - 2).startsWith("javascript:document.write(\""));
		assertTrue(urls.get(urls.size() - 2).contains("<title>Calendar</title>"));
		assertTrue(urls.get(urls.size() - 2).contains(".myButton {"));
		assertEquals("javascript:initJs();", urls.get(urls.size() - 1));
	}

	@Test
	public void monthMarksEachEntryAndSumsIncomeCashAndCard() throws Exception {
		startCal();
		addRow(day(2020, 3, 5), 1, 0, 1000, 1, "Salary", 0, "", "");
		addRow(day(2020, 3, 5), 2, 1, 300, 5, "Food", 0, "", "");
		addRow(day(2020, 3, 9), 2, 2, 200, 6, "Transport", 11, "Debit card", "");
		addRow(day(2020, 4, 1), 2, 1, 7000, 5, "Food", 0, "", "");
		js(Cal.webView, "getMyFinanceAllList", 2020, 3);
		String all = joined(Cal.webView);
		// split with -1 keeps trailing parts, so the part count minus one gives the number of
		// marks: two for the two rows on the 5th, and none for the April row.
		assertEquals(2, all.split("setDivMonth\\( '2020' , '3' ,  '5' , '●'", -1).length - 1);
		assertTrue(all.contains("setDivMonth( '2020' , '3' ,  '9' , '●'"));
		assertFalse(all.contains("'4' ,  '1'"));
		// Income is 1000, expenses are 300 + 200 = 500, card is 200, cash is 300, and the sum is
		// 1000 - 500 = 500, shown red because it is not below zero.
		assertTrue(all.endsWith("tdInjs(1000.0);\njavascript:tdOutjs(500.0);\njavascript:tdCardjs(200.0);\n"
				+ "javascript:tdCashjs(300.0);\njavascript:tdSumjs(500.0);\njavascript:tdSumStyle('red');"));
	}

	@Test
	public void monthSumIsRedAtZeroAndBlueBelow() throws Exception {
		startCal();
		js(Cal.webView, "getMyFinanceAllList", 2020, 3);
		// A month with no rows sums to 0 and is still red. One expense of 1 gives -1 and turns it
		// blue.
		assertTrue(joined(Cal.webView).endsWith("tdSumjs(0.0);\njavascript:tdSumStyle('red');"));
		addRow(day(2020, 3, 5), 2, 1, 1, 5, "Food", 0, "", "");
		js(Cal.webView, "getMyFinanceAllList", 2020, 3);
		assertTrue(joined(Cal.webView).endsWith("tdSumjs(-1.0);\njavascript:tdSumStyle('blue');"));
	}

	@Test
	public void dayListsItsEntriesAndOpensNothing() throws Exception {
		Cal cal = startCal();
		int id = addRow(day(2020, 3, 5), 2, 2, 300, 5, "Food", 11, "Debit card", "a\nb");
		addRow(day(2020, 3, 5), 1, 0, 1000, 1, "Salary", 0, "", "");
		addRow(day(2020, 3, 6), 1, 0, 5, 1, "Salary", 0, "", "");
		js(Cal.webView, "getMyFinanceList", 2020, 3, 5);
		String all = joined(Cal.webView);
		// Only the two rows on the 5th are sent, not the row on the 6th.
		assertEquals(2, all.split("javascript:setDetail\\(", -1).length - 1);
		// memo newline as <br>, quoted for the page; the card's name stands for Card
		assertTrue(all.contains("'a\\u003cbr\\u003eb'  , '" + id + "'  , 2 , 300.0 , 'Debit card', 'Food' );"));
		assertTrue(all.contains(", 1 , 1000.0 , '', 'Salary' );"));
		// A day that has entries lists them and starts no activity.
		assertNull(shadowOf(cal).getNextStartedActivity());
	}

	@Test
	public void emptyDayOpensAddItemForThatDayButTodayOpensNothing() throws Exception {
		Cal cal = startCal();
		js(Cal.webView, "getMyFinanceList", 2020, 3, 20);
		AddItem add = follow(cal, AddItem.class);
		// The chosen day reaches AddItem's date button in medium date format.
		assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(day(2020, 3, 20).getTime()),
				((android.widget.Button) add.findViewById(R.id.ButtonDate)).getText().toString());
		Calendar today = Calendar.getInstance();
		// Today with no entries also starts nothing.
		js(Cal.webView, "getMyFinanceList", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
		assertNull(shadowOf(cal).getNextStartedActivity());
	}

	@Test
	public void barButtonsOpenTheirScreens() {
		Cal cal = startCal();
		click(cal, R.id.imageButtonList);
		follow(cal, ListA.class);
		click(cal, R.id.imageButtonIncome);
		// The default of -1 would show that the inout extra is missing.
		assertEquals(1, shadowOf(cal).getNextStartedActivity().getIntExtra("inout", -1));
		click(cal, R.id.imageButtonExpe);
		assertEquals(2, shadowOf(cal).getNextStartedActivity().getIntExtra("inout", -1));
		chooseBackupInMenu(cal);
		follow(cal, Recovery.class);
		click(cal, R.id.imageButtonCal);
		Intent again = shadowOf(cal).getNextStartedActivity();
		assertEquals(Cal.class.getName(), again.getComponent().getClassName());
		// this Cal is on top: single-top would hand it the intent and it would close, not restart
		assertEquals(0, again.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The calendar button starts Cal again and finishes the current one.
		assertTrue(cal.isFinishing());
	}

	@Test
	public void aRaisedDatabaseVersionKeepsTheEntriesAndItems() {
		startCal();
		addRow(day(2020, 3, 5), 2, 1, 300, 5, "Food", 0, "", "");
		// Opening at dbVer + 1 runs the helper's upgrade path. The one entry and the 12 items of a
		// fresh database must both remain.
		SQLiteDatabase db = new MyDBHelper(RuntimeEnvironment.getApplication(), MyDBHelper.dbNm, null, MyDBHelper.dbVer + 1).getWritableDatabase();
		assertEquals(1, DatabaseUtils.queryNumEntries(db, MyDBHelper.tbNmList));
		assertEquals(12, DatabaseUtils.queryNumEntries(db, MyDBHelper.tbNmItem));
		db.close();
	}

	@Test
	public void pageSettingsAreStoredInTheConfigTable() throws Exception {
		Cal cal = startCal();
		// A key that was never set reads as an empty string.
		assertEquals("", js(Cal.webView, "getValue", "viewMode"));
		js(Cal.webView, "setValue", "viewMode", "it's");
		js(Cal.webView, "setValue", "viewMode", "week");
		assertEquals("week", js(Cal.webView, "getValue", "viewMode"));
		// One row after two sets shows that setValue replaces the key's value rather than adding a
		// row.
		assertEquals(1, query("SELECT data FROM MyFinanceConfig WHERE key = ?", "viewMode").size());
		click(cal, R.id.imageButtonList);
		follow(cal, ListA.class);
		assertEquals("week", js(ListA.webView, "getValue", "viewMode"));
		js(ListA.webView, "setValue", "viewMode", "it's");
		// The value set from the list screen is read back on the calendar, with the apostrophe
		// stored as a backquote.
		assertEquals("it`s", js(Cal.webView, "getValue", "viewMode"));
	}
}
