// Stand-in for the trade SDK's page result callback (one type for the whole tree).
package com.alibaba.baichuan.android.trade.callback;

import com.alibaba.baichuan.android.trade.model.TradeResult;

public interface AlibcTradeCallback {
    void onTradeSuccess(TradeResult result);

    void onFailure(int code, String msg);
}
