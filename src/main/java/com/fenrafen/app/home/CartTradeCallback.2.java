package com.fenrafen.app.home;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.TradeResult;

/**
 * Trade result callback for the cart page; both outcomes are ignored.
 */
class CartTradeCallback implements AlibcTradeCallback {
	
	final PersonalCartClickListener cartsListener;
	
	CartTradeCallback(PersonalCartClickListener cartsListener){
		this.cartsListener = cartsListener;
	}
    
    @Override
    public void onTradeSuccess(TradeResult tradeResult) {

    }

    @Override
    public void onFailure(int code, String msg) {

    }

}
