/*
 * Receives Alibaba trade results for a brand item page click; both callbacks are empty, so the
 * result is ignored.
 */
package com.fenrafen.app.home;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.TradeResult;

class BrandItemPageTradeCallback
  implements AlibcTradeCallback
{
  /**
   * Listener that opened the page; kept here but not read.
   */
  final BrandItemPageClickListener clickListener;

  BrandItemPageTradeCallback(BrandItemPageClickListener clickListener)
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
