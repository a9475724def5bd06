/*
 * Handles the server's reply to a registration request. It hides the loading view and parses the
 * JSON. A status of "0" shows the server's message and fetches a new captcha through
 * CaptchaAfterRegisterHandler. Any other status saves the returned user fields to the "user"
 * preferences, stores the cookies and returns to MainActivity. A reply that cannot be parsed is
 * passed to onFailure, so it looks to the user like a network error.
 */
package com.fenrafen.app.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.fenrafen.app.R;
import com.fenrafen.app.plug.HttpClientHolder;
import com.fenrafen.app.util.CookieHelper;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterResponseHandler extends AsyncHttpResponseHandler {
    
    /**
     * Gives access to the registration activity and to the captcha view and fade animation that
     * the captcha reload uses.
     */
    final RegisterSubmitListener registerClick;
    
    RegisterResponseHandler(RegisterSubmitListener registerClick) {
        this.registerClick = registerClick;
    }
    
    @Override
    public void onSuccess(String data) {
        super.onSuccess(data);
        // The loading view is hidden before parsing, so it stops whatever the outcome turns out to
        // be.
        registerClick.activity.skuLoadingView.clearAnimation();
        registerClick.activity.skuLoadingView.setVisibility(View.GONE);
        JSONObject result;
        try {
            result = new JSONObject(data);
            String state = result.getString("status").toString();
            // Any status other than "0" takes the success branch. For example, "1" or an
            // unexpected value both require a "data" object.
            if (state.equals("0")) {
                Toast.makeText(registerClick.activity, result.getString("msg").toString(), Toast.LENGTH_SHORT)
                        .show();
                // 加载验证码
                
                AsyncHttpClient client = new HttpClientHolder(registerClick.activity).getClient();
                // The persistent store gives the captcha request the same cookies as the
                // registration request.
                client.setCookieStore(new PersistentCookieStore(registerClick.activity));
                
                client.post(registerClick.activity.getResources().getString(R.string.web)
                        + "index.php?g=api&m=captcha&a=" + System.currentTimeMillis(),
                        new CaptchaAfterRegisterHandler(this));
            } else {
                // Each getString throws JSONException if its field is missing, which jumps to the
                // catch block. All six reads happen before any write, so a reply without "money"
                // stores none of the values.
                String userId = result.getJSONObject("data").getString("id").toString();
                String score = result.getJSONObject("data").getString("score").toString();
                String email = result.getJSONObject("data").getString("email").toString();
                String mobile = result.getJSONObject("data").getString("mobile").toString();
                String money = result.getJSONObject("data").getString("money").toString();
                String username = result.getJSONObject("data").getString("username").toString();
                
                SharedPreferences sharedPreferences = registerClick.activity.getSharedPreferences("user",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();// 获取编辑器
                // The keys match the JSON names except "userid", which holds "id", and "name",
                // which holds "username".
                editor.putString("userid", userId);// 存用户id
                editor.putString("score", score);
                editor.putString("email", email);
                editor.putString("mobile", mobile);
                editor.putString("money", money);
                editor.putString("name", username);
                editor.commit();// 提交修改
                // 保存认证信息
                CookieHelper.setCookies(registerClick.activity.getCookies(), registerClick.activity);
                
                Toast.makeText(registerClick.activity, result.getString("msg").toString(), Toast.LENGTH_SHORT)
                        .show();
                
                // CLEAR_TOP together with SINGLE_TOP reuses an existing MainActivity and removes
                // the screens above it rather than stacking a new one; finish then also removes
                // the registration screen.
                Intent intent = new Intent(registerClick.activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                registerClick.activity.startActivity(intent);
                registerClick.activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // onFailure repeats these steps and adds the network error toast.
            registerClick.activity.skuLoadingView.clearAnimation();
            registerClick.activity.skuLoadingView.setVisibility(View.GONE);
            onFailure(e, data);
        }
        
    }

    @Override
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // No usable answer: the loading view stops and the user is told to try again.
        registerClick.activity.skuLoadingView.clearAnimation();
        registerClick.activity.skuLoadingView.setVisibility(View.GONE);
        Toast.makeText(registerClick.activity, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
    }
}
