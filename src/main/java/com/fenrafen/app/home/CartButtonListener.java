/*
 * Opens the shopping-cart page of the AlibcTrade SDK when the bound view is clicked. onClick
 * builds a my-carts page, show parameters that ask for the H5 open type, and an extra-parameter
 * map carrying an isv_code entry. It hands these, together with the ShijiuActivity's host
 * activity, to AlibcTrade.show. A failure reported by the SDK appears as a short toast of its
 * message.
 */
package com.fenrafen.app.home;

import android.view.View;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;

import java.util.HashMap;

class CartButtonListener
implements View.OnClickListener {
    final ShijiuActivity activity;

    CartButtonListener(ShijiuActivity shijiuActivity) {
        this.activity = shijiuActivity;
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> exParams = new HashMap<String, String>();
        exParams.put("isv_code", "111");
        AlibcMyCartsPage alibcMyCartsPage = new AlibcMyCartsPage();
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, true);
        AlibcTrade.show(this.activity.getActivity(), alibcMyCartsPage, alibcShowParams, null, exParams, new AlibcTradeCallback(){

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(CartButtonListener.this.activity.getActivity(), msg, Toast.LENGTH_SHORT).show();
            }

            // A completed trade brings no UI change here, so this body stays empty.
            @Override
            public void onTradeSuccess(TradeResult alibcTradeResult) {
            }
        });
    }
}
