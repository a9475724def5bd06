/*
 * Trade callback that keeps the PersonalOrdersClickListener passed in. Both onTradeSuccess and
 * onFailure are empty, so neither a trade result nor a failure triggers anything.
 */
package com.fenrafen.app.home;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.TradeResult;

class OrderTradeCallback implements AlibcTradeCallback {
	
	final PersonalOrdersClickListener orderListener;
	
	OrderTradeCallback(PersonalOrdersClickListener orderListener){
		this.orderListener = orderListener;
	}
    
    @Override
    public void onTradeSuccess(TradeResult tradeResult) {

    }

    @Override
    public void onFailure(int code, String msg) {

    }

}
