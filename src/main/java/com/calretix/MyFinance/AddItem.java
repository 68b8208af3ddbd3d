/*
 * Screen for adding, editing or deleting one income or expense entry in the MyFinanceList table.
 * onCreate reads pID and inout from the Intent: pID -1 starts a blank form dated today, or on the
 * day in Common.sY/sM/sD when those are above -1; any other pID loads that row into the fields.
 * The radio buttons set inout (1 income, 2 expense) and inoutObj (1 cash, 2 card) and clear the
 * item and card choices that depend on them. Dialogs from createDialog fill the date, time, item
 * and card fields. Save writes an insert or an update and delete removes the row; both then go
 * through end() or end2(), which refresh Cal and ListA when they exist and finish.
 */
package com.calretix.MyFinance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.DateFormat;
import java.util.Calendar;

// 입출금 내역 등록 Activity
public class AddItem extends Activity implements AdapterView.OnItemClickListener ,
		View.OnClickListener {

	/**
	 * Each read or write opens a database from this helper and closes it afterwards, except the
	 * list queries in createDialog.
	 */
	MyDBHelper mDBHelper ;
	/**
	 * Static handle to the latest instance, set in onCreate.
	 */
	public static  AddItem mThis ;

	/**
	 * Locale formats used for the date and time button labels.
	 */
	DateFormat dateFormat, timeFormat;
	/**
	 * Starts at the current time and is changed only by the picker listeners, which format it for
	 * the button labels.
	 */
	Calendar c;
	Button  ButtonTime  , ButtonDate ;

	ImageButton buttonDel ;
	ImageButton buttonClose , buttonSave;
	ImageButton imageButtonCardKind , imageButtonDivision ;

	RadioButton radioCash, radioCard , radioIn  , radioOut ;
	EditText EditTextAmount , EditTextMemo ;
	Button ButtonCardKind  , ButtonDivision ;
	TextView textViewInOut ;
	String dt , tm ;

	/**
	 * Also -1 when the Intent has no "inout" extra. The same value is used as itemType when item
	 * names are read from MyFinanceItem and as gitemType for EditItem.
	 */
	int inout = 0 ;  // 1 : 입금 , 2 : 출금
	/**
	 * Stays 0 until loaded from a row or a payment radio is tapped; income entries are saved with
	 * whatever value it holds.
	 */
	int  inoutObj = 0 ;  // 1 : 현금 , 2: 카드
	/**
	 * -1 means a new entry; any other value is the _id of the row being edited, used by save and
	 * delete.
	 */
	int pID ;

	/**
	 * 0 and "" mean nothing is chosen, and are saved that way. The list dialogs set these fields
	 * and the radio handlers clear them.
	 */
	int itemId = 0 ; // 항목 아이디
	int cardId = 0 ; // 카드종류 아이디
	String itemText = "" ; // 항목명
	String cardText = "" ; // 카드종류명

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.additem);


		mThis = this ;

		// 네이티브 애드몹 광고 객체 생성
		AdAdmob.initNative();

		// DateFormat 생성
		c = Calendar.getInstance();
		dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);



		// SQLite 초기화
		mDBHelper = new MyDBHelper(
				this,
				MyDBHelper.dbNm , null, MyDBHelper.dbVer);


		// Widget 초가화 및 이벤트 리스너 설정 등

		ButtonDate 	= findViewById(R.id.ButtonDate);
		ButtonDate.setOnClickListener(this);

		ButtonTime 	= findViewById(R.id.ButtonTime);
		ButtonTime.setOnClickListener(this);

		buttonClose 	= findViewById(R.id.buttonClose);
		buttonClose.setOnClickListener(this);

		buttonDel 	= findViewById(R.id.buttonDel);
		buttonDel.setOnClickListener(this);

		buttonSave 	= findViewById(R.id.buttonSave);
		buttonSave.setOnClickListener(this);

		imageButtonCardKind = findViewById(R.id.imageButtonCardKind);
		imageButtonCardKind.setOnClickListener(this);

		imageButtonDivision = findViewById(R.id.imageButtonDivision);
		imageButtonDivision.setOnClickListener(this);

		// The card-kind row is shown only when the card radio is chosen.
		LinearLayoutCardKind = findViewById(R.id.LinearLayoutCardKind);
		LinearLayoutCardKind.setVisibility(View.GONE);

		// The cash/card row is shown only for expenses.
		LinearLayoutObj = findViewById(R.id.LinearLayoutObj);
		LinearLayoutObj.setVisibility(View.GONE);


		ButtonCardKind 	= findViewById(R.id.ButtonCardKind);
		ButtonCardKind.setOnClickListener(this);

		ButtonDivision 	= findViewById(R.id.ButtonDivision);
		ButtonDivision.setOnClickListener(this);


		radioCash  	= findViewById(R.id.radioCash);
		radioCash.setOnClickListener(this);

		radioCard = findViewById(R.id.radioCard);
		radioCard.setOnClickListener(this);


		radioIn = findViewById(R.id.radioIn);
		radioIn.setOnClickListener(this);

		radioOut = findViewById(R.id.radioOut);
		radioOut.setOnClickListener(this);


		EditTextAmount =  findViewById(R.id.EditTextAmount);
		EditTextMemo =  findViewById(R.id.EditTextMemo);

		// This local c shadows the field and is used only for the first button labels at the end
		// of onCreate.
		final Calendar c = Calendar.getInstance();
		mYear1 = c.get(Calendar.YEAR);
		// Months are kept 1-based here and reduced by 1 whenever they go back to Calendar or the
		// date picker; January gives MONTH 0, so mMonth1 becomes 1.
		mMonth1 = c.get(Calendar.MONTH)+1;
		mDay1 = c.get(Calendar.DAY_OF_MONTH);

		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);



		// 이전 화면에서 넘어온 일정번호 ( pID )
		Intent intent = getIntent();
		// -1 when the caller sends no pID, which selects the new-entry path.
		pID = intent.getIntExtra("pID", -1);
		// 이전 화면에서 넘어온 입출금 구분 ( inout )
		inout =   intent.getIntExtra("inout", -1);

		// These are applied before the row is loaded, so when editing, the stored date replaces
		// them.
		if(( Common.sY > -1 )) mYear1 = Common.sY;
		if(( Common.sM > -1 )) mMonth1 = Common.sM;
		if((Common.sD > -1 )) mDay1 = Common.sD;
		


		// Only the edit path shows the delete button, which keeps the delete dialog from running
		// with pID -1.
		if ( pID == -1){
			// pID 가 -1 이면 새로운 데이터 신규 추가
			buttonDel.setVisibility(View.GONE);

		} else {
			// pID 가 -1 이 아니면 선택한 데이터 수정
			buttonDel.setVisibility(View.VISIBLE);

			final SQLiteDatabase db = mDBHelper.getWritableDatabase(); //DB Helper를 이용하여 DB를 생성하거나 연결하고 쓰기가 가능하도록 가져옴.// 쓰기가능한 DB
			// Looks up the row by _id.
			String q =  "SELECT * FROM MyFinanceList WHERE _id='"+ pID+"'" ;
			final Cursor cursor = db.rawQuery ( q ,   null ) ;  //Select 쿼리를 날린다.

			// If no row matches, the form keeps the Intent and default values, but pID still sends
			// save down the update path.
			if(cursor.moveToNext()) {
				// 화면에 필요한 데이터들을 조회하여 가져오기
				inout = cursor.getInt( cursor.getColumnIndex( "inout") ) ;

				mYear1 = cursor.getInt( cursor.getColumnIndex( "yy") );
				mMonth1 = cursor.getInt( cursor.getColumnIndex( "mm") );
				mDay1 = cursor.getInt( cursor.getColumnIndex( "dd") );

				mHour = cursor.getInt( cursor.getColumnIndex( "hh") );
				mMinute = cursor.getInt( cursor.getColumnIndex( "mi") );

				inoutObj = cursor.getInt( cursor.getColumnIndex( "inoutObj") ) ;
				itemId = cursor.getInt( cursor.getColumnIndex( "itemId") ) ;
				cardId = cursor.getInt( cursor.getColumnIndex( "cardId") ) ;

				itemText = cursor.getString( cursor.getColumnIndex( "itemText") ) ;
				cardText = cursor.getString( cursor.getColumnIndex( "cardText") ) ;

				// Cash is checked first and card overrides it when inoutObj is 2, so any other
				// stored value shows as cash.
				radioCash.setChecked(true);


				if ( inoutObj == 2 ){ // 현재 인식이 카드이면 카드종류 선택 화면에 나타내기
					radioCard.setChecked(true);
					LinearLayoutCardKind.setVisibility(View.VISIBLE);
					// A null or empty name keeps the default label on the button.
					if ( cardText != null && ! cardText.equals("")) {
						ButtonCardKind.setText( cardText );
					}
				}

				if ( itemText != null && ! itemText.equals("")) {
					ButtonDivision.setText( itemText );
				}

				EditTextAmount.setText(  cursor.getString( cursor.getColumnIndex( "amount") )  ) ;
				EditTextMemo.setText(  cursor.getString( cursor.getColumnIndex( "memo") )  ) ;
			}
			// Both are closed before the direction handling below runs.
			cursor.close();
			db.close();
		}



		// Income has no payment method, so the cash/card row is hidden and any card loaded from
		// the row is cleared. inoutObj keeps its value.
		if ( inout == 1 ){
			// 이전 화면에서 넘어온 일자가 입금 인경우 이전 화면에서 선택(할당된) 항목 처리
			radioIn.setChecked(true);


			LinearLayoutObj.setVisibility(View.GONE);
			cardId = 0 ;
			cardText = "" ;
			ButtonCardKind.setText( getResources().getString(R.string.Select) );
			LinearLayoutCardKind.setVisibility(View.GONE);
		}

		// Expense shows the cash/card row; the card-kind row was already shown above when the
		// loaded row used a card.
		if ( inout == 2 ){
			// 이전 화면에서 넘어온 일자가 출금 인경우 이전 화면에서 선택(할당된) 항목 처리
			radioOut.setChecked(true);
			LinearLayoutObj.setVisibility(View.VISIBLE);
		}

		// Month goes back to 0-based; mMonth1 3 becomes Calendar month 2, which is March.
		c.set( mYear1, mMonth1-1, mDay1, mHour, mMinute);
		ButtonDate.setText( dateFormat.format( c.getTime() ) );
		ButtonTime.setText( timeFormat.format( c.getTime() ) );


	}

	/**
	 * Returns true without adding any menu items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}


	//날짜 선택창 관련 시작
	private int mYear1;
	/**
	 * mMonth1 is 1-based, and these fields are written by onCreate and by the picker listeners.
	 * Save reads them.
	 */
	private int mMonth1;
	private int mDay1;

	private int mHour;
	private int mMinute;

	/**
	 * Assigned in onCreate and toggled by the radio handlers to show or hide the card-kind and
	 * payment rows.
	 */
	LinearLayout LinearLayoutCardKind; 
	LinearLayout LinearLayoutObj;

	@Override
	public void onClick(View v) {

		// Every branch either opens a dialog, starts EditItem, updates the selection state, or
		// saves and finishes.
		switch (v.getId()) {
			case R.id.ButtonCardKind:
				createDialog(CARD_KIND_DIALOG_ID).show();
				break;

			case R.id.ButtonDate:
				createDialog(DATE_DIALOG_ID).show();
				break;

			case R.id.ButtonDivision:
				// Item lists depend on the direction, so a direction must be chosen first. inout
				// then picks the income or expense dialog.
				if( ! radioIn.isChecked()  && ! radioOut.isChecked() ){
					Toast.makeText(AddItem.this, getResources().getString(R.string.s666) , Toast.LENGTH_LONG).show();
					return  ;
				}

				// A new dialog is built on each tap, so the list shows the table as it is now.
				if ( inout == 1 ) createDialog(INCOME_ITEM_DIALOG_ID).show();
				if ( inout == 2 ) createDialog(EXPENSE_ITEM_DIALOG_ID).show();
				break;

			case R.id.ButtonTime:
				createDialog(TIME_DIALOG_ID).show();
				break;

			case R.id.buttonClose:
				finish();
				break;

			case R.id.buttonDel:
				createDialog(DELETE_DIALOG_ID).show();
				break;


			case R.id.buttonSave:

				// Checks run in order: direction chosen, then a cash or card choice for expenses
				// only, then an amount that is not empty. The first check that fails shows a toast
				// and stops.
				if( ! radioIn.isChecked()  && ! radioOut.isChecked() ){
					Toast.makeText(AddItem.this, getResources().getString(R.string.s666) , Toast.LENGTH_LONG).show();
					return  ;
				}

				if( inout == 2 && !  radioCash.isChecked()  && ! radioCard.isChecked() ){
					Toast.makeText(AddItem.this, getResources().getString(R.string.s111) , Toast.LENGTH_LONG).show();
					return  ;
				}

				if( EditTextAmount.getText().toString().equals("") ){
					Toast.makeText(AddItem.this, getResources().getString(R.string.s222) , Toast.LENGTH_LONG).show();
					return  ;
				}

				// New entry: insert a row.
				if ( pID == -1) {
					final SQLiteDatabase db = mDBHelper.getWritableDatabase();
					// Every value is written as a quoted literal. In the amount and memo, single
					// quotes become backticks so user text cannot end the literal early.
					String q = "insert into  MyFinanceList " +
							" (yy ,mm,dd,hh,mi,    inout , inoutObj, amount ,  "  +
							"itemId ,  itemText , cardId ,  cardText, memo) " +
							" values  (  '" + mYear1  + "', '" + mMonth1 + "', '" + mDay1 +
							"', '" + mHour + "', '" + mMinute + "', '" + inout + "', '" + inoutObj + "', '" + EditTextAmount.getText().toString().replaceAll("'","`") +
							"', '" + itemId + "', '" + itemText + "', '" + cardId + "', '" + cardText + "', '" + EditTextMemo.getText().toString().replaceAll("'","`") + "')  ;";
					db.execSQL(q);
					db.close();
				} else {
					final SQLiteDatabase db = mDBHelper.getWritableDatabase();
					// Existing entry: overwrite every column of the row whose _id is pID.
					String q = "update  MyFinanceList " +
							" set   yy ='" + mYear1  + "', " +
							"mm= '" + mMonth1 + "', " +
							"dd ='" + mDay1 + "', " +
							"hh='" + mHour + "', " +
							"mi='" + mMinute + "', " +
							"inout ='" + inout + "', " +
							"inoutObj='" + inoutObj + "', " +
							"amount = '" + EditTextAmount.getText().toString().replaceAll("'","`") + "', " +
							"itemId = '" + itemId + "', " +
							"itemText = '" + itemText + "', " +
							"cardId = '" + cardId + "', " +
							"cardText = '" + cardText + "', " +
							"memo = '" + EditTextMemo.getText().toString().replaceAll("'","`") + "' " +
							"where _id =" + pID + ";";
					db.execSQL(q);
					db.close();
				}
				// Runs only after a write succeeds, so the screens refreshed in end() see the
				// saved row.
				end() ;
				break;


			case R.id.imageButtonCardKind:
				Intent intent3 = new Intent(AddItem.this, EditItem.class);
				// Type 3 is the card-kind list, matching itemType = 3 in CARD_KIND_DIALOG_ID.
				intent3.putExtra("gitemType", 3);
				startActivity(intent3);
				break;

			// Same direction check as the item button, because inout (1 or 2) chooses which list
			// EditItem opens.
			case R.id.imageButtonDivision:
				if( ! radioIn.isChecked()  && ! radioOut.isChecked() ){
					Toast.makeText(AddItem.this, getResources().getString(R.string.s666) , Toast.LENGTH_LONG).show();
					return  ;
				}

				Intent intent2 = new Intent(AddItem.this, EditItem.class);
				intent2.putExtra("gitemType", inout );
				startActivity(intent2);
				break;

			case R.id.radioCard:
				// Any card chosen earlier is kept; cash clears it.
				inoutObj = 2  ;
				LinearLayoutCardKind.setVisibility(View.VISIBLE);
				break;
			case R.id.radioCash:
				// Switching to cash removes the card choice, so a cash entry is saved with cardId
				// 0 and empty cardText.
				cardId = 0 ;
				cardText = "" ;
				ButtonCardKind.setText( getResources().getString(R.string.Select) );
				LinearLayoutCardKind.setVisibility(View.GONE);

				inoutObj = 1  ;

				break;
			case R.id.radioIn:
				// Items are stored per direction (itemType = inout), so the item choice and any
				// card choice are cleared when the direction changes.
				inout = 1 ;

				itemId = 0 ;
				itemText = "" ;
				ButtonDivision.setText( getResources().getString(R.string.Select) );
				LinearLayoutObj.setVisibility(View.GONE);

				cardId = 0 ;
				cardText = "" ;
				ButtonCardKind.setText( getResources().getString(R.string.Select) );
				LinearLayoutCardKind.setVisibility(View.GONE);
				break;
			case R.id.radioOut:

				// Item and card choices are cleared, so a new card must be picked even if the card
				// radio stays checked; the card row is shown again in that case.
				itemId = 0 ;
				itemText = "" ;
				ButtonDivision.setText( getResources().getString(R.string.Select) );
				LinearLayoutObj.setVisibility(View.VISIBLE);

				cardId = 0 ;
				cardText = "" ;
				ButtonCardKind.setText( getResources().getString(R.string.Select) );
				LinearLayoutCardKind.setVisibility(View.GONE);

				if (radioCard.isChecked()) LinearLayoutCardKind.setVisibility(View.VISIBLE);
				inout = 2 ;

				break;
		}
	}


	/**
	 * After a save, Cal.setDClick gets the saved date and ListA reloads its lines, each only when
	 * that screen's mThis is set. Then this screen finishes.
	 */
	public void end() {

		if (Cal.mThis != null) {
			Cal.setDClick(mYear1, mMonth1, mDay1);
		}
		if (ListA.mThis != null) {
			ListA.getLineData();
		}
		finish();
	}


	/**
	 * After a delete, Cal.setDDClick is called without a date, and ListA reloads its lines, each
	 * only when that screen's mThis is set.
	 */
	public void end2() {
		if (Cal.mThis != null) {
			Cal.setDDClick();
		}
		if (ListA.mThis != null) {
			ListA.getLineData();
		}
		finish();
	}

	/**
	 * Dialog ids passed to createDialog; income and expense items (3 and 4) share one branch.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int TIME_DIALOG_ID = 1;

	static final int DELETE_DIALOG_ID = 2;

	static final int CARD_KIND_DIALOG_ID = 5;


	static final int INCOME_ITEM_DIALOG_ID = 3;
	static final int EXPENSE_ITEM_DIALOG_ID = 4;

	/**
	 * Shared by the card and item lists. The row highlighted when a list opens is the last one
	 * tapped in either list: tapping index 2 in the card list opens the item list with index 2
	 * marked.
	 */
	int m_select_index = -1;

	/**
	 * Date and time return their picker dialogs directly; the other ids set up the builder and
	 * fall through to create(). Any other id gives an empty dialog.
	 */
	protected Dialog createDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
			case DATE_DIALOG_ID:
				// The picker uses 0-based months.
				return new DatePickerDialog(this, mDateSetListener1, mYear1,
						mMonth1 - 1, mDay1);
			case TIME_DIALOG_ID:
				// false shows the picker in 12-hour form.
				return new TimePickerDialog(this, mTimeSetListener, mHour, mMinute, false);
			case DELETE_DIALOG_ID:
				builder.setTitle("Notice");
				builder.setMessage( getResources().getString(R.string.s1) );
				builder.setPositiveButton(
						"OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Deletes the row being edited; reachable only with pID other than
								// -1.
								final SQLiteDatabase db = mDBHelper.getWritableDatabase();
								String q = "delete from MyFinanceList  " +
										" where _id =" + pID + ";";
								db.execSQL(q);
								db.close();

								end2() ;
							}
						});
				builder.setNegativeButton(
						"Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								dialog.cancel();
							}
						});
				break;

			case CARD_KIND_DIALOG_ID:

				// Card kinds are MyFinanceItem rows with itemType 3 and delYN 'N', ordered by
				// itemSeq, then newest _id first.
				builder.setTitle( getResources().getString(R.string.s333) );
				final Cursor c0 = mDBHelper.getWritableDatabase().rawQuery
						("SELECT *  FROM MyFinanceItem where  delYN ='N' and itemType =3 " +
								"order by itemSeq  asc ,  _id desc  "  ,  null ) ;

				// Sized from getCount, so the loop fills each slot. A tapped index points to the
				// same row in both arrays.
				final int[] cardIds = new int[c0.getCount()];
				final String[] cardNames = new String[c0.getCount()];
				int i_select1 = 0;
				while(c0.moveToNext()) {
					int id1 = c0.getInt( c0.getColumnIndex( "_id") );
					String title1 = c0.getString( c0.getColumnIndex( "itemNm"  )  ) ;
					cardIds[i_select1] = id1;
					cardNames[i_select1] = title1 ;
					i_select1 = i_select1 + 1;
				}
				c0.close();

				builder.setSingleChoiceItems(cardNames, m_select_index , new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int index) {
						m_select_index = index ;

						cardId = cardIds[index] ;
						cardText = cardNames[index] ;
						ButtonCardKind.setText( cardNames[index] );

						// Choosing a row closes the list at once; there is no OK button.
						dialog.cancel();
					}
				});


				builder.setNegativeButton(
						"Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
				break;

			case INCOME_ITEM_DIALOG_ID:
			case EXPENSE_ITEM_DIALOG_ID:
				builder.setTitle( getResources().getString(R.string.s444) );
				// The expense title replaces the income title when inout is 2.
				if ( inout ==  2 ) builder.setTitle( getResources().getString(R.string.s555) );

				// The query uses inout as itemType, so income and expense show different lists.
				Cursor c = mDBHelper.getWritableDatabase().rawQuery
						("SELECT *  FROM MyFinanceItem where  delYN ='N' and itemType =" + inout + " " +
								"order by itemSeq  asc ,  _id desc  "  ,  null ) ;

				final int[] itemIds = new int[c.getCount()];
				final String[] itemNames = new String[c.getCount()];
				int i_select = 0;
				while(c.moveToNext()) {
					int id1 = c.getInt( c.getColumnIndex( "_id") );
					String title1 = c.getString( c.getColumnIndex( "itemNm"  )  ) ;
					itemIds[i_select] = id1;
					itemNames[i_select] = title1 ;
					i_select = i_select + 1;
				}
				c.close();

				builder.setSingleChoiceItems(itemNames, m_select_index , new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int index) {
						m_select_index = index ;
						itemId = itemIds[index] ;
						itemText = itemNames[index] ;
						ButtonDivision.setText( itemNames[index] );
						dialog.cancel();
					}
				});


				builder.setNegativeButton(
						"Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});
				break;
		}


		// Create the AlertDialog object and return it
		return builder.create();
	}

	/**
	 * The picker gives a 0-based month, which is stored +1. Only the date is set on c here, so its
	 * hour and minute are unchanged, but only the date label is redrawn.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener1 =  new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			mYear1 = year;
			mMonth1 = monthOfYear + 1;
			mDay1 = dayOfMonth;
			c.set(mYear1, mMonth1 - 1, mDay1);
			ButtonDate.setText( dateFormat.format( c.getTime() ) );
		}
	};

	/**
	 * Sets the full date and time on c so the time label matches the picker.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener =  new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			mHour = hourOfDay;
			mMinute = minute;

			c.set(mYear1, mMonth1 - 1, mDay1, mHour, mMinute);
			ButtonTime.setText( timeFormat.format( c.getTime() ) );
		}
	};
	// 날짜 선택창 관련 끝 ---------------------- 


	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
							long id) {

	}


}
