/*
 * Trade callback made for a TaobaoDetailClickListener; both handlers have empty bodies, so success
 * and failure reports are accepted without any action.
 */
package com.fenrafen.app.home;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.TradeResult;

class TaobaoDetailTradeCallback implements AlibcTradeCallback {
    final TaobaoDetailClickListener listener;

    TaobaoDetailTradeCallback(TaobaoDetailClickListener listener) {
        this.listener = listener;
    }

    public void onTradeSuccess(TradeResult tradeResult) {

    }

    /**
     * The error code and message are not used.
     */
    public void onFailure(int code, String msg) {

    }
}
