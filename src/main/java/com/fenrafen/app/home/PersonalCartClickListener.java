/*
 * Opens the shopping-cart page through AlibcTrade in H5 mode when its view is clicked, using the
 * PersonalActivity's host activity. QuanCartClickListener and QuanMainCartClickListener build the
 * same call.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.model.TradeResult;

import java.util.HashMap;
import java.util.Map;

class PersonalCartClickListener implements View.OnClickListener {
    final PersonalActivity activity;

    PersonalCartClickListener(PersonalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // A new tracking map with "isv_code" set to "111" is built on each click and passed to
        // AlibcTrade.show.
        Map<String, String> trackParams = new HashMap<String, String>();
        trackParams.put("isv_code", "111");

        AlibcMyCartsPage myCartsPage = new AlibcMyCartsPage();

        // 采用H5页面打开的方式
        AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, true);

        // Both callbacks are empty, so the cart page's outcome is ignored and PersonalActivity is
        // not updated afterwards.
        AlibcTrade.show(activity.getActivity(), myCartsPage, showParams, null,
                trackParams, new AlibcTradeCallback() {

                    @Override
                    public void onTradeSuccess(TradeResult result) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }
}
