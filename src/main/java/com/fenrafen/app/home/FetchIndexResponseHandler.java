package com.fenrafen.app.home;

import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * Passes the index response to the activity's data handler as message 1 rather than touching
 * views from the request thread.
 */
class FetchIndexResponseHandler extends AsyncHttpResponseHandler {
    final FetchIndexThread owner;

    FetchIndexResponseHandler(FetchIndexThread owner) {
        this.owner = owner;
    }

    @Override
    @Deprecated
    public void onSuccess(String s) {
        super.onSuccess(s);
        Message message = owner.activity.dataHandler.obtainMessage(1, s);
        owner.activity.dataHandler.sendMessage(message);
    }
}
