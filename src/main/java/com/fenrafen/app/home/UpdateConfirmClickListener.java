/*
 * Accepts an offered update. It closes the dialog, tells the user that the download runs in the
 * background, and starts UpdateService with the download address in the "url" extra.
 */
package com.fenrafen.app.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenrafen.app.services.UpdateService;

class UpdateConfirmClickListener implements View.OnClickListener {
    final UpdateResponseHandler updateResponse;
    final AlertDialog dialog;
    /**
     * The address comes from the server's update reply and is passed on unchanged.
     */
    final String url;
    
    UpdateConfirmClickListener(UpdateResponseHandler updateResponse, AlertDialog dialog, String url) {
        this.updateResponse = updateResponse;
        this.dialog = dialog;
        this.url = url;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Toast.makeText(updateResponse.updateCheck.activity, "后台下载更新,请稍后", Toast.LENGTH_SHORT).show();
        // 启动新版本下载服务
        Intent update = new Intent(updateResponse.updateCheck.activity, UpdateService.class);
        update.putExtra("url", url);
        updateResponse.updateCheck.activity.startService(update);
    }
}
