/*
 * Tests the category and card-kind editor that opens from AddItem's edit buttons. The tests cover
 * the page it writes, the addArrayItem calls that load one item type, saving, adding and renaming
 * items, and deleting after a confirm. openFrom picks the radio before the edit button, which
 * decides the type the editor opens for, and then fakes the page's first finish.
 */
package com.calretix.MyFinance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Editing categories and card kinds. */
public class EditItemTest extends AppHost {

	/**
	 * The expense radio leads to expense categories, and the card radio leads to card kinds.
	 */
	private static EditItem openFrom(int radio, int button) throws Exception {
		Cal cal = startCal();
		click(cal, R.id.imageButtonExpe);
		AddItem add = follow(cal, AddItem.class);
		click(add, radio);
		click(add, button);
		EditItem edit = follow(add, EditItem.class);
		finishPage(EditItem.webViewEdit, 100);
		return edit;
	}

	@Test
	public void categoriesAreListedSavedAndRenamedInTheEntries() throws Exception {
		EditItem edit = openFrom(R.id.radioOut, R.id.imageButtonDivision);
		List<String> urls = urls(EditItem.webViewEdit);
		// Entry 1 is the page write that follows the first load.
		assertTrue(urls.get(1).startsWith("javascript:document.write(\""));
		// an empty name is refused on the page before anything is saved
		assertTrue(urls.get(1).contains("if(document.all.itemNm[i].value =='')		{			window.android.anAlert('" + text(R.string.sNmInput) + "');"));
		// The last seven URLs are the five expense categories in itemSeq order, then initList,
		// then spanItem with the type's label.
		assertEquals(Arrays.asList("javascript:addArrayItem( '5', '1' ,'Food'   );", "javascript:addArrayItem( '6', '2' ,'Transport'   );",
				"javascript:addArrayItem( '7', '3' ,'Housing'   );", "javascript:addArrayItem( '8', '4' ,'Shopping'   );",
				"javascript:addArrayItem( '9', '5' ,'Other expenses'   );", "javascript:initList();", "javascript:spanItem('Expenses');"),
				urls.subList(urls.size() - 7, urls.size()));
		int food = addRow(day(2020, 3, 5), 2, 1, 300, 5, "Food", 0, "", "");
		int other = addRow(day(2020, 3, 5), 2, 1, 300, 6, "Transport", 0, "", "");
		// anSaveItem takes id, seq and name. An id renames that item and the entries that carry
		// it, while an empty id inserts a new expense item, here 13 with seq 6. The row with
		// itemId 6 keeps its text.
		js(EditItem.webViewEdit, "anSaveItem", "5", "2", "Meals");
		js(EditItem.webViewEdit, "anSaveItem", "", "6", "Gift's");
		js(EditItem.webViewEdit, "anAlert", text(R.string.sSaved));
		// anCancel finishes the editor, which the last assert checks.
		js(EditItem.webViewEdit, "anCancel");
		assertEquals(Arrays.asList("Meals|2"), query("SELECT itemNm || '|' || itemSeq FROM MyFinanceItem WHERE _id = 5"));
		assertEquals(Arrays.asList("13|Gift`s|2|6|N"), query("SELECT _id || '|' || itemNm || '|' || itemType || '|' || itemSeq || '|' || delYN FROM MyFinanceItem WHERE _id = 13"));
		assertEquals(Arrays.asList("Meals"), query("SELECT itemText FROM MyFinanceList WHERE _id = ?", "" + food));
		assertEquals(Arrays.asList("Transport"), query("SELECT itemText FROM MyFinanceList WHERE _id = ?", "" + other));
		assertEquals(text(R.string.sSaved), ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
	}

	@Test
	public void cardKindDeleteAsksThenMarksTheItemDeleted() throws Exception {
		EditItem edit = openFrom(R.id.radioCard, R.id.imageButtonCardKind);
		String all = joined(EditItem.webViewEdit);
		assertTrue(all.contains("addArrayItem( '11', '2' ,'Debit card'   );"));
		assertTrue(all.endsWith("javascript:initList();\njavascript:spanItem('Card');"));
		// The first delete is refused and leaves delYN at N. The confirmed one sets Y and marks
		// the row's button, and AddItem's card list drops from three kinds to two.
		js(EditItem.webViewEdit, "anDelItem", "11");
		assertEquals(text(R.string.s101), shadowOf(dialog()).getMessage());
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("N"), query("SELECT delYN FROM MyFinanceItem WHERE _id = 11"));
		js(EditItem.webViewEdit, "anDelItem", "11");
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("Y"), query("SELECT delYN FROM MyFinanceItem WHERE _id = 11"));
		assertTrue(joined(EditItem.webViewEdit).endsWith("javascript:addDel(document.all.btn_11)"));
		click(Cal.mThis, R.id.imageButtonExpe);
		AddItem add = follow(Cal.mThis, AddItem.class);
		click(add, R.id.radioCard);
		click(add, R.id.ButtonCardKind);
		assertEquals(2, shadowOf(dialog()).getItems().length);
		assertFalse(edit.isFinishing());
	}
}
