/*
 * Opens the user's order list through AlibcTrade in H5 mode when its view is clicked. orderType is
 * fixed at construction and passed unchanged to AlibcMyOrdersPage, so each order type needs its
 * own listener.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.alibaba.baichuan.android.trade.model.TradeResult;

import java.util.HashMap;
import java.util.Map;

class PersonalOrdersClickListener implements View.OnClickListener {
    final PersonalActivity activity;
    final int orderType;

    PersonalOrdersClickListener(PersonalActivity activity, int orderType) {
        this.activity = activity;
        this.orderType = orderType;
    }

    @Override
    public void onClick(View view) {

        // 添加isv参数
        Map<String, String> trackParam = new HashMap<String, String>();
        // The same single "isv_code" tracking entry as the cart and URL listeners, built fresh on
        // each click.
        trackParam.put("isv_code", "111");

        // 采用H5页面打开的方式
        AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, true);
        AlibcMyOrdersPage alibcPage = new AlibcMyOrdersPage(orderType, false);

        // Both callbacks are empty, so the order page's outcome is ignored and PersonalActivity is
        // not updated.
        AlibcTrade.show(activity.getActivity(), alibcPage, showParams, null,
                trackParam, new AlibcTradeCallback() {

                    @Override
                    public void onFailure(int code, String msg) {
                    }

                    @Override
                    public void onTradeSuccess(TradeResult result) {
                    }

                });
    }
}
