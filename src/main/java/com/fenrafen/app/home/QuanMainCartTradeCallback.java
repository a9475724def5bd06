/*
 * Same as QuanCartTradeCallback but tied to a QuanMainCartClickListener: the listener is kept, and
 * trade success and failure are both received and ignored.
 */
package com.fenrafen.app.home;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.TradeResult;

class QuanMainCartTradeCallback implements AlibcTradeCallback {
	final QuanMainCartClickListener listener;
	QuanMainCartTradeCallback(QuanMainCartClickListener quanCartClickListener) {
		this.listener = quanCartClickListener;
	}
	@Override
	public void onTradeSuccess(TradeResult tradeResult) {

	}
	
	@Override
	public void onFailure(int code,String msg) {

	}
}
