// Stand-in for the trade SDK's affiliate (taoke) params: only the pid is kept.
package com.alibaba.baichuan.android.trade.model;

public class AlibcTaokeParams {
    public String pid;

    public AlibcTaokeParams(String pid, String unionId, String subPid) {
        this.pid = pid;
    }
}
