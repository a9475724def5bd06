/*
 * On click, asks the server for update information with a GET to index.php carrying g=api and
 * m=update. Comparing versions and showing the dialog are left to UpdateResponseHandler.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;

class UpdateCheckClickListener implements View.OnClickListener {
    final SetingActivity activity;
    
    UpdateCheckClickListener(SetingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // This is a new client without the persistent cookie store, unlike the registration and
        // captcha requests.
        AsyncHttpClient client = new AsyncHttpClient();
        
        // 发送带参的get请求
        RequestParams params = new RequestParams();
        params.put("g", "api");
        params.put("m", "update");
        client.get(activity.getResources().getString(R.string.web) + "index.php", params,
                new UpdateResponseHandler(this));
        
    }
    
}
