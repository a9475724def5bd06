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

/**
 * Opens a tapped search result either locally or in the trade SDK.
 */
class SoItemClickListener
implements AdapterView.OnItemClickListener {
    final So_ItemFragment fragment;

    SoItemClickListener(So_ItemFragment soItemFragment) {
        this.fragment = soItemFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        HashMap hashMap = (HashMap)this.fragment.adapter.getItem(n);
        // Items whose "group" is "0" open the in-app detail screen by "id"; any other group goes
        // to the trade SDK.
        if (hashMap.get("group").toString().equals("0")) {
            Intent intent = new Intent(this.fragment.getActivity(), ItemViewActivity.class);
            intent.putExtra("id", hashMap.get("id").toString());
            this.fragment.startActivity(intent);
            return;
        }
        HashMap<String, String> hashMap2 = new HashMap<String, String>();
        hashMap2.put("isv_code", "111");
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, true);
        // The SDK detail page is keyed by the item's "num_iid", which must be present.
        AlibcDetailPage alibcDetailPage = new AlibcDetailPage(hashMap.get("num_iid").toString());
        AlibcTrade.show(this.fragment.getActivity(), alibcDetailPage, alibcShowParams, null, hashMap2, new AlibcTradeCallback(){

            @Override
            public void onFailure(int n, String string) {
                // Trade SDK failures are shown as a short toast with the SDK's message.
                Toast.makeText(SoItemClickListener.this.fragment.getActivity(), string, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onTradeSuccess(TradeResult alibcTradeResult) {
            }
        });
    }

}
