/*
 * Receives the outcome of an Alibc trade flow for a SoItemClickListener, but both its success and
 * failure callbacks have empty bodies and do nothing.
 */
package com.fenrafen.app.home;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.TradeResult;

class ItemTradeCallback implements AlibcTradeCallback {

	final SoItemClickListener itemClickListener;

	ItemTradeCallback(SoItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public void onTradeSuccess(TradeResult tradeResult) {

	}

	@Override
	public void onFailure(int code, String msg) {

	}
}
