// Stand-in for Umeng share's panel: open() starts Android's share chooser over ACTION_SEND text/plain
// (subject = title, text = text + newline + target url) and answers onResult with the first display platform.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private String text, title, targetUrl;
    private SHARE_MEDIA[] displayList = {};
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        this.targetUrl = url;
        return this;
    }

    /**
     * The image is dropped here; Umeng attaches it to the share.
     */
    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, text + "\n" + targetUrl);
        activity.startActivity(Intent.createChooser(send, title));
        // Success comes before the user picks anything in the chooser; Umeng reports it after the
        // share finishes on the chosen platform.
        if (listener != null) listener.onResult(displayList.length > 0 ? displayList[0] : null);
    }
}
