// Stand-in for the trade SDK's show params: keeps how a page would be opened.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    public final OpenType openType;
    public final boolean backFlag;

    public AlibcShowParams(OpenType openType, boolean backFlag) {
        this.openType = openType;
        this.backFlag = backFlag;
    }
}
