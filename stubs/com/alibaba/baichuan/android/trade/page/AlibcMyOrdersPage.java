// Stand-in for the trade SDK's Taobao orders page (status 0 all, 1 unpaid, 2 unshipped, 3 to receive).
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyOrdersPage extends AlibcBasePage {
    public final int status;
    public final boolean allOrders;

    public AlibcMyOrdersPage(int status, boolean allOrders) {
        this.status = status;
        this.allOrders = allOrders;
    }
}
