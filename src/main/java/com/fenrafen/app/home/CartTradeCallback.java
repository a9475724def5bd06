package com.fenrafen.app.home;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.TradeResult;

/**
 * Callback for the cart page opened by HomeCartClickListener, PersonalCartClickListener or
 * CartButtonListener (one constructor each). Both results are received and ignored.
 */
//购物车跳转回调
class CartTradeCallback implements AlibcTradeCallback {
    HomeCartClickListener cartListener;
    PersonalCartClickListener cartsListener;
    CartButtonListener listener;
    
    CartTradeCallback(HomeCartClickListener listener) {
        this.cartListener = listener;
    }
    
    CartTradeCallback(PersonalCartClickListener cartsListener) {
        this.cartsListener = cartsListener;
    }
    
    CartTradeCallback(CartButtonListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onTradeSuccess(TradeResult tradeResult) {
        //打开电商组件，用户操作中成功信息回调。tradeResult：成功信息（结果类型：加购，支付；支付结果）
    }
    
    @Override
    public void onFailure(int code, String msg) {
        //打开电商组件，用户操作中错误信息回调。code：错误码；msg：错误信息
    }
}
