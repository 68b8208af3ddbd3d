/*
 * Static helpers for the storage permission flow, each taking a Context that must be an Activity
 * because it is cast. checkAgree sends users who have not agreed to Alert0 and finishes the
 * caller. checkMPermission asks the system for WRITE_EXTERNAL_STORAGE with request code
 * PERMISSION. After a denial, createDialog offers either a retry or the app's settings page.
 */
package com.calretix.MyFinance;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Settings;

public class CPermission {


    static final int DATE_DIALOG_ID_APPS = 99;

    static final int PERMISSION = 1;

    static int actType = 1;


    /**
     * The result goes to the Activity's onRequestPermissionsResult with request code PERMISSION
     * (1).
     */
    public static void checkMPermission(Context context) {
        Activity activity = ((Activity) context);
        String permissionArr[] = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE };
        activity.requestPermissions(permissionArr, PERMISSION);
    }


    // 각종 권한 동의 관련 다이얼로그
    protected static Dialog createDialog( final int id ,  final Context context) {
        AlertDialog.Builder builderQn = new AlertDialog.Builder(context);

        // Any id other than PERMISSION returns an empty dialog.
        if (id == PERMISSION) {  // 권한 미동의 안내 후 재요청 또는 설정 화면 이동
            builderQn.setMessage(context.getResources().getString(R.string.sNoAgree));

            // ------------------------ 
            // 설정 화면으로 이동
            if (((Activity) context).shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))  {
                // 권한 요청 시 '이 앱에서 다시 묻지 않기'를 체크 하지 않고 거부한 경우
                builderQn.setPositiveButton(context.getResources().getString(R.string.retry), // 버튼이벤트 ,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                checkMPermission(context);
                            }
                        }
                );
            } else {
                // 권한 요청 시 '이 앱에서 다시 묻지 않기'를 체크 한 경우
                builderQn.setPositiveButton(context.getResources().getString(R.string.sSetting), // 버튼이벤트 ,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                goPermissionSetting(context);
                            }
                        }
                );
            }
            // 설정 화면으로 이동
            // ------------------------ 


            builderQn.setNeutralButton(context.getResources().getString(R.string.sCancel), // 버튼이벤트 ,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }
            );
        }
        return builderQn.create();
    }



    // 패키지명으로 이동
    public static void goPermissionSetting(final Context context) {
        // Opens the system details page for this app's own package id.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + BuildConfig.APPLICATION_ID));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings page from staying on the back
        // stack or in recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }



    // 권한 안내 동의 여부를 확인하고, 동의하지 않았으면 안내 화면으로 이동합니다.
    public static void checkAgree( Context context , MyDBHelper mDBHelper  ) {
        final SQLiteDatabase db = mDBHelper.getWritableDatabase();
        String agreePermissions = mDBHelper.getKeyData(db, "agreePermissions");
        db.close();
        // A missing value (never stored) or any value other than "Y" counts as not agreed.
        if( agreePermissions != null && agreePermissions.equals("Y") ) {
            return ;
        }  else {
            Intent intent = new Intent(context, Alert0.class);
            intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP  );
            context.startActivity(intent);
            ((Activity) context).finish();
            return ;
        }
    }

} // end class
