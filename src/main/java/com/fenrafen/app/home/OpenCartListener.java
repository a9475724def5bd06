/*
 * When clicked, opens the Alibaba Baichuan cart page in H5 mode with an isv_code extra parameter.
 * The outcome is reported to an OpenCartTradeCallback built on this listener.
 */
package com.fenrafen.app.home;

import android.view.View;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;

import java.util.HashMap;
import java.util.Map;

class OpenCartListener implements View.OnClickListener {
    final BrandActivity activity;

    OpenCartListener(BrandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A raw Map is used, so the SDK receives the single isv_code entry as its extra
        // parameters.
        Map exParams = new HashMap();

        exParams.put("isv_code", "111");
        AlibcMyCartsPage cartsPage = new AlibcMyCartsPage();
        AlibcShowParams showParams = new AlibcShowParams(OpenType.H5, true);

        AlibcTrade.show(activity.getActivity(), cartsPage, showParams, null, exParams, new OpenCartTradeCallback(this));
    }
}
