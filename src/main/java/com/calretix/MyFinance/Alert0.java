/*
 * Notice screen shown before permissions are requested. OK writes agreePermissions = "Y" through
 * MyDBHelper, which is the value CPermission.checkAgree looks for. When the screen was started
 * without a ParamID, OK also opens Cal. Reject only finishes. With ParamID "C", the reject button
 * is hidden and OK gets a different label.
 */
package com.calretix.MyFinance;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

// 권한 허용 메시지 Activity
public class Alert0 extends Activity implements View.OnClickListener {  

	static  Alert0 mThis ;
	MyDBHelper mDBHelper ;
	TextView alertText ;
	Button ButtonOK, ButtonReject;

	LinearLayout LinearLayoutQm ;

	final int PERMISSION = 1 ;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert0);

		mThis = this ;

		Intent intent = getIntent();
		ParamID = intent.getStringExtra("ParamID");

		// SQLite 초기화
		mDBHelper = new MyDBHelper(
				this,
				MyDBHelper.dbNm , null, MyDBHelper.dbVer);

		// Widget 설정 및 리스너 설정
		ButtonOK= findViewById(R.id.ButtonOK);
		ButtonOK.setOnClickListener( this );

		LinearLayoutQm = findViewById(R.id.LinearLayoutQm);
		// On Android 10 (Q) and later this block is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			LinearLayoutQm.setVisibility(View.GONE);
		}

		ButtonReject= findViewById(R.id.ButtonReject);
		ButtonReject.setOnClickListener( this );

		// The null check comes first, because equals on a missing extra would throw.
		if ( ParamID != null  ){
			if (ParamID.equals("C")) {
				ButtonReject.setVisibility(View.GONE) ;  
				ButtonOK.setText( getResources().getString(R.string.alert009) );
			}
		}






	}

	String ParamID ;

	@Override
	public void onClick(View v) {
		// Widget 리스너 . 이벤트 처리
		switch (v.getId()) {
			case R.id.ButtonOK:
				SQLiteDatabase db = mDBHelper.getWritableDatabase();
				// Stored before finishing so later checks skip this screen.
				mDBHelper.putKeyData(db,  "agreePermissions" , "Y" ) ;
				db.close()  ;

				// Only a launch without ParamID goes on to Cal; callers that pass a ParamID get
				// their own screen back.
				if ( ParamID == null  ){
					goContent();
				}

				finish();
				break;
			case R.id.ButtonReject:
				finish();
				break;

			default:
				break;
		}
	}

	public void goContent()  {
		Intent intent = new Intent(Alert0.this, Cal.class);
		// CLEAR_TOP with SINGLE_TOP reuses a Cal already on the stack instead of stacking a second
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK );
		startActivity(intent);
	}

}
