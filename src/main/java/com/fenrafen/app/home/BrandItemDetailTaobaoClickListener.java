/*
 * Opens the detail page for the stored item id when the view is clicked. It goes through the Alibc
 * trade SDK as an H5 page, with a fixed "isv_code" entry in the extra parameter map.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;

import java.util.HashMap;
import java.util.Map;

class BrandItemDetailTaobaoClickListener implements View.OnClickListener {
    final BrandItemViewActivity activity;
    final String itemId;

    BrandItemDetailTaobaoClickListener(BrandItemViewActivity activity, String itemId) {
        this.activity = activity;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View view) {
        // A new parameter map is built on each click, so no state carries over between clicks.
        Map taoKeParams = new HashMap();
        taoKeParams.put("isv_code", "111");
        AlibcDetailPage shopPage = new AlibcDetailPage(this.itemId);
        // Both trade callbacks are empty, so neither success nor failure of the opened page is
        // reported back to the activity.
        AlibcTrade.show(this.activity, shopPage, new AlibcShowParams(OpenType.H5, true), null, taoKeParams, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }
}
