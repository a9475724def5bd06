// Stand-in for Alibaba's trade SDK entry point: init always succeeds; the taoke params and force-H5 flag are only kept.
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;

public class AlibcTradeSDK {
    public static AlibcTaokeParams taokeParams;
    public static boolean forceH5;

    public static void asyncInit(Application app, AlibcTradeInitCallback callback) {
        callback.onSuccess();
    }

    public static void setTaokeParams(AlibcTaokeParams params) {
        taokeParams = params;
    }

    public static void setForceH5(boolean force) {
        forceH5 = force;
    }
}
