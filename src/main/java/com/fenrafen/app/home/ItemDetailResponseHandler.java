/*
 * Fills ItemViewActivity from the item-detail reply. It hides the loading view first, then reads
 * the reply's "data" object to show the picture, title, prices and coupon text, choose the
 * buy-button label and show the favoured state. It also stores fields that other listeners read
 * later: numIid for FavorClickListener, and targetUrl, quanPriceText, itemTitle and picUrl for
 * ShareClickListener. The description HTML is rendered last into the WebView. Each getString
 * throws on a missing key, so the first absent field skips every later step and only a stack trace
 * is printed.
 */
package com.fenrafen.app.home;

import android.graphics.Paint;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONException;
import org.json.JSONObject;

class ItemDetailResponseHandler extends AsyncHttpResponseHandler {
    final ItemViewActivity activity;
    final ImageView image;
    final ImageLoadingListener imageListener;
    final TextView titleView;
    final TextView couponPriceView;
    final TextView priceView;
    final Button buyButton;
    final LinearLayout unfavoredLayout;
    final LinearLayout favoredLayout;
    final LinearLayout favorLoadingLayout;
    final TextView quanView;
    final WebView detailWebView;

    ItemDetailResponseHandler(ItemViewActivity activity, ImageView image, ImageLoadingListener imageListener, TextView titleView, TextView couponPriceView, TextView priceView, Button buyButton, LinearLayout unfavoredLayout, LinearLayout favoredLayout, LinearLayout favorLoadingLayout, TextView quanView, WebView detailWebView) {
        this.activity = activity;
        this.image = image;
        this.imageListener = imageListener;
        this.titleView = titleView;
        this.couponPriceView = couponPriceView;
        this.priceView = priceView;
        this.buyButton = buyButton;
        this.unfavoredLayout = unfavoredLayout;
        this.favoredLayout = favoredLayout;
        this.favorLoadingLayout = favorLoadingLayout;
        this.quanView = quanView;
        this.detailWebView = detailWebView;
    }

    @Override
    @Deprecated
    public void onSuccess(String s) {
        super.onSuccess(s);
        // Loading ends before parsing, so even a reply that fails to parse leaves the detail
        // screen visible with whatever fields were filled before the failure.
        this.activity.loadingLayout.setVisibility(View.GONE);
        this.activity.progressView.stopAnimation();
        try {
            JSONObject jd = new JSONObject(s).getJSONObject("data");
            this.activity.imageLoader.displayImage(jd.getString("pic_url").toString(), image, this.activity.displayOptions, imageListener);
            this.activity.titleView.setText(jd.getString("title").toString());
            this.titleView.setText(jd.getString("title").toString());
            this.couponPriceView.setText(jd.getString("coupon_price").toString());
            // Prefixes the price with the ¥ sign, so a "price" of "59.00" shows as "¥59.00",
            // struck through beside the coupon price.
            this.priceView.setText(String.valueOf('¥') + jd.getString("price").toString());
            // setFlags replaces all of the paint's flags with exactly strike-through plus
            // anti-alias.
            this.priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            this.activity.couponMoneyView.setText(jd.getString("quan").toString());
            // shop_type "B" picks the first label; any other value, including an empty one, picks
            // the second.
            if (jd.getString("shop_type").toString().equals("B")) {
                this.buyButton.setText("去天猫抢购");
            } else {
                this.buyButton.setText("去淘宝抢购");
            }
            // Only "1" switches to the favoured layout; any other value leaves the three favour
            // layouts as they already were.
            if (jd.getString("is_favor").toString().equals("1")) {
                this.unfavoredLayout.setVisibility(View.GONE);
                this.favoredLayout.setVisibility(View.VISIBLE);
                this.favorLoadingLayout.setVisibility(View.GONE);
            }
            // numIid holds the item's num_iid, which FavorClickListener later sends as "itemid".
            activity.numIid = jd.getString("num_iid").toString();
            this.activity.bindBuyButton(this.buyButton, jd.getString("num_iid").toString());
            this.activity.bindCouponLayout(this.activity.quanButtonLayout, jd.getString("quanurl").toString());
            this.activity.targetUrl = jd.getString("jurl").toString();
            this.activity.quanPriceText = jd.getString("coupon_price").toString();
            this.activity.quanConditionText = jd.getString("quan").toString();
            // With isq "1", the coupon button layout and coupon text become visible and
            // scrollOffset becomes 1. Otherwise they keep their previous visibility and
            // scrollOffset is not set here.
            if (jd.getString("isq").toString().equals("1")) {
                this.activity.quanButtonLayout.setVisibility(View.VISIBLE);
                this.quanView.setVisibility(View.VISIBLE);
                this.activity.scrollOffset = 1;
            }
            this.activity.picUrl = jd.getString("pic_url").toString();
            this.activity.itemTitle = jd.getString("title").toString();
            // The description is wrapped by buildHtml and loaded as UTF-8 HTML with no base URL
            // and no history URL.
            this.detailWebView.loadDataWithBaseURL(null, this.activity.buildHtml(jd.getString("desc").toString()), "text/html", "utf-8", null);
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
