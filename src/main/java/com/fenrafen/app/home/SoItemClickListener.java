/*
 * Handles taps on So_ItemFragment's result grid and chooses the target by the row's "group" value.
 * A group of "0" opens ItemViewActivity with the row's id as a string extra. Any other group opens
 * the item's detail page in the AlibcTrade SDK, keyed by num_iid, with H5 show parameters and an
 * isv_code extra. An SDK failure appears as a short toast.
 */
package com.fenrafen.app.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;

import java.util.HashMap;

class SoItemClickListener
implements AdapterView.OnItemClickListener {
    final So_ItemFragment fragment;

    SoItemClickListener(So_ItemFragment soItemFragment) {
        this.fragment = soItemFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row must be a HashMap; a missing group, id or num_iid key makes toString throw
        // NullPointerException.
        HashMap item = (HashMap)this.fragment.adapter.getItem(position);
        if (item.get("group").toString().equals("0")) {
            Intent intent = new Intent(this.fragment.getActivity(), ItemViewActivity.class);
            intent.putExtra("id", item.get("id").toString());
            this.fragment.startActivity(intent);
            // This return keeps the in-app path from also opening the SDK page.
            return;
        }
        HashMap<String, String> exParams = new HashMap<String, String>();
        exParams.put("isv_code", "111");
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, true);
        AlibcDetailPage alibcDetailPage = new AlibcDetailPage(item.get("num_iid").toString());
        AlibcTrade.show(this.fragment.getActivity(), alibcDetailPage, alibcShowParams, null, exParams, new AlibcTradeCallback(){

            @Override
            public void onFailure(int code, String msg) {
                Toast.makeText(SoItemClickListener.this.fragment.getActivity(), msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTradeSuccess(TradeResult alibcTradeResult) {
            }
        });
    }

}
