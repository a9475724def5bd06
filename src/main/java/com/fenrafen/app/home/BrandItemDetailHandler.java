/*
 * Fills the item detail screen from the answer's "data" object. It reads the "item" and "info"
 * objects, picks the picture source, and sets title, prices, intro, "cu" text, buy button and an
 * HTML description. It writes to the views passed into the constructor and to several activity
 * fields. On failure, as on success, it dismisses the loading view and stops the progress
 * animation.
 */
package com.fenrafen.app.home;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

class BrandItemDetailHandler extends AsyncHttpResponseHandler {
    final Button buyButton;
    final TextView cuView;
    final TextView couponPriceView;
    final ImageLoadingListener displayListener;
    final WebView descWebView;
    final ImageView imageView;
    final TextView introView;
    final TextView priceView;
    final TextView titleView;
    final BrandItemViewActivity activity;

    /**
     * Most target views are passed in by the caller. The activity still supplies its loading
     * layout, progress view, own title view, image loader, display options and screen width.
     */
    BrandItemDetailHandler(BrandItemViewActivity activity, ImageView imageView, ImageLoadingListener displayListener, TextView titleView, TextView couponPriceView, TextView priceView, TextView introView, TextView cuView, Button buyButton, WebView descWebView) {
        this.activity = activity;
        this.imageView = imageView;
        this.displayListener = displayListener;
        this.titleView = titleView;
        this.couponPriceView = couponPriceView;
        this.priceView = priceView;
        this.introView = introView;
        this.cuView = cuView;
        this.buyButton = buyButton;
        this.descWebView = descWebView;
    }

    @Override
    @Deprecated
    public void onSuccess(String s) {
        super.onSuccess(s);
        // The loading view is dismissed before parsing, so a malformed body still ends the
        // spinner.
        this.activity.loadingLayout.setVisibility(View.GONE);
        this.activity.progressView.stopAnimation();
        try {
            // Each key below is read with getJSONObject or getString, which throw on a missing
            // key. One absent field stops the fill at that point, and the views already set keep
            // their new values.
            JSONObject data = new JSONObject(s).getJSONObject("data");
            JSONObject item = data.getJSONObject("item");
            JSONObject info = data.getJSONObject("info");
            // info.get throws if "pic_url" is missing, so "info" must carry the key. Only an empty
            // value switches to the item's own picture.
            if (info.get("pic_url").toString().equals("")) {
                // Without a picture in "info" the item picture is shown, two thirds as high as wide
                ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
                layoutParams.width = this.activity.screenWidth;
                // The height is rounded up. For example, a screen width of 100 gives 66.67, so the
                // height is 67.
                layoutParams.height = (int) Math.ceil(this.activity.screenWidth * 0.6666666666666667);
                this.imageView.setLayoutParams(layoutParams);
                this.activity.imageLoader.displayImage(item.getString("pic_url").toString(), this.imageView, this.activity.displayOptions, this.displayListener);
            } else {
                // With an info picture the image view's layout size is left as it is.
                this.activity.imageLoader.displayImage(info.getString("pic_url").toString(), this.imageView, this.activity.displayOptions, this.displayListener);
            }
            this.activity.titleView.setText(item.getString("title").toString());
            // The title goes both to the activity's title view and to the detail title view.
            this.titleView.setText(item.getString("title").toString());
            this.couponPriceView.setText(item.getString("coupon_price").toString());
            // The price is shown after a fixed one-character prefix. The next line strikes it
            // through, setting the paint flags directly.
            this.priceView.setText(String.valueOf('\u00a5') + item.getString("price").toString());
            // strike-through, anti-aliased
            this.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            this.introView.setText(item.getString("intro").toString());
            this.cuView.setText(item.getString("cu").toString());
            this.buyButton.setText("\u7acb\u5373\u62a2\u8d2d");
            // The buy button is bound to the item's "num_iid" only after its label is set.
            this.activity.bindBuyButton(this.buyButton, item.getString("num_iid").toString());
            // The description is wrapped into HTML and loaded as UTF-8 text, with a base URL so that
            // '%' and '#' in it are read as themselves.
            this.descWebView.loadDataWithBaseURL(null, this.activity.buildHtml(item.getString("desc").toString()), "text/html", "utf-8", null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public void onFailure(Throwable error, String content) {
        super.onFailure(error, content);
        // No answer: the loading view ends, as after an answer.
        this.activity.loadingLayout.setVisibility(View.GONE);
        this.activity.progressView.stopAnimation();
    }
}
