// Stand-in for the trade SDK's open mode.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    H5
}
