/*
 * On a click, opens the Taobao detail page for the stored item id through the Alibaba trade SDK in
 * H5 mode. It passes the same extra parameter as the cart button and sends results to a
 * TaobaoDetailTradeCallback.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;

import java.util.HashMap;
import java.util.Map;

class TaobaoDetailClickListener implements View.OnClickListener {
    final ItemViewActivity activity;
    final String itemId;

    TaobaoDetailClickListener(ItemViewActivity activity, String itemId) {
        this.activity = activity;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View arg0) {
        Map<String, String> exParams = new HashMap<String, String>();
        exParams.put("isv_code", "111");
        AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, true);
        // itemId is fixed when the listener is built, so one listener always opens the same item.
        AlibcDetailPage page = new AlibcDetailPage(itemId);
        AlibcTrade.show(activity, page, showParams, null, exParams,
                new TaobaoDetailTradeCallback(this));
    }
}
