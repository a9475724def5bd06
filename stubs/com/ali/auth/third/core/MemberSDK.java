// Stand-in for the Taobao sign-in SDK's service registry: hands out the one login service.
package com.ali.auth.third.core;

import com.ali.auth.third.login.LoginService;

public class MemberSDK {
    private static final LoginService LOGIN = new LoginService();

    public static <T> T getService(Class<T> type) {
        return type.cast(LOGIN);
    }
}
