/*
 * Receives the trade SDK's success and failure results for the web screen and ignores both. The
 * activity it holds is not read here.
 */
package com.fenrafen.app.home;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.TradeResult;

class WebLoadsTradeCallback implements AlibcTradeCallback {
     final WebLoadsActivity activity;

    WebLoadsTradeCallback(WebLoadsActivity activity) {
        this.activity = activity;
    }
     
    @Override
    public void onTradeSuccess(TradeResult tradeResult) {

    }

    @Override
    public void onFailure(int code, String msg) {

    }
}
