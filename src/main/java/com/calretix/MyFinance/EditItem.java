/*
 * Lets the user edit the finance items of one type, given by the "gitemType" intent extra, in a
 * WebView page and saves the changes to SQLite. onCreate loads a bundled asset. When that page
 * first finishes, the client overwrites it with markup from EditItemH, and 100 ms later initJs
 * pushes the stored items into the page's script arrays and renders them. The page calls back
 * through the "android" JavaScript interface, and each callback only stores its argument in a
 * field and posts a message, so database work, dialogs and toasts run in the Handlers on the main
 * thread. Deleting an item sets its delYN to 'Y' instead of removing the row.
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
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class EditItem extends Activity implements View.OnClickListener{
    /**
     * Static so that goUrl and the page's callbacks can reach it; it holds the view of the most
     * recently created instance.
     */
    public static WebView webViewEdit;
    String gMemo ="";
    String delId ="";
    MyDBHelper mDBHelper;
	/**
	 * EditItemH.getH reads its resources while building the markup, so it must be set before the
	 * page finishes loading, as onCreate does.
	 */
	static EditItem mThis;
	int pID = -1;
	String sAlert ="";
    @Override public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.edititem);
        mThis = this;
        mDBHelper = new MyDBHelper( this, MyDBHelper.dbNm,  null , MyDBHelper.dbVer );
        Intent inIntent = getIntent();
        // Chooses which items are queried and which label is shown: 1, 2 and 3 map to the Income,
        // Expenses and Card strings, and the default of -1 shows no label.
        gitemType =inIntent.getIntExtra("gitemType", -1) ; 

        initWebView();
        
    }
 
	/**
	 * The initial 1 is replaced in onCreate before any query uses it.
	 */
	int gitemType=1;
	/**
	 * Handlers are built while the activity is constructed on the main thread, so messages posted
	 * from the Timer or the WebView thread are handled there, where the WebView may be touched.
	 */
	final Handler handlerInitJs = new Handler() {
	    public void handleMessage(Message msg) {
	    	initJs();
	    }
	};	
	
	final Handler handlerEditItem = new Handler() {
	    public void handleMessage(Message msg) {
	    }
	};	

	final Handler anCancel = new Handler() {
	    public void handleMessage(Message msg) {
	    		end();
	    	
	    }
	};	  	
	/**
	 * Shows the confirmation for delId, which the interface set just before posting.
	 */
	final Handler anDelItem = new Handler() {
	    public void handleMessage(Message msg) {
	                    createDialog(2).show();
	    	
	    }
	};
	final Handler anAlert = new Handler() {
	    public void handleMessage(Message msg) {
	                    Toast.makeText(  getApplicationContext(),  sAlert , Toast.LENGTH_SHORT).show();
	    	
	    }
	};      	
	/**
	 * Handles one row per message. anSave in the page sends one message per row, then anAlert and
	 * anCancel, and because all of them go to the main looper in send order, the saves run before
	 * finish.
	 */
	final Handler anSaveItem = new Handler() {
	    public void handleMessage(Message msg) {
	    
	    	Bundle b =  msg.getData();
	    	 
	    	SQLiteDatabase db = mDBHelper.getWritableDatabase();

	    	// rows without an id are new items, the rest are updates
	    	if(b.getString("gItemId")==null || b.getString("gItemId").equals(""))
	    	{
	    		// The new _id is one more than the current maximum, computed inside the statement.
	    		// Apostrophes become backticks because the values are spliced into quoted SQL
	    		// literals; a name like O'Neil is stored as O`Neil.
	    		String strSql ="insert into  MyFinanceItem  " +
	    				"(   _id ,  itemNm ,  itemType, itemSeq , delYN) " +
	    				" values  " +"(  " +
	    				"(select max(_id) +1 from MyFinanceItem) , " +
	    				"'"+b.getString("gItemNm").replaceAll("'", "`")+"', "+
	    				"'"+gitemType+"', "+ 
	    				"'"+b.getString("gItemSeq").replaceAll("'", "`")+"', "+ 
	    				"'N')";
	    		db.execSQL(strSql);
	    	}
	    	else
	    	{
	    		String strSql ="update  MyFinanceItem  set " +
	    				"itemNm= ?," +
	    				"itemSeq = ? " +
	    				"where _id = ? ";
	    		
	    		// The same apostrophe replacement keeps names the same whether they were inserted
	    		// or updated.
	    		db.execSQL(strSql, new Object[] {
	    				b.getString("gItemNm").replaceAll("'", "`"),
	    				b.getString("gItemSeq").replaceAll("'", "`"),
	    				b.getString("gItemId") });
	    		// MyFinanceList entries copy the item's name into itemText, so a rename is pushed
	    		// to every entry with this itemId.
	    		String strSql2 ="update  MyFinanceList  set " +
	    				"itemText= ? " +
	    				"where itemId = ? ";
	    		
	    		db.execSQL(strSql2, new Object[] {
	    				b.getString("gItemNm").replaceAll("'", "`"),
	    				b.getString("gItemId") });
	    		
	    	}
	    	db.close();
	    }
	};      	
	
	public void initJs()
	{
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
    	// Only rows not marked deleted are read, ordered by itemSeq with _id breaking ties, which
    	// is the order the page lists them.
    	String strSql = "SELECT 		_id , itemSeq , itemNm , itemType "+
    	" FROM MyFinanceItem WHERE  itemType = '"+gitemType+"' " +
    			"and delYN ='N' order by itemSeq, _id ";
    	Cursor c = db.rawQuery(strSql , null);   
    	while ( c.moveToNext() )  
    	{
             String itemId = "" + c.getInt(0) ;
             String itemSeq = "" + c.getInt(1) ;
             String itemNm = "" + c.getString(2) ;
             // Each row is appended to the page arrays by its own call. The name sits between
             // single quotes in this script, and stored names have had their apostrophes turned
             // into backticks.
             webViewEdit.loadUrl("javascript:addArrayItem( '"+itemId+"', '"+itemSeq+"' ," +
             		"'"+itemNm+"'   );");
    	}
    	c.close();
    	db.close();
                           
         // Renders the list only after every addArrayItem call has been issued.
         webViewEdit.loadUrl("javascript:initList();");

    	if(gitemType ==1 )	webViewEdit.loadUrl("javascript:spanItem('"+getResources().getString(R.string.Income)+"');");
    	if(gitemType ==2 )	webViewEdit.loadUrl("javascript:spanItem('"+getResources().getString(R.string.Expenses)+"');");
    	if(gitemType ==3 )	webViewEdit.loadUrl("javascript:spanItem('"+getResources().getString(R.string.Card)+"');");


	}
    public void initWebView()
    {
    	webViewEdit = findViewById(R.id.webViewEdit);
        webViewEdit.setWebViewClient(new HelloWebViewClient());
        webViewEdit.setWebChromeClient(new WebChromeClient());
        
        webViewEdit.setWillNotCacheDrawing(true);
        webViewEdit.getSettings().setJavaScriptEnabled(true);
        webViewEdit.getSettings().setUseWideViewPort(false);
        webViewEdit.getSettings().setBuiltInZoomControls(false);
        webViewEdit.getSettings().setLoadsImagesAutomatically(true);
        webViewEdit.getSettings().setDomStorageEnabled(true);
        webViewEdit.getSettings().setAllowFileAccess(true);

          // Page script calls these methods on a WebView thread, not the main thread, which is why
          // each one hands its work to a Handler.
          final class JavaScriptExtention {

           	@JavascriptInterface
          	    public void goParams(String param ) {
          	    }	
             	
       	@JavascriptInterface
     	    public void anDelItem( String _delId) {
       		delId = _delId;
       		Message msg = anDelItem.obtainMessage();			
       		anDelItem.sendMessage(msg);
     	    }	
       	
    	@JavascriptInterface
  	    public void anAlert( String _sAlert) {
    		sAlert = _sAlert;
    		Message msg = anAlert.obtainMessage();			
    		anAlert.sendMessage(msg);
  	    }	      	
    	@JavascriptInterface
  	    public void anCancel(  ) {
    		Message msg = anCancel.obtainMessage();			
    		anCancel.sendMessage(msg);
  	    }	 
    	@JavascriptInterface
  	    public void anSaveItem( String iId, String iSeq, String iNm ) {
    		Message msg = anSaveItem.obtainMessage();
    		Bundle b = new Bundle();
			b.putString("gItemId", iId);
			b.putString("gItemSeq", iSeq);
			b.putString("gItemNm", iNm);
			msg.setData(b);			
    		anSaveItem.sendMessage(msg);
  	    }	
        } 
        
        webViewEdit.addJavascriptInterface(new JavaScriptExtention(), "android");
        
        goUrl();

   
    }
    public static void goUrl()
    {
    	webViewEdit.loadUrl("file:///android_asset/a.html");
    }
	@Override public void onClick(View v) {
		v.getId();
	}
	 
	public void end()
	{
		finish();
					
	}
	public void end2()
	{
		finish();
					
	}	
	 
    /**
     * Only id 2 is configured; any other id returns a dialog with nothing set.
     */
    protected Dialog createDialog(int id) {
        
        AlertDialog.Builder alertDialog_builder = new AlertDialog.Builder(this);
 
        
        switch (id) {
          
        case 2:
            alertDialog_builder.setTitle(  "Notice" );
            alertDialog_builder.setMessage( getResources().getString(R.string.s101) );
            alertDialog_builder.setPositiveButton(getResources().getString(R.string.sOK),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) 
                        {
                        	SQLiteDatabase db = mDBHelper.getWritableDatabase();
                    		String strSql2 ="update  MyFinanceItem set delYN ='Y'  where _id = ?";
                    		// The row stays in the table, but the delYN filter in initJs leaves it
                    		// out from then on.
                    		db.execSQL(strSql2, new Object[] { delId });
                    		db.close();

                    		// Removes the page row whose button id is btn_ plus the id; addDel
                    		// climbs from the button to its row container.
                    		webViewEdit.loadUrl("javascript:addDel(document.all.btn_"+delId+")");
                        }
                    });
            alertDialog_builder.setNegativeButton(getResources().getString(R.string.sCancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            break;
        }
        return alertDialog_builder.create();

    }	  
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	 class HelloWebViewClient extends WebViewClient {
		 private boolean isPageFinished=false;
		 @Override
	         public boolean shouldOverrideUrlLoading(WebView view, String url) {
	             view.loadUrl(url);
	             return true;
	         }
	   
	       
		    @Override
		    public void onReceivedError(WebView view, int errorCode, String description,
	                String failingUrl) {
	            if (failingUrl.equals("에러 url")){
	                Toast.makeText(getApplicationContext(), "Oh no! " + failingUrl, Toast.LENGTH_SHORT).show();
	             }

	        }
		    
	      @Override
	      public void onPageFinished(WebView view, String url) {
	         super.onPageFinished(view, url);
		        
	         // the generated page is written only on the first load
	         if (!isPageFinished) {
	        		// The markup is embedded in a double-quoted script string, which is why
	        		// EditItemH uses single quotes and escaped double quotes.
	        		webViewEdit.loadUrl("javascript:document.write(\""+ EditItemH.getH()+"\")");           
               // initJs runs 100 ms later, through handlerInitJs so that it executes on the main
               // thread rather than on the Timer's thread.
               final Timer timer = new Timer();
               TimerTask mTask =new TimerTask() {
              	        @Override
              	        public void run() {
              	        
	              	        	Message msg = handlerInitJs.obtainMessage();
	              				handlerInitJs.sendMessage(msg);
	              				timer.cancel();   // its one task is done: let the timer's thread end
              	           
                   	        }
              	    };
              	    timer.schedule(mTask, 100);	
	               // Set after scheduling, so any later finish event on this client skips both the
	               // write and the item load.
	               isPageFinished = true;
	         }           			
	      }

	 }


	
	
	
}
