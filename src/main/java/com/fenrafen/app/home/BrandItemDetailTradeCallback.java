/*
 * Receives Alibaba trade results for the item-detail buy click; both callbacks are empty, so
 * success and failure leave no trace in the app.
 */
package com.fenrafen.app.home;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.TradeResult;

class BrandItemDetailTradeCallback
  implements AlibcTradeCallback
{
  /**
   * Listener that opened the trade page; it is stored here but not read.
   */
  final BrandItemDetailTaobaoClickListener clickListener;

  BrandItemDetailTradeCallback(BrandItemDetailTaobaoClickListener clickListener)
  {
    this.clickListener = clickListener;
  }

  public void onTradeSuccess(TradeResult tradeResult)
  {
  }
  
  public void onFailure(int code, String msg)
  {
  }
}
