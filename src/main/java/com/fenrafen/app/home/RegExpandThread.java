/*
 * Waits 100 ms on its own thread, then sends message code 1 to the registration activity's
 * handler.
 */
package com.fenrafen.app.home;

import android.os.Message;

class RegExpandThread extends Thread {

	final RegActivity activity;

	RegExpandThread(RegActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			sleep(100);// 线程暂停100毫秒，单位毫秒
			Message message = activity.handler.obtainMessage(1);// 获取一个Message
			activity.handler.sendMessage(message);// 发送消息
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
