/*
 * Logs the user out after confirmation. It wipes the "user" preferences, clears the persistent
 * cookie store, passes the store's now cleared cookie list to CookieHelper and closes the settings
 * activity.
 */
package com.fenrafen.app.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.loopj.android.http.PersistentCookieStore;
import com.fenrafen.app.util.CookieHelper;

class LogoutConfirmClickListener implements View.OnClickListener {
    final LogoutDialogClickListener logoutDialog;
    
    LogoutConfirmClickListener(LogoutDialogClickListener logoutDialog) {
        this.logoutDialog = logoutDialog;
    }
    
    @Override
    public void onClick(View v) {
        SharedPreferences sharedPreferences = logoutDialog.activity.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
        // clear removes every key in the "user" preferences in one step, including the id and name
        // saved at registration.
        editor.clear();
        editor.commit();// 提交修改
        
        PersistentCookieStore myCookieStore = new PersistentCookieStore(logoutDialog.activity);
        myCookieStore.clear(); // 清除保存的用户信息
        // The cookies are read after the clear, so CookieHelper receives the store's contents as
        // they are once emptied.
        CookieHelper.setCookies(myCookieStore.getCookies(), logoutDialog.activity);
        logoutDialog.activity.finish();
    }
}
