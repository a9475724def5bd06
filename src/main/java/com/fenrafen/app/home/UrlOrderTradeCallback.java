/*
 * Trade callback that keeps the PersonalOpenUrlClickListener passed in. onTradeSuccess and
 * onFailure both have empty bodies, so neither outcome leads to any action.
 */
package com.fenrafen.app.home;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.TradeResult;

class UrlOrderTradeCallback implements AlibcTradeCallback {
	
	final PersonalOpenUrlClickListener urlOrderListener;
	
	UrlOrderTradeCallback(PersonalOpenUrlClickListener urlOrderListener){
		this.urlOrderListener = urlOrderListener;
	}
    
    @Override
    public void onTradeSuccess(TradeResult tradeResult) {

    }

    @Override
    public void onFailure(int code, String msg) {

    }

}
