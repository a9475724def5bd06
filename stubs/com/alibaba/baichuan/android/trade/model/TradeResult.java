// Stand-in for the trade SDK's result type; never built here, since no trade can succeed without Taobao.
package com.alibaba.baichuan.android.trade.model;

public class TradeResult {
}
