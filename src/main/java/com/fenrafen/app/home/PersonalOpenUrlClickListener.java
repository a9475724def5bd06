/*
 * Opens a given URL as an AlibcTrade page in H5 mode when its view is clicked. The URL is fixed
 * when the listener is built, so each link needs its own instance.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.android.trade.model.TradeResult;

import java.util.HashMap;
import java.util.Map;

class PersonalOpenUrlClickListener implements View.OnClickListener {
    final PersonalActivity activity;
    final String url;

    PersonalOpenUrlClickListener(PersonalActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        // 添加isv参数
        Map<String, String> trackParam = new HashMap<String, String>();
        // The tracking parameters match those of the cart and order listeners: one "isv_code"
        // entry, built fresh on each click.
        trackParam.put("isv_code", "111");

        // 采用H5页面打开的方式
        AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, true);
        AlibcPage alibcPage = new AlibcPage(url);

        // Both callbacks are empty, so nothing in PersonalActivity reacts to the page's outcome.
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
