/*
 * Tests Recovery against a small in-test document provider, so backup and restore read and write
 * real files in the app's files folder. Each helper mirrors one user step: open reaches Recovery
 * through Cal's menu, and backUp and restore press a button and then answer the document screen
 * through answer. The tests also drive permission results straight through
 * onRequestPermissionsResult, using CPermission.actType to choose what a grant leads to, and check
 * that closing Recovery refreshes both Cal and ListA.
 */
package com.calretix.MyFinance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

/** Backup, restore, the storage permission answer and Recovery's close. */
public class RecoveryTest extends AppHost {

	/** The host's document provider: documents are files in the app's files folder. */
	public static class Documents extends ContentProvider {
		static File file(Uri uri) {
			return new File(RuntimeEnvironment.getApplication().getFilesDir(), uri.getLastPathSegment());
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// parseMode turns the mode string Recovery asks for, such as "r" or "w", into open
			// flags; a missing file in read mode throws FileNotFoundException.
			return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Gives one row whose display name is the last path segment; restore later checks that
			// Recovery shows this name in its path field.
			MatrixCursor c = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME });
			c.addRow(new Object[] { uri.getLastPathSegment() });
			return c;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private static Uri doc(String name) {
		// Registers the provider under the authority "docs" each time, so every URI returned here
		// resolves to a file through file().
		Robolectric.buildContentProvider(Documents.class).create("docs");
		return Uri.parse("content://docs/" + name);
	}

	private static Recovery open() {
		Cal cal = startCal();
		chooseBackupInMenu(cal);
		return follow(cal, Recovery.class);
	}

	/** The create-document screen answers with the given target. */
	private static void backUp(Recovery recovery, Uri target) {
		click(recovery, R.id.buttonBackup);
		answer(recovery, Intent.ACTION_CREATE_DOCUMENT, target);
	}

	/**
	 * Takes the activity Recovery started for a result, checks that it asked for the expected
	 * document action, and answers RESULT_OK with the URI as data; idle then lets the resulting
	 * work finish before the caller checks toasts or tables.
	 */
	private static void answer(Recovery recovery, String action, Uri uri) {
		Intent asked = shadowOf(recovery).getNextStartedActivityForResult().intent;
		assertEquals(action, asked.getAction());
		shadowOf(recovery).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
		idle();
	}

	/** The open-document screen answers with the backup, then Recovery is confirmed. */
	private static void restore(Recovery recovery, Uri backup) {
		click(recovery, R.id.imageButtonOpen);
		answer(recovery, Intent.ACTION_OPEN_DOCUMENT, backup);
		assertEquals(backup.getLastPathSegment(), ((TextView) recovery.findViewById(R.id.textViewPath)).getText().toString());
		assertTrue(recovery.findViewById(R.id.buttonRecovery).isEnabled());
		click(recovery, R.id.buttonRecovery);
		assertEquals(text(R.string.sRecoveryQ), shadowOf(dialog()).getMessage());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Joins the list amounts in insertion order, e.g. rows of 300 and 900 give "300,900".
	 */
	private static String amounts() {
		return String.join(",", query("SELECT amount FROM MyFinanceList ORDER BY _id"));
	}

	@Test
	public void backupCopiesTheDatabaseAndRestoreBringsItBack() {
		Recovery recovery = open();
		// Recovery stays disabled until a backup file has been picked.
		assertFalse(recovery.findViewById(R.id.buttonRecovery).isEnabled());
		addRow(day(2020, 3, 5), 2, 1, 300, 5, "Food", 0, "", "");
		addRow(day(2020, 3, 6), 1, 0, 900, 1, "Salary", 0, "", "");
		Uri backup = doc("backup.db");
		backUp(recovery, backup);
		assertEquals(text(R.string.sEndBackup), ShadowToast.getTextOfLatestToast());
		// Opens the backup file directly and read-only, so the row count of 2 comes from the copy
		// and not from the app's own database.
		SQLiteDatabase copy = SQLiteDatabase.openDatabase(Documents.file(backup).getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = copy.rawQuery("SELECT amount FROM MyFinanceList ORDER BY _id", null);
		assertEquals(2, c.getCount());
		c.close();
		copy.close();
		// Replaces the entries with one row of amount 1, so a successful restore can be told apart
		// from the current data.
		db().execSQL("DELETE FROM MyFinanceList");
		addRow(day(2020, 4, 1), 2, 1, 1, 5, "Food", 0, "", "");
		restore(recovery, backup);
		assertEquals(text(R.string.sEndRecovery), ShadowToast.getTextOfLatestToast());
		// Only the backed-up rows come back, so restore replaces the list rather than merging into
		// it.
		assertEquals("300,900", amounts());
		assertEquals("Y", query("SELECT data FROM MyFinanceConfig WHERE key = ?", "agreePermissions").get(0));
		// The config and item tables come back from the backup as well.
		assertEquals(12, query("SELECT _id FROM MyFinanceItem").size());
	}

	@Test
	public void backupShowsAFailedCopyAndOutlivesARemadeScreen() throws Exception {
		Recovery recovery = open();
		addRow(day(2020, 3, 5), 2, 1, 300, 5, "Food", 0, "", "");
		Uri folder = doc("folder");
		// A folder in place of the file makes the write fail, which Recovery reports with a toast
		// starting "e :".
		Documents.file(folder).mkdir();
		backUp(recovery, folder);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("e :"));
		// the system remakes the screen while its save dialog is open; the answer goes to the new one
		click(recovery, R.id.buttonBackup);
		// Keeps the request code so the answer can be delivered to a new Recovery instance that
		// never started the request itself.
		int request = shadowOf(recovery).getNextStartedActivityForResult().requestCode;
		Recovery remade = Robolectric.buildActivity(Recovery.class).setup().get();
		Uri backup = doc("backup.db");
		remade.onActivityResult(request, Activity.RESULT_OK, new Intent().setData(backup));
		assertEquals(text(R.string.sEndBackup), ShadowToast.getTextOfLatestToast());
		// The backup must be a byte-for-byte copy of the app's database file.
		assertArrayEquals(Files.readAllBytes(remade.getDatabasePath(MyDBHelper.dbNm).toPath()), Files.readAllBytes(Documents.file(backup).toPath()));
	}

	@Test
	public void restoreRefusesAnEmptyIncompleteOrForeignBackupAndKeepsTheEntries() throws Exception {
		Recovery recovery = open();
		Uri empty = doc("empty.db");
		// The backup is made before any entry exists, so it holds no list rows.
		backUp(recovery, empty);
		addRow(day(2020, 3, 5), 2, 1, 300, 5, "Food", 0, "", "");
		restore(recovery, empty);
		assertEquals(text(R.string.sNodata), ShadowToast.getTextOfLatestToast());
		assertEquals("300", amounts());
		Uri notes = doc("notes.txt");
		// Text that is not an SQLite database makes the restore fail with the error shown in the
		// path field.
		Files.write(Documents.file(notes).toPath(), "not a database, just some text".getBytes());
		restore(recovery, notes);
		assertEquals("Recovery Error ", ((TextView) recovery.findViewById(R.id.textViewPath)).getText().toString());
		assertEquals("300", amounts());
		// a backup without its config table fails after the list table: nothing is replaced
		Uri incomplete = doc("incomplete.db");
		backUp(recovery, incomplete);
		SQLiteDatabase copy = SQLiteDatabase.openDatabase(Documents.file(incomplete).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		copy.execSQL("DROP TABLE MyFinanceConfig");
		copy.close();
		addRow(day(2020, 3, 6), 1, 0, 900, 1, "Salary", 0, "", "");
		restore(recovery, incomplete);
		assertEquals("Recovery Error ", ((TextView) recovery.findViewById(R.id.textViewPath)).getText().toString());
		assertEquals("300,900", amounts());
		// a pick that cannot be read turns Recovery off again, so the last temp.db is not restored
		click(recovery, R.id.imageButtonOpen);
		// missing.db was never written, so opening it throws in the provider.
		answer(recovery, Intent.ACTION_OPEN_DOCUMENT, doc("missing.db"));
		assertEquals("Recovery Error ", ((TextView) recovery.findViewById(R.id.textViewPath)).getText().toString());
		assertFalse(recovery.findViewById(R.id.buttonRecovery).isEnabled());
	}

	@Test
	public void permissionAnswerGoesOnOrExplains() {
		Recovery recovery = open();
		String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// actType selects what a granted permission leads to: 1 opens the create-document screen
		// for a backup, 2 asks the restore question.
		CPermission.actType = 1;
		recovery.onRequestPermissionsResult(1, perms, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(Intent.ACTION_CREATE_DOCUMENT, shadowOf(recovery).getNextStartedActivityForResult().intent.getAction());
		CPermission.actType = 2;
		recovery.onRequestPermissionsResult(1, perms, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(text(R.string.sRecoveryQ), shadowOf(dialog()).getMessage());

		// An empty result array, as when the request is interrupted, shows the sNoAgree message.
		recovery.onRequestPermissionsResult(1, perms, new int[0]);
		assertEquals(text(R.string.sNoAgree), shadowOf(dialog()).getMessage());
		// A denial with no rationale to show offers a settings button that opens this app's
		// details screen.
		recovery.onRequestPermissionsResult(1, perms, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals(text(R.string.sSetting), dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		Intent settings = shadowOf(recovery).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.calretix.MyFinance", settings.getDataString());

		// Once a rationale should be shown, a denial offers retry instead, and pressing it asks
		// for the same permission again.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(perms[0], true);
		recovery.onRequestPermissionsResult(1, perms, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals(text(R.string.retry), dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		assertArrayEquals(perms, shadowOf(recovery).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void closeRefreshesCalendarAndList() throws Exception {
		Cal cal = startCal();
		// Reaches Recovery from ListA, so that both Cal's and ListA's web views exist when
		// Recovery closes.
		click(cal, R.id.imageButtonList);
		ListA list = follow(cal, ListA.class);
		chooseBackupInMenu(list);
		Recovery recovery = follow(list, Recovery.class);
		click(recovery, R.id.buttonClose);
		// Closing runs setDDClick last on Cal's web view and removeAllRows on ListA's, so both
		// redraw from the data as it now stands.
		assertTrue(joined(Cal.webView).endsWith("javascript:setDDClick();"));
		assertTrue(urls(ListA.webView).contains("javascript:removeAllRows();"));
		assertTrue(recovery.isFinishing());
	}
}
