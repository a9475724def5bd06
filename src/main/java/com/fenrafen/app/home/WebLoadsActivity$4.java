package com.fenrafen.app.home;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.TradeResult;

class WebLoadsActivity$4 implements AlibcTradeCallback {
     final WebLoadsActivity activity;

    WebLoadsActivity$4(WebLoadsActivity activity) {
        this.activity = activity;
    }
     
    @Override
    public void onTradeSuccess(TradeResult tradeResult) {

    }

    @Override
    public void onFailure(int code, String msg) {

    }
}
