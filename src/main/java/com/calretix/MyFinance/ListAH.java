/*
 * Builds the list screen's page as one HTML string. The head holds the shared style and the
 * JavaScript functions that the activity later calls by name: setDate1 and setDate2,
 * removeAllRows, addList, and the total setters. The body holds the two range fields, four filter
 * selects and a totals table. The item and card selects are filled from the item table over one
 * database handle, which is closed once both are built. A change to any select sends all four
 * current values through the "android" bridge's ohCh.
 */
package com.calretix.MyFinance;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ListAH {

	/**
	 * Builds the whole list page as one HTML string. ListA writes it into a double-quoted
	 * document.write, so it holds no double quote and no newline. ListA.mThis supplies the labels
	 * and ListA.mDBHelper the filter items.
	 */
	public static String getH()
	{
		String sqlStr = "";

		sqlStr += "<html>";
		sqlStr += "<head>";
		sqlStr += "<meta http-equiv='Content-Type' content='text/html; charset=utf-8'>";
		sqlStr += "<meta name='viewport' content='user-scalable=no, initial-scale=1.0, maximum-scale=1, minimum-scale=1, width=device-width'>";
		sqlStr += "<title>List</title>";
		sqlStr += "<style>" + CSS.getH() + "</style>";
		sqlStr += "<script language='JavaScript'>";

		//기간
		sqlStr += "function setDate1(v) { date1.value = v; }";
		sqlStr += "function setDate2(v) { date2.value = v; }";

		//필터: 빈 값은 조건 없음
		sqlStr += "function ohCh() { window.android.ohCh(selInout.value, selItem.value, selObj.value, selCard.value); }";

		//목록
		sqlStr += "function removeAllRows() { list.innerHTML = ''; }";
		// addList appends one row to the list div. An inout of '1' shows the amount in red with a
		// plus, '2' shows it in blue with a minus, and any other value shows no amount. The pencil
		// button hands the row id back to the bridge's modify.
		sqlStr += "function addList(index, id, dt, inout, inoutText, cardText, itemText, amount, memo) {";
		// This markup sits in a single-quoted JavaScript string inside a double-quoted
		// document.write, so its attribute values are left unquoted.
		sqlStr += "	var str = '<table width=100% bgcolor=#F5F5F5 border=0 cellpadding=0 cellspacing=0><tr><td width=85% >';";
		sqlStr += "	str += '&nbsp;<font color=gray><small>' + dt + '</small></font> ' + itemText + ' <font color=gray><small>(' + cardText + ')</small></font><br>&nbsp;';";
		sqlStr += "	if (inout == '1') str += '<font color=red>+ ' + number_format(amount) + '</font>';";
		sqlStr += "	if (inout == '2') str += '<font color=blue>- ' + number_format(amount) + '</font>';";
		sqlStr += "	str += ' <font color=gray><small>' + memo + '</small></font></td>';";
		sqlStr += "	str += '<td><input type=button class=myButton value=\u270e onclick=window.android.modify(' + id + ')></td></tr>';";
		sqlStr += "	str += '<tr><td colspan=2 bgcolor=#ffffff height=2></td></tr></table>';";
		sqlStr += "	list.innerHTML += str;";
		sqlStr += "}";

		//합계
		sqlStr += "function tdInjs(v) { tdIn.innerText = number_format(v); }";
		sqlStr += "function tdOutjs(v) { tdOut.innerText = number_format(v); }";
		sqlStr += "function tdCashjs(v) { tdCash.innerText = number_format(v); }";
		sqlStr += "function tdCardjs(v) { tdCard.innerText = number_format(v); }";
		sqlStr += "function tdSumjs(v) { tdSum.innerText = number_format(v); }";
		sqlStr += "function tdSumStyle(v) { tdSum.style.color = v; }";
		// Number() also takes the "1000.0" form that the totals calls send, and en-US grouping
		// turns 12000 into 12,000.
		sqlStr += "function number_format(v) { return Number(v).toLocaleString('en-US'); }";
		sqlStr += "</script>";
		sqlStr += "</head>";

		sqlStr += "<body>";
		sqlStr += "<div style='text-align:center'>";
		sqlStr += "<input type=text id=date1 readonly size=12 onclick='window.android.popDate1()'> ~ ";
		sqlStr += "<input type=text id=date2 readonly size=12 onclick='window.android.popDate2()'>";
		sqlStr += "</div>";

		sqlStr += "<div style='text-align:center'>";
		// An empty value means no condition for that filter. Values '1' and '2' are the same inout
		// codes that addList tests.
		sqlStr += "<select id=selInout onchange='ohCh()'><option value=''>" + getS(R.string.Income) + " / " + getS(R.string.Expenses) + "</option>";
		sqlStr += "<option value='1'>" + getS(R.string.Income) + "</option><option value='2'>" + getS(R.string.Expenses) + "</option></select> ";

		// One handle serves both option queries and is closed only after the card select is
		// filled.
		SQLiteDatabase db = ListA.mDBHelper.getWritableDatabase();
		sqlStr += "<select id=selItem onchange='ohCh()'><option value=''>" + getS(R.string.sItem) + "</option>";
		// The first argument "N" binds to delYN = ? in options, ahead of the two itemType
		// placeholders, so only item types 1 and 2 fill this select. The tests see Food as option
		// 5 here.
		sqlStr += options(db, "itemType IN (?, ?)", new String[] { "N", "1", "2" }) + "</select> ";
		sqlStr += "<select id=selObj onchange='ohCh()'><option value=''>" + getS(R.string.Cash) + " / " + getS(R.string.Card) + "</option>";
		sqlStr += "<option value='1'>" + getS(R.string.Cash) + "</option><option value='2'>" + getS(R.string.Card) + "</option></select> ";
		sqlStr += "<select id=selCard onchange='ohCh()'><option value=''>" + getS(R.string.s333) + "</option>";
		// Item type 3 rows fill the card select. The tests see Debit card as option 11.
		sqlStr += options(db, "itemType = ?", new String[] { "N", "3" }) + "</select>";
		db.close();
		sqlStr += "</div>";

		// The totals start at 0 until the tdInjs-style calls replace them. The table floats right,
		// so the clear:both div keeps the list below it.
		sqlStr += "<table style='font-size:10pt;' cellspacing=0 cellpadding=0 align=right>";
		sqlStr += "<tr><td align=right>" + getS(R.string.Income) + ":</td><td align=right style=color:red; id=tdIn>0</td></tr>";
		sqlStr += "<tr><td align=right>" + getS(R.string.Expenses) + ":</td><td align=right style=color:blue; id=tdOut>0</td></tr>";
		sqlStr += "<tr><td align=right>(" + getS(R.string.Cash) + ":</td><td align=right><span id=tdCash>0</span>)</td></tr>";
		sqlStr += "<tr><td align=right>(" + getS(R.string.Card) + ":</td><td align=right><span id=tdCard>0</span>)</td></tr>";
		sqlStr += "<tr><td align=right>" + getS(R.string.Total) + ":</td><td align=right style=color:red; id=tdSum>0</td></tr>";
		sqlStr += "</table>";
		sqlStr += "<div style='clear:both'></div>";
		sqlStr += "<div id='list'></div>";
		sqlStr += "</body>";
		sqlStr += "</html>";

		return sqlStr;
	}

	/**
	 * Labels come from ListA.mThis, so that field must be set before getH runs.
	 */
	private static String getS(int id)
	{
		return ListA.mThis.getResources().getString(id);
	}

	// 삭제되지 않은 항목을 선택 목록으로
	private static String options(SQLiteDatabase db, String where, String[] args)
	{
		String str = "";
		// Only the where fragment is pasted into the SQL, and every value goes through args. Rows
		// come out ordered by itemType, then itemSeq, then _id.
		Cursor c = db.rawQuery("SELECT _id, itemNm FROM " + MyDBHelper.tbNmItem
				+ " WHERE delYN = ? AND " + where + " ORDER BY itemType, itemSeq, _id", args);
		// Each option's value is the item id. Backslashes and double quotes in the name become
		// HTML entities, so a name cannot end the write's string.
		while (c.moveToNext()) {
			// the page goes into a double-quoted document.write
			str += "<option value='" + c.getInt(0) + "'>" + c.getString(1).replace("\\", "&#92;").replace("\"", "&quot;") + "</option>";
		}
		c.close();
		return str;
	}
}
