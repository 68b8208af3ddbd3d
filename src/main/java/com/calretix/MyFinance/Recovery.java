/*
 * Implements a screen that backs up the app's SQLite file to a document the user chooses and
 * restores records from such a document. For a backup, dbBackup opens the create-document picker,
 * and onActivityResult copies the database file byte for byte into the chosen URI. For a restore,
 * the open picker's result is first copied to temp.db in the external cache, which enables the
 * Recovery button. A confirm dialog then runs recoveryDB, which replaces the rows of the list,
 * config and item tables inside one transaction. CPermission.actType records which action was
 * requested, so onRequestPermissionsResult can resume it after a grant.
 */
package com.calretix.MyFinance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.FileUtils;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Recovery extends Activity   implements View.OnClickListener
{
    Button buttonBackup,buttonRecovery,buttonClose;
    ImageButton imageButtonOpen;
    TextView textViewPath;
    MyDBHelper mDBHelper;
    static final int DATE_DIALOG_ID_1 = 0;
    static final int DATE_DIALOG_ID_2 = 1;
    /**
     * dbBackup and onActivityResult set originalDB; a screen made anew while the save dialog was
     * open has none of its own. selectedFile is set when a backup is picked and is read by
     * recoveryDB.
     */
    File originalDB,selectedFile;
    /**
     * Passed to CPermission.createDialog as the activity the permission dialog belongs to.
     */
    Recovery mThis;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recovery);
        mThis = this;
        mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);

        buttonBackup = findViewById(R.id.buttonBackup);
        buttonBackup.setOnClickListener(this);

        imageButtonOpen = findViewById(R.id.imageButtonOpen);
        imageButtonOpen.setOnClickListener(this);

        buttonRecovery = findViewById(R.id.buttonRecovery);
        buttonRecovery.setOnClickListener(this);
        // Stays disabled until a picked file has been copied into the cache, so recoveryDB is not
        // offered before selectedFile exists.
        buttonRecovery.setEnabled(false);

        buttonClose = findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(this);

        textViewPath = findViewById(R.id.textViewPath);

        // Opening the database runs onCreate or onUpgrade if needed, so the file exists for
        // getDatabasePath before any backup copies it. It is closed straight away.
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        db.close();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonOpen: {
                // Any MIME type is allowed; the result comes back to onActivityResult under
                // READ_REQUEST_CODE.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(intent, READ_REQUEST_CODE);
            }
            break;
            case R.id.buttonRecovery: {
                // Set before the dialog so that onRequestPermissionsResult shows the restore
                // dialog again rather than starting a backup.
                CPermission.actType = 2;
                // Nothing is replaced until the user confirms; only the dialog's positive button
                // calls recoveryDB.
                createDialog(2).show();
            }
            break;
            case R.id.buttonBackup: {
                // Records the backup as the action to resume when permission results arrive.
                CPermission.actType = 1;
                dbBackup();
            }
            break;
            case R.id.buttonClose: {
                end2();
            }
            break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode){
            // An empty grantResults or any denied entry shows CPermission's dialog and stops. When
            // every entry is granted, the action stored in actType runs again.
            case CPermission.PERMISSION:{
                if(grantResults.length > 0){
                    for(int i=0;i<grantResults.length;i++){
                        if(grantResults[i] != PackageManager.PERMISSION_GRANTED)
                        {
                            CPermission.createDialog(CPermission.PERMISSION,mThis).show();
                            return;
                        }
                    }
                    if(CPermission.actType == 1){
                        dbBackup();
                    }else{
                        createDialog(2).show();
                    }

                }else {
                    CPermission.createDialog(CPermission.PERMISSION,mThis).show();
                }
            }
        }
    }
    public void dbBackup() {
        try {
            // The file that MyDBHelper opens.
            originalDB= getDatabasePath(MyDBHelper.dbNm);

            // Asks the user where to write the backup, suggesting the database file's own name
            // ("eonMyFinance.db"); the chosen URI arrives under WRITE_REQUEST_CODE.
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("text/*");
            intent.putExtra(Intent.EXTRA_TITLE, originalDB.getName());
            startActivityForResult(intent, WRITE_REQUEST_CODE);
        }catch(Exception e){
            // Any failure while building the intent is shown to the user as a toast.
            Toast.makeText(this, "e :"+e.toString(), Toast.LENGTH_LONG).show();
        }
    }
    private static final int WRITE_REQUEST_CODE = 43;
    private static final int READ_REQUEST_CODE = 45;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // A cancelled picker or a missing intent skips both branches, and nothing is copied.
        if (requestCode == WRITE_REQUEST_CODE && resultCode == Activity.RESULT_OK && resultData != null) {
            Uri uri = resultData.getData();
            originalDB= getDatabasePath(MyDBHelper.dbNm);
            // From Android Q on, the copy goes through a file descriptor opened for writing and
            // android.os.FileUtils.copy. Earlier versions copy between content-resolver streams
            // with Common.copy.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = this.getContentResolver();
                // try-with-resources closes the descriptor and both streams even when the copy
                // throws.
                try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(uri, "w")) {
                    if (pfd != null) {
                        try (FileInputStream in = new FileInputStream(originalDB);
                             FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());) {
                            FileUtils.copy(in, out);
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    Toast.makeText(this, "e :"+e.toString(), Toast.LENGTH_LONG).show();
                    return;
                }
            }else{
                try {
                    Uri originalFile = Uri.fromFile(originalDB);
                    InputStream in = getContentResolver().openInputStream(originalFile);
                    OutputStream out = getContentResolver().openOutputStream(uri);
                    Common.copy(in, out);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "e :"+e.toString(), Toast.LENGTH_LONG).show();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "e :"+e.toString(), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Shown only when the copy above went through; a failed copy shows its error instead.
            Toast.makeText(this, getResources().getString(  R.string.sEndBackup ) , Toast.LENGTH_LONG).show();
        }
        if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK && resultData != null) {
            Uri uri = resultData.getData();
            // Each pick overwrites the same temp.db, so only the latest selection is ever
            // restored.
            String sCacheDir = getExternalCacheDir().getAbsolutePath() + "/temp.db";
            selectedFile = new File(sCacheDir);
            Uri savedFile = Uri.fromFile(selectedFile);
            // A pick that cannot be copied leaves Recovery off, so no older temp.db is restored.
            try {
                InputStream in = getContentResolver().openInputStream(uri);
                OutputStream out = getContentResolver().openOutputStream(savedFile);
                Common.copy(in, out);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                textViewPath.setText("Recovery Error ");
                buttonRecovery.setEnabled(false);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                textViewPath.setText("Recovery Error ");
                buttonRecovery.setEnabled(false);
                return;
            }

            // Reads the picked document's display name to show in textViewPath; moveToNext moves
            // onto the single result row.
            Cursor returnCursor = getContentResolver().query(uri, null, null, null, null, null);
            returnCursor.moveToNext();
            String fileNm = returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            returnCursor.close();

            textViewPath.setText(fileNm);
            // Only a completed copy reaches here, so enabling the button means temp.db holds the
            // picked file.
            buttonRecovery.setEnabled(true);
        }
    }

    // 기록 리커버리
    public void recoveryDB() {
        try
        {
        	//선택한 파일이 없을때 처리
        	if(!selectedFile.exists()){
        		Toast.makeText(this, getResources().getString(  R.string.sNodata ) , Toast.LENGTH_LONG).show();
                return;
        		
        	}
        	
        	 
        	// The backup is opened read-only, so restoring never alters temp.db.
        	SQLiteDatabase  dbB = SQLiteDatabase.openDatabase(selectedFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            SQLiteDatabase dbA = mDBHelper.getWritableDatabase();
            
            Cursor cur;
            //기록테이블
	     	cur = dbB.rawQuery("select * from " + MyDBHelper.tbNmList, null);
            // A backup with no list rows is rejected before anything is deleted; both databases
            // are closed and the current data stays untouched.
            if(cur.getCount() < 1){
            	Toast.makeText(this, getResources().getString(  R.string.sNodata ) , Toast.LENGTH_LONG).show();
            	cur.close();
            	dbB.close();
            	dbA.close();
                return;	 
            }
        	   	
            // From here on, each table is emptied right before its backup rows are inserted. One
            // transaction holds all three, so a failure in any of them leaves the current data as it was.
            dbA.beginTransaction();
            try {
            dbA.execSQL("delete from " + MyDBHelper.tbNmList);  //기록삭제

            // Values go in by position, so the backup's columns must match the current table in
            // count and order. For the 28-column list table the statement is "null" followed by 27
            // "?" placeholders.
            while (cur.moveToNext())
            {
                String sQ = " insert into  " + MyDBHelper.tbNmList + " values ( ";
                ArrayList<String> args = new ArrayList<String>();
                for(int i=0; i < cur.getColumnCount() ; i++){
                	// Column 0 (_id) is bound as null, so new ids are assigned. Nulls and the text null become
                	// empty strings. For a config row (_id, key, data) the statement is " insert
                	// into  MyFinanceConfig  values (  null ,?,? ) ".
                	if(i == 0 ){
                  		sQ += " null " ; 
                	}else{
                		sQ += ",?";
                		// getString turns every value into text. SQLite's INTEGER affinity turns
                		// numeric text back into integers on insert, while NULL and the text
                		// "null" are both written as "".
                		if(cur.getString(i) == null || cur.getString(i).equals("null") ){
                			args.add("");
                		}else{
                			args.add(cur.getString(i));
                		}
                	} 
                }
                sQ += " ) ";
                 
                dbA.execSQL(sQ, args.toArray());
             }
            cur.close();
             
            //설정테이블
            cur = dbB.rawQuery("select * from " + MyDBHelper.tbNmConfig, null);
            // The config rows are selected from the backup before the current config is deleted,
            // so the cursor still reads from the backup.
            dbA.execSQL("delete from " + MyDBHelper.tbNmConfig); //설정
           
            while (cur.moveToNext())
            {
                String sQ = " insert into  " + MyDBHelper.tbNmConfig + "  values ( ";
                ArrayList<String> args = new ArrayList<String>();
                for(int i=0; i < cur.getColumnCount() ; i++){
                	if(i == 0 ){
                  		sQ += " null " ; 
                	}else{
                		sQ += ",?";
                		if(cur.getString(i) == null || cur.getString(i).equals("null") ){
                			args.add("");
                		}else{
                			args.add(cur.getString(i));
                		}
                	} 
                }
                sQ += " ) ";
                dbA.execSQL(sQ, args.toArray());
             }
            cur.close();
            
           //아이템테이블
            if(MyDBHelper.tbNmItem != null &&  MyDBHelper.tbNmItem.length()>0){
	            cur = dbB.rawQuery("select * from " + MyDBHelper.tbNmItem, null);
	            dbA.execSQL("delete from " + MyDBHelper.tbNmItem); //아이템	
	            
	            while (cur.moveToNext())
	            {
	                String sQ = " insert into  " + MyDBHelper.tbNmItem + "  values ( ";
	                ArrayList<String> args = new ArrayList<String>();
	                for(int i=0; i < cur.getColumnCount() ; i++){
	                	// Unlike the other two tables, every column, _id included, is bound here,
	                	// so item rows keep the ids they had in the backup.
	                	if(i > 0 ) sQ += ",";
	                	sQ += "?";
                		if(cur.getString(i) == null || cur.getString(i).equals("null") ){
                			args.add("");
                		}else{
                			args.add(cur.getString(i));
                		} 
	                }
	                sQ += " ) ";
	                
	                dbA.execSQL(sQ, args.toArray());
	             }
	            cur.close();
            }
            // Without this mark, endTransaction rolls back all three deletes and inserts.
            dbA.setTransactionSuccessful();
            } finally {
            	dbA.endTransaction();
            }
            dbB.close();
            dbA.close();
            // Reached only after the transaction committed.
            Toast.makeText(this, getResources().getString(  R.string.sEndRecovery ) , Toast.LENGTH_LONG).show();
            
        }catch(Exception e){
        	// Every failure above ends here. Only the label changes; the transaction has rolled back
        	// whatever was already deleted or inserted.
        	textViewPath.setText("Recovery Error ");
        }
    }

    /**
     * Asks Cal and ListA to refresh, if those screens are set, before closing, so they show data
     * changed by a restore.
     */
    public void end(){
        if(Cal.mThis != null){
            Cal.setDDClick();
        }
        if(ListA.mThis != null) ListA.getLineData();
        finish();
    }
    /**
     * Same steps as end; this is the one the Close button calls.
     */
    public void end2(){

        if(Cal.mThis != null){
            Cal.setDDClick();
        }
        if(ListA.mThis != null) ListA.getLineData();
        finish();
    }

    /**
     * Only id 2 sets a title, message and buttons; any other id returns an empty dialog from the
     * bare builder.
     */
    protected Dialog createDialog(int id) {
        //팝업을 간단하게 띄우기 위하여
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case 2:
                builder.setTitle("Notice");
                builder.setMessage( getResources().getString(  R.string.sRecoveryQ ) );

                //확인버튼 설정
                builder.setPositiveButton( getResources().getString(  R.string.sOK ) , new   DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // recoveryDB runs right inside this click handler, on the thread that
                        // delivered the click.
                        recoveryDB();
                    }
                });

                //부정버튼 설정
                builder.setNegativeButton( getResources().getString(  R.string.sCancel ) , new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                break;
        }
        return builder.create();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the options menu is empty.
        return true;
    }
}
