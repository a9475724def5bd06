package com.fenrafen.app.home;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Forwards a successful response body to the activity's update handler as message 1, so parsing and
 * view updates run on that handler's thread.
 */
class ForwardingResponseHandler extends AsyncHttpResponseHandler {
    final HomeUpdateThread owner;

    ForwardingResponseHandler(HomeUpdateThread owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String s) {
        super.onSuccess(s);
        Message message = owner.activity.updateHandler.obtainMessage(1, s);
        owner.activity.updateHandler.sendMessage(message);
    }
}
