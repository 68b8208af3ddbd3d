/*
 * Drives the entry screen from the calendar. AddItem is opened by the income or expense bar
 * button, by an empty day, or by the bridge's modify for one row; the tests then fill its radios,
 * list dialogs, pickers and fields, and check the row the database holds afterwards. row()
 * flattens one row into a pipe-joined string so a whole row compares in one assert. pick() returns
 * a list dialog's choices and then clicks one.
 */
package com.calretix.MyFinance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Adding, editing and deleting an entry. */
public class AddItemTest extends AppHost {

	/**
	 * The click must come first, because follow builds the activity that the click just started.
	 */
	private static AddItem open(Cal cal, int button) {
		click(cal, button);
		return follow(cal, AddItem.class);
	}

	private static String label(AddItem add, int id) {
		return ((Button) add.findViewById(id)).getText().toString();
	}

	private static void type(AddItem add, int id, String text) {
		((EditText) add.findViewById(id)).setText(text);
	}

	/**
	 * The items are captured before the click, so the caller can check both the choices and their
	 * order.
	 */
	private static CharSequence[] pick(AddItem add, int button, int index) {
		click(add, button);
		CharSequence[] items = shadowOf(dialog()).getItems();
		shadowOf(dialog()).clickOnItem(index);
		return items;
	}

	/**
	 * query returns only the first column, so all fields are joined in SQL. Month, hour and minute
	 * are not zero-padded, as in 2020-3-7 13:45.
	 */
	private static String row(int id) {
		return String.join("|", query("SELECT yy || '-' || mm || '-' || dd || ' ' || hh || ':' || mi || '|' || inout || '|' || inoutObj"
				+ " || '|' || amount || '|' || itemText || '|' || cardText || '|' || memo FROM MyFinanceList WHERE _id = ?", "" + id));
	}

	@Test
	public void expenseByCardIsSavedWithItsCategoryCardDateAndTime() {
		Cal cal = startCal();
		AddItem add = open(cal, R.id.imageButtonExpe);
		assertTrue(((RadioButton) add.findViewById(R.id.radioOut)).isChecked());
		assertTrue(shown(add, R.id.LinearLayoutObj));
		assertFalse(shown(add, R.id.buttonDel));
		click(add, R.id.radioCard);
		assertTrue(shown(add, R.id.LinearLayoutCardKind));
		assertArrayEquals(new CharSequence[] { "Credit card", "Debit card", "Other card" }, pick(add, R.id.ButtonCardKind, 1));
		assertEquals("Debit card", label(add, R.id.ButtonCardKind));
		assertEquals("Food", pick(add, R.id.ButtonDivision, 0)[0]);
		assertEquals(text(R.string.s555), shadowOf(dialog()).getTitle());
		click(add, R.id.ButtonDate);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so 2 is March and is saved as mm 3.
		date.updateDate(2020, 2, 7);
		press(date, DialogInterface.BUTTON_POSITIVE);
		click(add, R.id.ButtonTime);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(13, 45);
		press(time, DialogInterface.BUTTON_POSITIVE);
		type(add, R.id.EditTextAmount, "12000");
		type(add, R.id.EditTextMemo, "Tom's lunch");
		// The memo's apostrophe is expected back as a backquote in the stored row.
		click(add, R.id.buttonSave);
		// max(_id) picks the row this save inserted.
		assertEquals("2020-3-7 13:45|2|2|12000|Food|Debit card|Tom`s lunch",
				row(Integer.parseInt(query("SELECT max(_id) FROM MyFinanceList").get(0))));
		// After a save, the calendar is redrawn at the saved month.
		assertTrue(joined(Cal.webView).contains("showCalendar( parseInt(2020 ), parseInt(3 ));"));
		assertTrue(add.isFinishing());
	}

	@Test
	public void incomeIsSavedWithoutCashOrCard() {
		AddItem add = open(startCal(), R.id.imageButtonIncome);
		assertTrue(((RadioButton) add.findViewById(R.id.radioIn)).isChecked());
		assertFalse(shown(add, R.id.LinearLayoutObj));
		assertEquals("Salary", pick(add, R.id.ButtonDivision, 0)[0]);
		assertEquals(text(R.string.s444), shadowOf(dialog()).getTitle());
		type(add, R.id.EditTextAmount, "500");
		click(add, R.id.buttonSave);
		assertEquals(Arrays.asList("1|0|500|Salary|"), query("SELECT inout || '|' || inoutObj || '|' || amount || '|' || itemText || '|' || cardText FROM MyFinanceList"));
	}

	@Test
	public void saveRefusesAMissingDirectionPaymentOrAmount() throws Exception {
		Cal cal = startCal();
		// The 20th has no rows and is not today, so the calendar opens AddItem for that day with
		// no direction chosen.
		js(Cal.webView, "getMyFinanceList", 2020, 3, 20);
		AddItem add = follow(cal, AddItem.class);
		// Each save fails on the first missing piece: no direction gives s666 (the category button
		// gives it too), no cash or card gives s111, and no amount gives s222.
		click(add, R.id.buttonSave);
		assertEquals(text(R.string.s666), ShadowToast.getTextOfLatestToast());
		click(add, R.id.ButtonDivision);
		assertEquals(text(R.string.s666), ShadowToast.getTextOfLatestToast());
		click(add, R.id.radioOut);
		click(add, R.id.buttonSave);
		assertEquals(text(R.string.s111), ShadowToast.getTextOfLatestToast());
		click(add, R.id.radioCash);
		click(add, R.id.buttonSave);
		assertEquals(text(R.string.s222), ShadowToast.getTextOfLatestToast());
		assertTrue(query("SELECT _id FROM MyFinanceList").isEmpty());
		assertFalse(add.isFinishing());
	}

	@Test
	public void editFromADayEntryUpdatesThatRow() throws Exception {
		Cal cal = startCal();
		// addRow always stores 10:30, which is why the expected row keeps that time.
		addRow(day(2020, 3, 5), 1, 0, 900, 1, "Salary", 0, "", "");
		int id = addRow(day(2020, 3, 5), 2, 2, 300, 5, "Food", 11, "Debit card", "old");
		js(Cal.webView, "modify", id);
		AddItem add = follow(cal, AddItem.class);
		assertTrue(((RadioButton) add.findViewById(R.id.radioCard)).isChecked());
		assertEquals("Debit card", label(add, R.id.ButtonCardKind));
		assertEquals("Food", label(add, R.id.ButtonDivision));
		assertEquals("300", ((EditText) add.findViewById(R.id.EditTextAmount)).getText().toString());
		type(add, R.id.EditTextAmount, "350");
		type(add, R.id.EditTextMemo, "new");
		click(add, R.id.buttonSave);
		assertEquals("2020-3-5 10:30|2|2|350|Food|Debit card|new", row(id));
		// Two rows in total shows that the save updated row id rather than inserting a new one.
		assertEquals(2, query("SELECT _id FROM MyFinanceList").size());
	}

	@Test
	public void deleteAsksThenRemovesTheRow() throws Exception {
		Cal cal = startCal();
		// The kept row checks that only the chosen entry is removed.
		int keep = addRow(day(2020, 3, 5), 1, 0, 900, 1, "Salary", 0, "", "");
		int id = addRow(day(2020, 3, 5), 2, 1, 300, 5, "Food", 0, "", "");
		js(Cal.webView, "modify", id);
		AddItem add = follow(cal, AddItem.class);
		assertTrue(shown(add, R.id.buttonDel));
		click(add, R.id.buttonDel);
		assertEquals(text(R.string.s1), shadowOf(dialog()).getMessage());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("" + keep), query("SELECT _id FROM MyFinanceList"));
		// After the delete, setDDClick is the last URL the calendar's page receives.
		assertTrue(joined(Cal.webView).endsWith("javascript:setDDClick();"));
		assertTrue(add.isFinishing());
	}
}
