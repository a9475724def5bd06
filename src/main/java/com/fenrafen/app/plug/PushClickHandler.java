/*
 * Handles the custom action of a tapped push notification. The message's custom field is parsed as
 * JSON, and its "type" picks which activity the application starts. Every intent carries
 * FLAG_ACTIVITY_NEW_TASK because it is started from the application context rather than from an
 * activity.
 */
package com.fenrafen.app.plug;

import android.content.Context;
import android.content.Intent;

import com.fenrafen.app.home.CateItemListActivity;
import com.fenrafen.app.home.ItemViewActivity;
import com.fenrafen.app.home.LoadActivity;
import com.fenrafen.app.home.WebLoadsActivity;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.json.JSONException;
import org.json.JSONObject;

class PushClickHandler extends UmengNotificationClickHandler {
    final MainApplication application;

    PushClickHandler(MainApplication application) {
        this.application = application;
    }


    @Override
    public void dealWithCustomAction(Context context, UMessage msg) {
        try {
            // A custom field that is not valid JSON, or that lacks a key read below, throws
            // JSONException; the exception is caught and printed, so no activity opens.
            JSONObject jobj = new JSONObject(msg.custom);
            // Type "1" opens WebLoadsActivity with the "url" value; "2" opens ItemViewActivity
            // with "itemid" passed as extra "id"; "3" opens CateItemListActivity with "cid" and an
            // empty title; "4" opens LoadActivity with no extras. Any other type does nothing.
            if (jobj.getString("type").equals("1")) {
                Intent intent = new Intent(context, WebLoadsActivity.class);
                intent.putExtra("url", jobj.getString("url").toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
            } else if (jobj.getString("type").equals("2")) {
                Intent intent = new Intent(context, ItemViewActivity.class);
                intent.putExtra("id", jobj.getString("itemid").toString());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
            } else if (jobj.getString("type").equals("3")) {
                Intent intent = new Intent(context, CateItemListActivity.class);
                intent.putExtra("cid", jobj.getString("cid").toString());
                intent.putExtra("title", "");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
            } else if (jobj.getString("type").equals("4")) {
                Intent intent = new Intent(context, LoadActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                application.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
