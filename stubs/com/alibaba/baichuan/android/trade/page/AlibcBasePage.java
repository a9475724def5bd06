// Stand-in for the trade SDK's page base type.
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {
}
