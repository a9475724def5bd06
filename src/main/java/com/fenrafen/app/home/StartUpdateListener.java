/*
 * Confirm handler of the update dialog. It dismisses the dialog, shows a short toast, and starts
 * UpdateService with the download URL given at construction as the "url" extra.
 */
package com.fenrafen.app.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenrafen.app.services.UpdateService;

class StartUpdateListener implements View.OnClickListener {
    final HomeActivity activity;
    final AlertDialog dialog;
    final String url;

    StartUpdateListener(HomeActivity activity, AlertDialog dialog, String url) {
        this.activity = activity;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        Toast.makeText(activity.getActivity(), "后台下载更新,请稍后", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(activity.getActivity(), UpdateService.class);
        intent.putExtra("url", this.url);
        activity.getActivity().startService(intent);
    }
}
