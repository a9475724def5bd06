/*
 * Receives the result of the Taobao SDK login. On success, it posts the session's nick, openId,
 * openSid and avatarUrl to the oauth endpoint under the web root, with the activity's cookie store
 * applied, and TaobaoAuthResponseHandler handles the answer. On failure, it closes the progress
 * dialog and shows a toast.
 */
package com.fenrafen.app.home;

import android.widget.Toast;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;
import com.fenrafen.app.plug.HttpClientHolder;

class TaobaoLoginCallback implements LoginCallback {
    final LoginActivity activity;

    TaobaoLoginCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Session session) {
        HttpClientHolder httpClientHolder = new HttpClientHolder(activity);
        AsyncHttpClient client = httpClientHolder.getClient();
        // The store is set before post, in the same order LoginSubmitListener uses.
        activity.applyCookieStore(client);
        RequestParams params = new RequestParams();
        params.put("nick", session.nick);
        params.put("openid", session.openId);
        params.put("opensid", session.openSid);
        params.put("avatarUrl", session.avatarUrl);

        client.post(activity.getResources().getString(R.string.web)
                + "index.php?g=api&m=oauth&a=index", params,
                new TaobaoAuthResponseHandler(this));
    }

    @Override
    public void onFailure(int code, String msg) {
        activity.progressDialog.dismiss();
        Toast.makeText(activity, "淘宝授权失败！", Toast.LENGTH_SHORT).show();
    }
}
