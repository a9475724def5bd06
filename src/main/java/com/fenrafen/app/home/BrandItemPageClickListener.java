/*
 * Opens the stored URL through the Alibc trade SDK when the view is clicked. It is shown as an H5
 * page and carries the same fixed "isv_code" entry in its extra parameter map.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcPage;

import java.util.HashMap;
import java.util.Map;

class BrandItemPageClickListener implements View.OnClickListener {
    final BrandItemViewActivity activity;
    final String url;

    BrandItemPageClickListener(BrandItemViewActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        // The map is rebuilt on every click, so nothing from an earlier click is reused.
        Map taoKeParams = new HashMap();
        taoKeParams.put("isv_code", "111");
        AlibcPage shopPage = new AlibcPage(this.url);
        // The trade callbacks do nothing, so the activity learns nothing of the outcome.
        AlibcTrade.show(this.activity, shopPage, new AlibcShowParams(OpenType.H5, true), null, taoKeParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }
}
