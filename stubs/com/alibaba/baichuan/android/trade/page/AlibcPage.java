// Stand-in for the trade SDK's page given by url.
package com.alibaba.baichuan.android.trade.page;

public class AlibcPage extends AlibcBasePage {
    public final String url;

    public AlibcPage(String url) {
        this.url = url;
    }
}
