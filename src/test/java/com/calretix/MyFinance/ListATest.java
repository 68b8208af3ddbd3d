/*
 * Tests the list screen with four rows dated 0, 10, 20 and 40 days back. The tests cover the
 * default range, newest-first order, totals, each filter, both date pickers, the pencil and the
 * bar buttons. rows() reads only the addList calls after the last removeAllRows, which shows what
 * the page holds after each reload.
 */
package com.calretix.MyFinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Arrays;
import java.util.List;

/** The list screen: its range, filters, pencils and bar buttons. */
public class ListATest extends AppHost {

	/**
	 * openList sets these ids in each test, and JUnit makes a new instance for every test.
	 */
	int old, today, tenDays, twentyDays;

	private ListA openList() throws Exception {
		Cal cal = startCal();
		old = addRow(daysAgo(40), 2, 1, 999, 5, "Food", 0, "", "");
		today = addRow(daysAgo(0), 1, 0, 1000, 1, "Salary", 0, "", "pay");
		tenDays = addRow(daysAgo(10), 2, 1, 300, 5, "Food", 0, "", "");
		twentyDays = addRow(daysAgo(20), 2, 2, 200, 6, "Transport", 11, "Debit card", "");
		click(cal, R.id.imageButtonList);
		ListA list = follow(cal, ListA.class);
		// The list's timer is waited out with 1000 ms.
		finishPage(ListA.webView, 1000);
		return list;
	}

	/** The ids of the rows sent since the list was last emptied. */
	private static List<Integer> rows() {
		List<String> urls = urls(ListA.webView);
		List<Integer> ids = new ArrayList<>();
		// The id is the text between the first pair of single quotes in an addList call.
		for (String url : urls.subList(urls.lastIndexOf("javascript:removeAllRows();"), urls.size()))
			if (url.startsWith("javascript:addList( ")) ids.add(Integer.parseInt(url.split("'")[1]));
		return ids;
	}

	@Test
	public void lastMonthIsListedNewestFirstWithTotals() throws Exception {
		openList();
		List<String> urls = urls(ListA.webView);
		String page = urls.get(1);
		assertTrue(page.startsWith("javascript:document.write(\"") && page.contains(".myButton {"));
		assertTrue(page.contains("<option value='5'>Food</option>") && page.contains("<option value='11'>Debit card</option>"));
		// The 40-day row falls outside the default range, and the rest come newest first.
		assertEquals(Arrays.asList(today, tenDays, twentyDays), rows());
		String all = joined(ListA.webView);
		assertTrue(all.contains("' , 1 ,  'Income', 'Income', 'Salary', 1000.0 , 'pay' );"));
		assertTrue(all.contains("' , 2 ,  'Expenses', 'Debit card', 'Transport', 200.0 , '' );"));
		// The totals match the calendar's arithmetic (500 = 1000 - 300 - 200), and setDate1
		// follows them.
		assertTrue(all.contains("tdInjs(1000.0);\njavascript:tdOutjs(500.0);\njavascript:tdCardjs(200.0);\n"
				+ "javascript:tdCashjs(300.0);\njavascript:tdSumjs(500.0);\njavascript:tdSumStyle('red');\njavascript:setDate1("));
	}

	@Test
	public void aRowsPencilEditsThatVeryRow() throws Exception {
		ListA list = openList();
		// The loop runs over a copy, because the calls inside add URLs to the recorded list.
		for (String url : new ArrayList<>(urls(ListA.webView))) {
			if (!url.startsWith("javascript:addList( ")) continue;
			js(ListA.webView, "modify", Integer.parseInt(url.split("'")[1]));
			AddItem add = follow(list, AddItem.class);
			// The regex takes the number before the last quoted field, the amount (for example
			// 300.0), and compares it as a float with AddItem's amount field.
			assertEquals(Float.parseFloat(url.replaceAll(".*, ([0-9.]+) , '.*", "$1")),
					Float.parseFloat(((EditText) add.findViewById(R.id.EditTextAmount)).getText().toString()), 0);
		}
	}

	@Test
	public void eachFilterNarrowsTheList() throws Exception {
		openList();
		// Each call sets all four filters at once: expenses only, item 5, card payment, then card
		// 11. The last leaves one expense of 200, which sums to -200 in blue.
		js(ListA.webView, "ohCh", "2", "", "", "");
		assertEquals(Arrays.asList(tenDays, twentyDays), rows());
		js(ListA.webView, "ohCh", "", "5", "", "");
		assertEquals(Arrays.asList(tenDays), rows());
		js(ListA.webView, "ohCh", "", "", "2", "");
		assertEquals(Arrays.asList(twentyDays), rows());
		js(ListA.webView, "ohCh", "", "", "", "11");
		assertEquals(Arrays.asList(twentyDays), rows());
		assertTrue(joined(ListA.webView).contains("tdSumjs(-200.0);\njavascript:tdSumStyle('blue');"));
	}

	@Test
	public void theDatePickersSetBothEndsInclusive() throws Exception {
		openList();
		pickDate("popDate1", daysAgo(40));
		// Moving the start to 40 days back adds the old row last. Moving the end to 10 days back
		// drops today but keeps the 10-day row, so both ends are inclusive.
		assertEquals(Arrays.asList(today, tenDays, twentyDays, old), rows());
		pickDate("popDate2", daysAgo(10));
		assertEquals(Arrays.asList(tenDays, twentyDays, old), rows());
	}

	private static void pickDate(String bridge, Calendar c) throws Exception {
		js(ListA.webView, bridge);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		press(picker, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void barButtonsOpenTheirScreensAndCalendarClosesTheList() throws Exception {
		ListA list = openList();
		click(list, R.id.imageButtonIncome);
		assertEquals(1, follow(list, AddItem.class).getIntent().getIntExtra("inout", -1));
		click(list, R.id.imageButtonExpe);
		assertEquals(2, follow(list, AddItem.class).getIntent().getIntExtra("inout", -1));
		chooseBackupInMenu(list);
		follow(list, Recovery.class);
		assertFalse(list.isFinishing());
		click(list, R.id.imageButtonCal);
		// The calendar button finishes the list and sends setDDClick to the calendar's page.
		assertTrue(joined(Cal.webView).endsWith("javascript:setDDClick();"));
		assertTrue(list.isFinishing());
	}
}
