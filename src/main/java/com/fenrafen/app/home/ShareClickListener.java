/*
 * Opens the share panel for the current item using fields ItemViewActivity stores from the detail
 * reply: the item title as text, the picture, the target URL and the coupon price inside the
 * title. Those fields are only set once the detail reply has been handled.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.fenrafen.app.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

class ShareClickListener implements View.OnClickListener {
    final ItemViewActivity activity;

    ShareClickListener(ItemViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String desc = activity.itemTitle;
        // For a quanPriceText of "19.9", the title is the app name, the fixed label, "¥19.9" and
        // the closing character.
        String title = activity.getResources().getString(R.string.app_name) + "专享价：" + String.valueOf('¥') + activity.quanPriceText + "元";
        // picUrl holds the picture URL, not a price.
        UMImage image = new UMImage(activity, activity.picUrl);
        new ShareAction(activity)
                .withText("hello")
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QZONE, SHARE_MEDIA.EMAIL, SHARE_MEDIA.SMS)
                .withMedia(image)
                .withTargetUrl(activity.targetUrl)
                .withTitle(title)
                .withText(desc)
                .setCallback(activity.shareListener)
                .open();
    }
}
