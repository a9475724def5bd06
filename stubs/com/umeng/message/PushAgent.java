// Stand-in for Umeng push: register answers a generated device token, enable/disable answer success,
// and the notification click handler is kept (getNotificationClickHandler) where a test can reach it.
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();
    private UmengNotificationClickHandler clickHandler;

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void setDebugMode(boolean debug) {
    }

    public void register(IUmengRegisterCallback callback) {
        // Answers at once with a random token; real Umeng answers asynchronously.
        callback.onSuccess(UUID.randomUUID().toString());
    }

    public void enable(IUmengCallback callback) {
        callback.onSuccess();
    }

    public void disable(IUmengCallback callback) {
        callback.onSuccess();
    }

    public void onAppStart() {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }
}
