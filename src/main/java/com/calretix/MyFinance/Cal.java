/*
 * Runs the finance calendar screen as a WebView page that the app fills in from its SQLite ledger.
 * The page calls Java through a bridge named "android". Each bridge call stores its arguments in
 * fields, or in the shared Common statics, and posts a message to a Handler. That Handler queries
 * the MyFinanceList table on the main thread and sends results back by loading "javascript:" URLs.
 * On the first page load the client writes HTML from CalH.getH() into the page, then calls
 * initJs() 100 ms later. Static webView and mThis let other classes drive the page, and bottom
 * buttons open the list, add and recovery screens.
 */
package com.calretix.MyFinance;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class Cal  extends Activity  implements View.OnClickListener {
	
	ImageView button1,imageButtonCal,imageButtonList,imageButtonIncome,imageButtonExpe ; 
	int mId;
	/* 달력 관련 */
	Calendar gCalender;
	DateFormat dateFormat;
	DateFormat timeFormat;
	
	/**
	 * Static and shared by every instance: each onCreate replaces it, and the bridge and handlers
	 * always read the current value.
	 */
	static MyDBHelper mDBHelper;
	/**
	 * Most recently created instance; the handlers use it as the Context for AddItem intents.
	 */
	public static Cal mThis;
	
	int nPos = 0;
	/**
	 * Month last requested by the page through getMyFinanceAllList; stays -1 until the page asks.
	 */
	int sYY=-1, sMM=-1 ,sDD=-1;	int itemId = -1;
	/**
	 * Entry id handed from the bridge's modify() to handlerModify, which passes it to AddItem as
	 * "pID".
	 */
	int spid = -1;
	Cursor cursor;
	Cursor cursor2;
	static final int DATE_DIALOG_ID_APPS=99;
	
	private AdView adView;
	/**
	 * Static so goUrl, setDClick and setDDClick can reach the page without an instance; it holds
	 * the view of the last onCreate.
	 */
	public static   WebView   webView;
	private String banner_id = "ca-app-pub-0000000000000000/0000000000";
	public static  TextView tv1;
	
	
	public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
	    setContentView(R.layout.cal);
	    mThis=this;
	    
	    
	    // Must exist before the bridge is registered, because every bridge method and handler
	    // opens its database through this helper.
	    mDBHelper= new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
	    CPermission.checkAgree(this, mDBHelper);
	    	
        AdAdmob.initAdmob(this);
        adView	=	AdAdmob.loadBanner(this, banner_id);
        
	    button1		=findViewById(R.id.button1);
	   
	    button1.setOnClickListener(this);
	    imageButtonCal	=findViewById(R.id.imageButtonCal);
	    imageButtonCal.setOnClickListener(this);
	    imageButtonList	=findViewById(R.id.imageButtonList);
	    imageButtonList.setOnClickListener(this);
	    imageButtonIncome =findViewById(R.id.imageButtonIncome);
	    imageButtonIncome.setOnClickListener(this);
	    imageButtonExpe	=	findViewById(R.id.imageButtonExpe);
	    imageButtonExpe.setOnClickListener(this);
	    
	    /* 달력 관련 */
		gCalender = Calendar.getInstance( ); 
		dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT );
		
		webView = findViewById( R.id.webView1);
	    //webview 화면에 보여주기
        webView.setWebViewClient(new HelloWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWillNotCacheDrawing(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setLoadsImagesAutomatically(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        // WebView runs these methods on its own background thread, not the UI thread. So the
        // methods that touch the view or start activities only record data and post to a
        // main-thread Handler.
        final class JavaScriptExtention {

        	//DB 키 값 얻기  
        	@JavascriptInterface
        	public String getValue(String stKey)
        	{
        		// Each call opens and closes its own connection. A missing key comes back as "" so
        		// the page always gets a string.
        		SQLiteDatabase 	db	=	mDBHelper.getWritableDatabase();
        		String  st	 =	mDBHelper.getKeyData(db, stKey);
        		db.close();
        		if(st==null)
        			return "";
        		else
        			return st;
        	}
        	
        	//DB 키 값 적용
        	@JavascriptInterface
        	public void setValue(String stKey , String stValule)
        	{
        		SQLiteDatabase 	db	=	mDBHelper.getWritableDatabase();
        		mDBHelper.putKeyData(db,stKey, stValule);
        		db.close();
        	}
        	

        	@JavascriptInterface
          	public void getMyFinanceList(int sY , int sM , int sD) {

          		// The day goes through the static Common fields instead of the message, so
          		// handlerDayList reads whatever values are set when it runs. A day of -1 makes the
          		// handler skip its add-entry step.
          		Common.sY=sY  ;
          		Common.sM=sM;
          		Common.sD=sD;
          		 final Message message = handlerDayList.obtainMessage();
          		 handlerDayList.sendMessage(message);
          		 
          	}
          	
          	@JavascriptInterface
          	public void getMyFinanceAllList(int sYY , int sMM  ) {
          		// The month is stored in the fields and also copied into the message bundle as
          		// strings; handlerMonthSummary reads only the bundle.
          		Cal.this.sYY=sYY ;
          		Cal.this.sMM=sMM;
          		
          		 final Message message = handlerMonthSummary.obtainMessage();
          		 Bundle  bundle	=	new Bundle();
          		 bundle.putString("sssY", "" +sYY);
          		 bundle.putString("sssM", "" +sMM);
          		 
          		 message.setData(bundle);
           		 handlerMonthSummary.sendMessage(message);
          	}
          	
           	
          	
        	@JavascriptInterface
          	public void modify( int  spid) {
          		Cal.this.spid=spid ;
          		
           		 final Message message = handlerModify.obtainMessage();
           		 handlerModify.sendMessage(message);
          	}
        	
        	@JavascriptInterface
          	public void goParams( String  s) {

          	}
        	
        	@JavascriptInterface
          	public void getGraph() {
        		 final Message message = handlerGraph.obtainMessage();
          		 handlerGraph.sendMessage(message);
        	}
        	
        	 
          }
        // Exposes the object to page script as window.android.
        webView.addJavascriptInterface(new JavaScriptExtention(), "android");
        
        // Loads the bundled page; HelloWebViewClient.onPageFinished then injects the calendar
        // markup.
        goUrl();
          
	}
	
	/**
	 * A later call on the same activity reloads a.html, but the client's isPageFinished flag is
	 * already true, so the HTML injection and initJs are not repeated.
	 */
	public static void  goUrl()
	{
	    webView.loadUrl("file:///android_asset/a.html");
	}
	
	
	//처음 한번 화면만 로드함 초기 html,js를 세팅하기...
    final Handler handlerInitJs = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	webView.loadUrl( "javascript:initJs();" );   
	    
	    }
	};
	//저장된 장부 리스트를 불러오기
	final Handler handlerDayList = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    
	   	final  SQLiteDatabase	db	=	mDBHelper.getWritableDatabase();
		// The date parts are joined into the SQL as quoted text and compared against the yy, mm
		// and dd columns.
		final  Cursor	cursor = db.rawQuery("SELECT * FROM MyFinanceList WHERE yy='"
	  			+ Common.sY +"' "
	  			+" and mm = '" + Common.sM + "'"
	  			+ " and dd ='" + Common.sD +"' " +" ", null);
						
	    int cnt =0;
		while ( cursor.moveToNext())
		{
			
		 	int yy  = cursor.getInt(cursor.getColumnIndex("yy"));
			int mm  = cursor.getInt(cursor.getColumnIndex("mm"));
			int dd  = cursor.getInt(cursor.getColumnIndex("dd"));
			int hh  = cursor.getInt(cursor.getColumnIndex("hh"));
			int mi  = cursor.getInt(cursor.getColumnIndex("mi"));
			int inout  = cursor.getInt(cursor.getColumnIndex("inout"));	
			int inoutObj  = cursor.getInt(cursor.getColumnIndex("inoutObj"));
			String cardText = cursor.getString(cursor.getColumnIndex("cardText"));
			String itemText = cursor.getString(cursor.getColumnIndex("itemText"));
			String memo = cursor.getString(cursor.getColumnIndex("memo")); 
			float amount = cursor.getFloat(cursor.getColumnIndex("amount"));  
			int pid = cursor.getInt(cursor.getColumnIndex("_id")); 
			
	    	// Newlines become <br> so a multi-line memo shows on several lines in HTML; jsString
	    	// then escapes the result for the JS literal.
	    	String memo_Rn	=	memo.replaceAll("\n","<br>");
			String	cashCard= "";
			// Label choice: inoutObj 1 gives the Cash string, 2 gives Card, and any non-empty
			// cardText overrides both.
			if(inoutObj==1)
				cashCard	=	Cal.this.getResources().getString(R.string.Cash);
			if(inoutObj==2)
				cashCard	=	Cal.this.getResources().getString(R.string.Card);
			if(!cardText.equals(""))
				cashCard	=	cardText;
			
			   // Calendar months are zero-based, so a stored mm of 3 becomes index 2 (March)
			   // before the date and time are formatted.
			   gCalender.set(yy, 		// 년 
		 				mm - 1,     // 월 
					   dd,     	// 일 
					   hh, 		// 시간 
					   mi    		// 분 
					   );
			
			 String stDatee	=	dateFormat.format( gCalender.getTime( ) );
			 String stTime		=	timeFormat.format( gCalender.getTime( ) );
					
		   	// Argument order is date, time, memo, id (quoted), inout and amount (bare numbers),
		   	// payment label, item text. Every free-text value goes through jsString first.
		   	webView.loadUrl( "javascript:setDetail( '" +  jsString(stDatee)
	   										   + "' , '" + jsString(stTime)
	   										   +"'"+
			   									  " ,   '" + jsString(memo_Rn)
			   									  + "'  , '" + pid
			   									  +"'  , " + inout +
			   									  " , " + amount + 
			   									   " , '" + jsString(cashCard) +
			   									   "', '"+jsString(itemText)+"' );" );	
		  cnt++;			

		}

		cursor.close();
		db.close();
		
		// A day of -1 means the page wanted rows only, so the empty-day check below is skipped.
		if(Common.sD == -1){
			return;
		}

		// A selected day with no entries opens AddItem, unless that day is today; an empty today
		// only shows the empty list.
		if(cnt==0){
			Calendar ca =	Calendar.getInstance();
			int todayY =	ca.get(Calendar.YEAR);
			int todayM=	ca.get(Calendar.MONTH) + 1;
			int   todayD  =	ca.get(Calendar.DAY_OF_MONTH);
			/* 일기장 추가 */
			if(Common.sY != todayY 
					|| Common.sM != todayM
					|| Common.sD != todayD  ){
				Intent mainIntent = new Intent(mThis, AddItem.class) ;
				startActivity(mainIntent) ; 
			}
		}
	    	
	    }
	};
	
	/**
	 * Marks each day of the requested month that has entries, then sends the month's totals to the
	 * page.
	 */
	final Handler handlerMonthSummary = new Handler() {

	    @Override
	    public void handleMessage(Message msg) {
	    	  Bundle	bundle	 =	msg.getData();
		   	  String	sY 	=	bundle.getString("sssY");  
		   	  String	sM 	=	bundle.getString("sssM");  
		   	  SQLiteDatabase	db	=	mDBHelper.getWritableDatabase();

		   	   Cursor	cursor = db.rawQuery("SELECT  *  FROM MyFinanceList WHERE yy='"
			   				+ sY +"' "
				   			+" and mm = '" + sM + "'"
				   			+ " order by yy, mm , dd, hh ,mi  ", null);
			   	  
				 // inout 1 counts as income and inout 2 as expense. Expenses are also split by
				 // inoutObj (1 cash, 2 card). Example: income 100, cash expense 30, card expense
				 // 20 gives in 100, out 50, cash 30, card 20 and sum 50.
				 float totalOut =0; 
				 float totalIn =0; 
				 float totalCard =0; 
				 float totalCash =0; 
				 while ( cursor.moveToNext())
				 {
							 
				 	int yy  = cursor.getInt(cursor.getColumnIndex("yy"));
					int mm  = cursor.getInt(cursor.getColumnIndex("mm"));
					int dd  = cursor.getInt(cursor.getColumnIndex("dd"));
					int inout  = cursor.getInt(cursor.getColumnIndex("inout"));	
					int inoutObj  = cursor.getInt(cursor.getColumnIndex("inoutObj"));
					String memo = cursor.getString(cursor.getColumnIndex("memo")); 
					float amount = cursor.getFloat(cursor.getColumnIndex("amount"));  
					
					if(inout==1)
						totalIn += amount;
					
					if(inout==2){
						totalOut += amount;
						if(inoutObj==1){
							totalCash += amount;
						}
						if(inoutObj==2){
							totalCard += amount;					 
						}
					}
						
					memo.replaceAll("\n","<br>"); 
					
					// Sent once per row, not once per day, so a day with three entries receives
					// three identical setDivMonth calls.
					webView.loadUrl( "javascript:setDivMonth( '" +  yy
							   										   + "' , '" + mm
							   										   +"'"+
							   										  " ,  '" + dd
					   									  + "' , '●" 
					   									  +"');" );

				  
			  
				}
				
				// The totals are sent after the loop as float text, for example tdInjs(100.0);
				webView.loadUrl( "javascript:tdInjs(" +  totalIn + ");"); 

				webView.loadUrl( "javascript:tdOutjs(" +  totalOut + ");");
				webView.loadUrl( "javascript:tdCardjs(" +  totalCard + ");");
				webView.loadUrl( "javascript:tdCashjs(" +  totalCash + ");");
				
				webView.loadUrl( "javascript:tdSumjs(" +  (totalIn - totalOut) + ");");
				// A zero or positive balance is styled red and a negative one blue.
				if( (totalIn - totalOut) >=0)
					webView.loadUrl( "javascript:tdSumStyle('red');");
				else if((totalIn - totalOut)<0)
					webView.loadUrl( "javascript:tdSumStyle('blue');");
			 
                
			  
				cursor.close();
				db.close();

	    }
	};
	
	/**
	 * Opens AddItem on the entry id most recently passed to modify().
	 */
	final Handler handlerModify = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    
	    	Intent mainIntent = new Intent(Cal.mThis,AddItem.class ) ;
			mainIntent.putExtra("pID", Cal.this.spid);
			Cal.this.startActivity(mainIntent) ;
		  
	    }
	};
	
	final Handler handlerGraph = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    }
	};
	
	
	private static String jsString(String s) {
		String v = String.valueOf(s);
		StringBuilder sb = new StringBuilder(v.length() + 16);
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			if ((c < 0x80 && !Character.isLetterOrDigit(c) && c != ' ')
					|| c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Draws month m of year y first, then selects day d, so the selection is applied to the month
	 * just drawn.
	 */
	public static void setDClick(  int y , int m , int d)
	{
		Cal.webView.loadUrl("javascript:showCalendar( parseInt(" + y  + " ), parseInt("+ m + " ));" );
		Cal.webView.loadUrl("javascript:setSelectDay( parseInt( "+ y
				+") , parseInt(" + m + ") ,  parseInt(" + d + ")  );" );

	}
	
	 public static void  setDDClick(  )
	 {
		 Cal.webView.loadUrl("javascript:setDDClick();");
	 }
    
    class HelloWebViewClient extends WebViewClient {
    	 private boolean isPageFinished = false;
    	 @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            // Every navigation stays inside this WebView; returning true stops the default
	            // handling.
	            view.loadUrl(url);
	            return true;
	        }

  
         @Override
         public void onReceivedError( WebView view, int errorCode, String description, String failingUrl ) {
              
        	 if(failingUrl.equals( "에러 url")){
	        	 Toast.makeText( Cal.this.getApplicationContext(), "Oh no! " + failingUrl, Toast.LENGTH_SHORT).show();
	   			}
         }
         
         @Override
         public void onPageFinished(WebView view, String url) {
	         super.onPageFinished(view, url);
	         
	         // The flag belongs to this client instance, so the injection happens only after the
	         // first page load it sees.
	         if( !isPageFinished ){
		       	 //html 셋팅
			   	  webView.loadUrl(   "javascript:document.write(\""
			   			      	    +CalH.getH() + "\")"   );  //html+js
		       	  
		       	  // Waits 100 ms after writing the markup before calling initJs. The timer fires
		       	  // on its own thread, so it hands off to handlerInitJs.
		       	  final Timer  timerDelay = new Timer();
					TimerTask       timerTaskDelay = new TimerTask() {
					      @Override
					      public void run()
					      {
								final Message message = handlerInitJs.obtainMessage();
								handlerInitJs.sendMessage(message);
								timerDelay.cancel();   // its one task is done: let the timer's thread end
					      }
				 	  };
					timerDelay.schedule(timerTaskDelay,  100);
		   			
			      	 
		   	      isPageFinished = true;
	         } 
                 
        }
         
    }
    
    /**
     * Nothing is inflated here; the menu is shown instead as a popup from button1.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	clickMenu(item);
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Only the backup/restore item is handled, and it opens Recovery; other items do nothing.
     */
    public void clickMenu(MenuItem item){
		if (item.getItemId() == R.id.menu_settings_bak) {
			Intent	intent	=	new Intent(mThis, Recovery.class);
			startActivity(intent);
		} 
    }
    @Override
	public void onClick(View v) {
		 switch (v.getId()) { 
		case R.id.button1 :
			/* popup menu */
			PopupMenu p =	new PopupMenu(Cal.this, v);
			getMenuInflater().inflate( R.menu.activity_main, p.getMenu());

			p.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					Cal.this.clickMenu(item);
					return true;
				}
			});
			
			p.show();
			break;
		// Restarts this activity: CLEAR_TOP without SINGLE_TOP makes a new instance, and the
		// current one finishes. (SINGLE_TOP would hand the intent to this instance, which then closes.)
		case R.id.imageButtonCal:
			Intent mainIntent = new Intent(this, Cal.class) ;
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			mainIntent.putExtra("ParamID", mId);
			this.startActivity(mainIntent) ;
			this.finish();		
			break;
		case R.id.imageButtonList:
			goNextPage();
			break;
		// The "inout" extra uses the table's codes: 1 for income here, 2 for expense below.
		case R.id.imageButtonIncome:
			mainIntent = new Intent(this, AddItem.class) ;
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			mainIntent.putExtra("inout", 1);
			this.startActivity(mainIntent) ;
			break;
		case R.id.imageButtonExpe:
			mainIntent = new Intent(this, AddItem.class) ;
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
			mainIntent.putExtra("inout", 2);
			this.startActivity(mainIntent) ;	 
			break; 
		 }
	}
	
	 
    
	/**
	 * Opens the list screen; SINGLE_TOP with CLEAR_TOP reuses an existing ListA in the task if one
	 * is present.
	 */
	public void  goNextPage()
	{
		Intent mainIntent = new Intent(this, ListA.class);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		mainIntent.putExtra("ParamID", mId);
		this.startActivity(mainIntent);
		 
	}
	
	  /**
	   * For id 99 the dialog gets a title, message and two buttons; any other id gives a dialog
	   * with no content set.
	   */
	  protected Dialog createDialog(int id) {


	    	AlertDialog.Builder	builder	=	new AlertDialog.Builder( Cal.this)	;
	    	if(id==DATE_DIALOG_ID_APPS)
	    	{
		    	builder.setTitle("Notice");  
		    	builder.setMessage( "Google Play : Developer's Apps" );
		    	
		    	builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int whichButton) {

			    		dialog.cancel();
					} 
				});
		    	builder.setNegativeButton("OK", new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int whichButton) {

					} 
				});
	    	}
 	
	    	
	    	return builder.create();
	    }
	  
	  @Override
		public void onPause() {
			// The banner is paused before the activity pauses and resumed after it resumes, so it
			// runs only while the screen is active.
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
	        // Releases the banner before the activity is torn down.
	        AdAdmob.adDestroy(adView); 
	        super.onDestroy(); 
	    }

}
