// Stand-in for the Taobao sign-in service. There is no Taobao here: auth answers onFailure ("not signed in")
// unless a test has set LoginService.session, then it answers onSuccess with that session.
package com.ali.auth.third.login;

import android.app.Activity;

import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.core.model.Session;

public class LoginService {
    public static final int NOT_SIGNED_IN = -1;
    /** For tests only: the session that auth hands back. */
    public static Session session;

    public void auth(Activity activity, LoginCallback callback) {
        if (session != null) callback.onSuccess(session);
        else callback.onFailure(NOT_SIGNED_IN, "未登录淘宝 (not signed in: no Taobao here)");
    }
}
