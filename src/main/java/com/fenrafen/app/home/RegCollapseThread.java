/*
 * Waits 100 ms on its own thread, then sends message code 2 to the registration activity's
 * handler, which does the follow-up work on the handler's thread.
 */
package com.fenrafen.app.home;

import android.os.Message;

class RegCollapseThread extends Thread {

    final RegActivity activity;
    
    RegCollapseThread(RegActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            sleep(100);// 线程暂停100毫秒，单位毫秒
            Message message = activity.handler.obtainMessage(2);// 获取一个Message
            activity.handler.sendMessage(message);// 发送消息
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
};
