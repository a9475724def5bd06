/*
 * On a click, opens the shopping-cart page of the Alibaba trade SDK in H5 mode with one extra
 * parameter, and sends the result to a JiukuaiTradeCallback built from this listener.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;

import java.util.HashMap;
import java.util.Map;

class CartClickListener implements View.OnClickListener {
    final JiukuaiActivity activity;

    CartClickListener(JiukuaiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        Map<String, String> exParams = new HashMap<String, String>();
        exParams.put("isv_code", "111");

        AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, true);
        AlibcMyCartsPage page = new AlibcMyCartsPage();
        // The Activity the SDK opens the page from comes from the activity field's getActivity(),
        // not from the clicked view.
        AlibcTrade.show(activity.getActivity(), page, showParams, null,
                exParams, new JiukuaiTradeCallback(this));
    }
}
