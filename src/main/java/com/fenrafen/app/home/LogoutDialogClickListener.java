/*
 * Builds and shows the logout confirmation dialog from a custom layout. Its close button goes to
 * DialogDismissListener and its OK button to LogoutConfirmClickListener, and both reach the
 * settings activity through this listener.
 */
package com.fenrafen.app.home;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrafen.app.R;

class LogoutDialogClickListener implements View.OnClickListener {
    
    final SetingActivity activity;
    
    LogoutDialogClickListener(SetingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.outlogin_alert, null);
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // Back presses and outside taps cannot close the dialog, which leaves closing it to its
        // buttons.
        dialog.setCancelable(false);
        dialog.show();
        // The custom layout is set only after show, replacing the dialog window's default content.
        dialog.getWindow().setContentView(view);
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
        TextView alertText = ((TextView) view.findViewById(R.id.alert_text));
        TextView versionName = ((TextView) view.findViewById(R.id.versionname));
        ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
        // The width is 80% of the screen width, rounded up. For example, 1080 gives ceil(864.0) =
        // 864 and 1081 gives ceil(864.8) = 865.
        params.width = (int) Math.ceil(activity.screenWidth * 0.8);
        mainLayout.setLayoutParams(params);
        
        alertText.setText("确定退出当前登录账号吗？");
        
        // 在对话框上加载视图
        Button btnClose = (Button) view.findViewById(R.id.d_close);
        Button btnOk = (Button) view.findViewById(R.id.d_ok);
        btnClose.setOnClickListener(new DialogDismissListener(this, dialog));
        btnOk.setOnClickListener(new LogoutConfirmClickListener(this));
    }
}
