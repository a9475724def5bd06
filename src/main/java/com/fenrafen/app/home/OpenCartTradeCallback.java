/*
 * Receives trade results from the Alibaba Baichuan SDK for the cart that OpenCartListener opens;
 * success and failure both return without acting.
 */
package com.fenrafen.app.home;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.TradeResult;

class OpenCartTradeCallback implements AlibcTradeCallback {
	final OpenCartListener listener;
	
	OpenCartTradeCallback(OpenCartListener listener) {
		this.listener = listener;
	}
 
	@Override
	public void onTradeSuccess(TradeResult tradeResult) {
		
	}

	@Override
	public void onFailure(int code, String message) {
		
	}

}
