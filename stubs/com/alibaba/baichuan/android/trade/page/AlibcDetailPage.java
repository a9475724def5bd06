// Stand-in for the trade SDK's Taobao item detail page.
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {
    public final String itemId;

    public AlibcDetailPage(String itemId) {
        this.itemId = itemId;
    }
}
