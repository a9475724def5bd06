package com.fenrafen.app.home;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.TradeResult;

//购物车跳转回调
class CartTradeCallback implements AlibcTradeCallback {
    /**
     * Held so the callback can reach the listener that started the cart trade; both result methods
     * currently do nothing.
     */
    final CartButtonListener listener;

    CartTradeCallback(CartButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTradeSuccess(TradeResult tradeResult) {
    }

    @Override
    public void onFailure(int code, String msg) {
    }
}
