/*
 * Opens the user's shopping-cart page through the Baichuan trade SDK when tapped, displayed with
 * OpenType.H5. Both trade callbacks are empty, so success and failure leave the home screen as it
 * was.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;

import java.util.HashMap;
import java.util.Map;

class HomeCartClickListener implements View.OnClickListener {
    final HomeActivity activity;

    HomeCartClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // nativeParams holds one entry, "isv_code". It is handed to AlibcTrade.show together with
        // the cart page and the display options.
        Map nativeParams = new HashMap();
        nativeParams.put("isv_code", "111");
        AlibcMyCartsPage cartsPage = new AlibcMyCartsPage();
        AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, true);
        AlibcTrade.show(activity.getActivity(), cartsPage, showParams, null, nativeParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }
}
