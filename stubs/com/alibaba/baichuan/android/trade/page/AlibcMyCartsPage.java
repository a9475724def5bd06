// Stand-in for the trade SDK's Taobao cart page.
package com.alibaba.baichuan.android.trade.page;

public class AlibcMyCartsPage extends AlibcBasePage {
}
