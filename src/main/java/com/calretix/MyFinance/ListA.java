/*
 * Shows finance records in a WebView page, filtered by a date range and optional fields, and
 * reports their totals. onCreate sets the range from one month ago to today, opens the database
 * helper, loads an asset page and registers a bridge object named "android" for the page's script.
 * Bridge calls run on the WebView's background thread, so each one posts to a Handler that works
 * on the main thread. getLineData queries the matching rows, pushes each row to the page as an
 * addList call, then sends the sums and the date labels. Static fields hold the view, the helper,
 * the range and the filters, and the static methods rely on them.
 */
package com.calretix.MyFinance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListA extends Activity implements View.OnClickListener  {

	private AdView adView; // 광고 보기
	private String banner_id = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"; // 광고 배너아이디
	
	ImageView button1, imageButtonCal, imageButtonList, imageButtonExpe, imageButtonIncome;
	
	int mId;
	int nPos = 0;
	int sYY = -1;
	int sMM = -1;
	int sDD = -1;
	String dt;
	/**
	 * Set in onCreate so that the handlers and the static getLineData can reach this activity's
	 * resources and start intents.
	 */
	public static ListA mThis;
	
	Cursor cursor;

	public static String mValue, mKey;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		ListA.mThis = this;
		
		// Resets the shared Common date fields to -1 each time this screen is created.
		Common.sY = -1;
		Common.sM = -1;
		Common.sD = -1;
		
		adView = AdAdmob.loadBanner(this, banner_id);

		// 현재 날자로 할경우사용함
		startCalendar = Calendar.getInstance();
		endCalendar = Calendar.getInstance();
		rowCalendar = Calendar.getInstance();

		dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);

		mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		
		// Stores the key CalViewYN as "N", which page script can read back through getValue.
		mDBHelper.putKeyData(db, "CalViewYN", "N"); 
				
		db.close();
		
		Calendar calendar = Calendar.getInstance();
		ListA.mYear2 = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to store 1–12; getLineData and the date
		// dialogs subtract it again before calling Calendar or DatePickerDialog.
		ListA.mMonth2 = calendar.get(Calendar.MONTH) + 1;
		ListA.mDay2 = calendar.get(Calendar.DAY_OF_MONTH);

		// Moves the start back one month; Calendar.add clamps the day, so the 31st of a month that
		// follows a 30-day month becomes the 30th.
		startCalendar.add(Calendar.MONTH, -1);
		
		ListA.mYear1 = startCalendar.get(Calendar.YEAR);
		ListA.mMonth1 = startCalendar.get(Calendar.MONTH) + 1;
		ListA.mDay1 = startCalendar.get(Calendar.DAY_OF_MONTH);
		
		
		
		button1 = findViewById(R.id.button1);
		button1.setOnClickListener(this);
		
		
		imageButtonCal = findViewById(R.id.imageButtonCal);
		imageButtonCal.setOnClickListener(this);
		
		imageButtonList = findViewById(R.id.imageButtonList);
		imageButtonList.setOnClickListener(this);
		
		imageButtonIncome = findViewById(R.id.imageButtonIncome);
		imageButtonIncome.setOnClickListener(this);
		
		imageButtonExpe = findViewById(R.id.imageButtonExpe);
		imageButtonExpe.setOnClickListener(this);
		
		ListA.webView = findViewById(R.id.webView1);

		ListA.webView.setWebViewClient(new HelloWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());

		ListA.webView.setWillNotCacheDrawing(true);
	    ListA.webView.getSettings().setJavaScriptEnabled(true);
	    ListA.webView.getSettings().setUseWideViewPort(true);
	    
	    ListA.webView.getSettings().setBuiltInZoomControls(true);
	    ListA.webView.getSettings().setLoadsImagesAutomatically(true);
	    ListA.webView.getSettings().setDomStorageEnabled(true);
	    ListA.webView.getSettings().setAllowFileAccess(true);

		// Its methods are the only ones the page can call through window.android, because each
		// carries @JavascriptInterface.
		final class JavaScriptExtention {

			@JavascriptInterface
			public void goParams(String Key) {
			}
			
			@JavascriptInterface
			public String getValue(String key) {
				// Opens and closes the database on every call.
				SQLiteDatabase db = ListA.mDBHelper.getWritableDatabase();
				String ret = ListA.mDBHelper.getKeyData(db, key);
				db.close();
				
				// A missing key becomes "" so the script always gets a string.
				if(ret == null) {
					ret = "";
				}
				return ret;
			}
			@JavascriptInterface
			public void setValue(String key, String value) {
				SQLiteDatabase db = ListA.mDBHelper.getWritableDatabase();
				ListA.mDBHelper.putKeyData(db, key, value);
				db.close();
			}
			@JavascriptInterface
			public void popDate1() {
				// A dialog must be shown on the main thread, so this only posts a message and
				// popDate1 builds the picker there.
				Message msg = popDate1.obtainMessage();
				popDate1.sendMessage(msg); 
			}
			@JavascriptInterface
			public void popDate2() {
				Message msg = popDate2.obtainMessage();
				popDate2.sendMessage(msg); 
			}
			@JavascriptInterface
			public void modify(int _pid) {
				// spid is stored before the message is posted because handlerModify reads it when
				// the message arrives.
				spid = _pid;
				Message msg = handlerModify.obtainMessage();
				handlerModify.sendMessage(msg); 
			}
			@JavascriptInterface
			public void ohCh(String _minout, String _mitemId,String _minoutObj, String _mcardId) {
				// Any empty string here turns off that filter in getLineData, so passing four
				// empty strings shows every row in the date range.
				mInout = _minout;
				mItemId = _mitemId;
				mInoutObj = _minoutObj;
				mCardId = _mcardId;
				
				Message msg = handlerFilter.obtainMessage();
				handlerFilter.sendMessage(msg); 
			}
		}
		// 자바스크립트와 메소드를 매칭시켜 준다.
		ListA.webView.addJavascriptInterface(new JavaScriptExtention(), "android");
		
		goUrl();
	}

	/**
	 * A Handler built with no Looper binds to the thread that creates it; field initializers run
	 * on the main thread during construction, so every message here is handled there.
	 */
	final Handler handlerModify = new Handler() {
	public void handleMessage(Message msg) {
			Intent intent = new Intent(mThis, AddItem.class);
			intent.putExtra("pID", spid);
			startActivity(intent);
	 	}
	};
	int spid = -1;
	static String mInout = "", mItemId = "", mInoutObj = "", mCardId = ""; 
	
	final Handler handlerFilter = new Handler() {
		public void handleMessage(Message msg) {
				getLineData();
		 	}
	};
	
  
	final Handler handlerInitJs = new Handler() {
		public void handleMessage(Message msg) {
			ListA.getLineData();
		}
	};
	/**
	 * Each load reaches HelloWebViewClient.onPageFinished, which does the first-time setup only
	 * once per client.
	 */
	static public void goUrl() {
		 ListA.webView.loadUrl("file:///android_asset/a.html");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		clickMenu(item);
		return super.onOptionsItemSelected(item);
	}
	/**
	 * Used both by the options menu and by button1's popup menu.
	 */
	public void clickMenu(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.menu_settings_bak) {
			startActivity(new Intent(mThis, Recovery.class));
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items, so menu entries come only from the popup that button1 opens.
		return true;
	}

	class HelloWebViewClient extends WebViewClient {
		private boolean isPageFinished = false;
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every link in this same WebView instead of passing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			// 에러가 있다면 failingUrl에 전달되는 값들을 이리저리 조합해서 if문으로 분기하시면 됩니다.
			if (failingUrl.equals("에러 url")) {
				Toast.makeText(getApplicationContext(), "Oh no! "+failingUrl, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			// The flag limits the document.write and the timer to the first finished load; later
			// loads in this client skip them.
			if(!isPageFinished) {
				webView.loadUrl("javascript:document.write(\""+ListAH.getH()+"\")");
				
				// The one-second delay gives the written page time to define its functions; the
				// timer thread can't touch the WebView, so it posts to handlerInitJs, which runs
				// getLineData on the main thread.
				final Timer myTimer = new Timer();
				TimerTask myTask = new TimerTask()
				{
					@Override
					public void run()
					{
						Message msg = handlerInitJs.obtainMessage();
						handlerInitJs.sendMessage(msg);
						myTimer.cancel();   // its one task is done: let the timer's thread end
					}
				};
				myTimer.schedule(myTask, 1000); // 1000milliseconds
				
				// 안드로이드에서 수신이 되면 일단 되는것으로 판단하여 플그지정
				isPageFinished = true;
			}
		}
	}
	public void end(){
		finish();
	}

	/**
	 * Calls showCalendar and then setSelectDay in that order, with y, m and d passed exactly as
	 * given.
	 */
	public static void setDClick(int y, int m, int d) {
		webView.loadUrl("javascript:showCalendar( parseInt("+y+" ), parseInt("+m+" ));");
		webView.loadUrl("javascript:setSelectDay( parseInt( "+y+") , parseInt("+m+") ,  parseInt("+d+")  );");
	}
	public static void setDDClick() {
		webView.loadUrl("javascript:setDDClick();");
	}
	
	public static TextView tv1;
	public static WebView webView;
	static Calendar startCalendar, endCalendar, rowCalendar ;
	static DateFormat dateFormat, timeFormat;
	static MyDBHelper mDBHelper;
	static int mYear1;
	static int mMonth1;
	static int mDay1;
	static int mYear2;
	static int mMonth2;
	static int mDay2;
	
	static final int DATE_DIALOG_ID_1 = 0;
	static final int DATE_DIALOG_ID_2 = 1;
	static final int DATE_DIALOG_ID_APPS = 99;
	
	Cursor cursor2;
	
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		switch (id) {
			case R.id.button1: {
				PopupMenu popup = new PopupMenu(ListA.this, v);
				getMenuInflater().inflate(R.menu.activity_main, popup.getMenu());
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						clickMenu(item);
						return true;
					}
				});
				popup.show();
				break;
			}
			case R.id.imageButtonCal: {
				// Cal.mThis is checked before the call so that Cal's static method runs only when
				// a Cal instance has been recorded.
				if(Cal.mThis != null) {
					Cal.setDDClick();
				}
				end();
				break;
			}
			case R.id.imageButtonList: {
				// Starts a fresh copy of this screen and finishes this one, so onCreate resets the
				// date range; the static filter strings aren't reset there, so they carry over.
				Intent intent = new Intent(this, ListA.class);
				intent.putExtra("ParamID", mId);
				startActivity(intent);
				end();
				break;
			}
			case R.id.imageButtonIncome: {
				Intent intent = new Intent(this, AddItem.class);
				// inout 1 opens the income entry form and 2 the expense one, the same codes
				// getLineData uses for income and expenses.
				intent.putExtra("inout", 1);
				startActivity(intent);
				break;
			}
			case R.id.imageButtonExpe: {
				Intent intent2 = new Intent(this, AddItem.class);
				intent2.putExtra("inout", 2);
				startActivity(intent2);
				break;
			}
			default:
			break;
		}
	}
	
	// escapes text placed inside a single-quoted javascript string
	static String escapeJs(String text) {
		if(text == null) {
			return null;
		}
		// Backslashes are doubled first so the backslashes added for quotes aren't doubled again;
		// it's becomes it\'s. A null input returns null.
		return text.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	/**
	 * Clears the page's rows before adding the ones that match the current range and filters.
	 */
	static public void getLineData(){
		webView.loadUrl("javascript:removeAllRows();");
		
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		
		// Dates are packed as yyyymmdd numbers for the range test, so year Y, month 3, day 5
		// becomes Y0305 and compares in date order.
		String sql = "SELECT *  FROM MyFinanceList WHERE 1=1 and (yy * 10000 + mm * 100 + dd ) >=" + ((mYear1 * 10000 + mMonth1 * 100 + mDay1) ) + " and (yy * 10000 + mm * 100 + dd ) <=" + ((mYear2 * 10000 + mMonth2 * 100 + mDay2)) + " ";
		// Filter values are bound as query arguments, and each one is added only when it is
		// non-empty.
		List<String> args = new ArrayList<String>();
		if(ListA.mInout != null && ListA.mInout.length() > 0) {
			sql += " and inout = ? ";
			args.add(ListA.mInout);
		}
		if(ListA.mItemId != null && ListA.mItemId.length() > 0) {
			sql += " and itemId = ? ";
			args.add(ListA.mItemId);
		}
		if(ListA.mInoutObj != null && ListA.mInoutObj.length() > 0) {
			sql += " and inoutObj = ? ";
			args.add(ListA.mInoutObj);
		}
		if(ListA.mCardId != null && ListA.mCardId.length() > 0) {
			sql += " and cardId = ? ";
			args.add(ListA.mCardId);
		}
		// Newest entries come first, and _id breaks ties between entries with the same minute.
		String orderBy = " order by yy desc,mm desc,dd desc,hh desc,mi desc, _id desc ";
		Cursor cursor = db.rawQuery(sql + orderBy, args.toArray(new String[args.size()]));
		int index = 0;
		float total = 0;
		float sumIncome = 0;
		float sumOut = 0;
		float sumCard = 0;
		float sumCash = 0;
		while(cursor.moveToNext()) {
			int inout = cursor.getInt(cursor.getColumnIndex("inout"));
			
			int yy = cursor.getInt(cursor.getColumnIndex("yy"));
			int mm = cursor.getInt(cursor.getColumnIndex("mm"));
			int dd = cursor.getInt(cursor.getColumnIndex("dd"));
			int hh = cursor.getInt(cursor.getColumnIndex("hh"));
			int mi = cursor.getInt(cursor.getColumnIndex("mi"));
			
			int inoutObj  = cursor.getInt(cursor.getColumnIndex("inoutObj"));  
			String itemText   = cursor.getString(cursor.getColumnIndex("itemText"));
			String cardText = cursor.getString(cursor.getColumnIndex("cardText"));
			
			
			float itemCost = cursor.getFloat(cursor.getColumnIndex("amount"));
			String myMemo = cursor.getString(cursor.getColumnIndex("memo"));
			int mID = cursor.getInt(cursor.getColumnIndex("_id"));
			
			// rowCalendar is shared and static; the stored 1–12 month is converted back to
			// Calendar's zero-based month.
			rowCalendar.set(yy, mm - 1, dd, hh , mi);
			String dt = DateFormat.getDateInstance(DateFormat.SHORT).format(rowCalendar.getTime());
			
			// Newlines become <br> after escaping because a raw newline would end the
			// single-quoted script string.
			myMemo = escapeJs(myMemo).replaceAll("\n", "<br>");
			
			String sInout = mThis.getResources().getString(R.string.Income);
			// Only code 2 is labelled as expenses; any other value is shown as income.
			if(inout == 2) {
				sInout = mThis.getResources().getString(R.string.Expenses);
			}
			
			String sCard = mThis.getResources().getString(R.string.Cash);
			if(inoutObj == 2) {
				sCard = mThis.getResources().getString(R.string.Card);
			}
			
			// An empty card name falls back to the cash or card label, and income rows always show
			// the income label instead.
			if(cardText.equals("")) {
				cardText = sCard;
			}
			if(inout == 1) {
				cardText = mThis.getResources().getString(R.string.Income);
			}
			
			index++;
			// index numbers the rows from 1 in query order, so the newest row is 1.
			webView.loadUrl("javascript:addList( " + index + " , '" + mID + "' , '" + dt + "' , " + inout + " ,  '" + sInout + "', '" + escapeJs(cardText) + "', '" + escapeJs(itemText) + "', " + itemCost + " , '" + myMemo + "' );");
			
			// Income adds to sumIncome; expenses add to sumOut and also to sumCash for inoutObj 1
			// or sumCard for 2, so an expense with any other inoutObj counts only in sumOut.
			if(inout == 1) {
				sumIncome += itemCost;
			}
			if(inout == 2) {
				sumOut += itemCost;
				if(inoutObj == 1) {
					sumCash += itemCost;
				}
				if(inoutObj == 2) {
					sumCard += itemCost;
				}
			}
		}
		cursor.close();
		db.close();
		
		// With 500 income and expenses of 120 cash plus 80 card, total is 500 − 200 = 300, which
		// gets the red style below.
		total = sumIncome - sumOut;
		
		webView.loadUrl("javascript:tdInjs(" + sumIncome + ");");
		webView.loadUrl("javascript:tdOutjs(" + sumOut + ");");
		webView.loadUrl("javascript:tdCardjs(" + sumCard + ");");
		webView.loadUrl("javascript:tdCashjs(" + sumCash + ");");
		webView.loadUrl("javascript:tdSumjs(" + total + ");");
		
		// A zero total counts as non-negative and is also styled red.
		if(total >= 0) {
			webView.loadUrl("javascript:tdSumStyle('red');");
		}
		else if(total < 0) {
			webView.loadUrl("javascript:tdSumStyle('blue');");
		}
		
		// Resets both calendars from the stored range so the labels match the range that was just
		// queried.
		startCalendar.set(mYear1, mMonth1 - 1, mDay1);
		endCalendar.set(mYear2, mMonth2 - 1, mDay2);
		
		webView.loadUrl("javascript:setDate1('" + dateFormat.format(startCalendar.getTime()) + "');");
		webView.loadUrl("javascript:setDate2('" + dateFormat.format(endCalendar.getTime()) + "');");
	}

	
/**
 * Ids 0 and 1 give date pickers seeded with the stored start or end date, 99 adds a notice to the
 * builder, and any other id returns an empty alert from the builder.
 */
protected Dialog createDialog(int id) {
		AlertDialog.Builder				builder = new AlertDialog.Builder(this);

	if(id == DATE_DIALOG_ID_1) {
  		return new DatePickerDialog(this	, mDateSetListener1, mYear1, mMonth1-1, mDay1 );

	} else
	if(id == DATE_DIALOG_ID_2) {
  		return new DatePickerDialog(this	, mDateSetListener2, mYear2, mMonth2-1, mDay2 );

	} else 
	
	if(id == DATE_DIALOG_ID_APPS) {
		builder.setTitle("Notice");
		builder.setMessage("Google Play : Developer's Apps");
		// Both buttons close the dialog; the one labelled Cancel cancels it explicitly, and the OK
		// button does nothing more.
		builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){
				dialog.cancel();
			}
		});
		builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton){
				return;
			}
		});
	}    	
	return builder.create();
}
	/**
	 * Stores the chosen start date as 1–12 month values, updates its label and queries again.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear1 = year;
			mMonth1 = monthOfYear + 1;
			mDay1 = dayOfMonth;
			
			startCalendar.set(mYear1, mMonth1 - 1, mDay1);
			webView.loadUrl("javascript:setDate1( '" + dateFormat.format(startCalendar.getTime()) + "');");
			getLineData();
		}
	};
	
	/**
	 * Works like the start listener but for the end date and the setDate2 label.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear2 = year;
			mMonth2 = monthOfYear + 1;
			mDay2 = dayOfMonth;
			
			endCalendar.set(mYear2, mMonth2 - 1, mDay2);
			webView.loadUrl("javascript:setDate2( '" + dateFormat.format(endCalendar.getTime()) + "');");
			getLineData();
		}
	};

	/**
	 * Bridge popDate1 calls land here on the main thread, where the dialog can be created and
	 * shown.
	 */
	final Handler popDate1 = new Handler() {
		public void handleMessage(Message msg) {
			createDialog(DATE_DIALOG_ID_1).show();
	 	}
	};
	final Handler popDate2 = new Handler() {
		public void handleMessage(Message msg) {
			createDialog(DATE_DIALOG_ID_2).show();
	 	}
	};

	@Override
	public void onPause() {
	    // The banner is paused before the activity pauses and resumed after it resumes; onDestroy
	    // releases it before the activity is torn down.
	    AdAdmob.adPause(adView);
	    super.onPause();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    AdAdmob.adResume(adView);
	}
		
	@Override
	public void onDestroy() {
	    AdAdmob.adDestroy(adView);
	    super.onDestroy();
	}
} /// end of class
