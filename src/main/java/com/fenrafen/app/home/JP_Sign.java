/*
 * Shows the jp_sign layout full screen, with no title bar and no other behavior.
 */
package com.fenrafen.app.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.fenrafen.app.R;

public class JP_Sign extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示程序的标题栏
		setContentView(R.layout.jp_sign);
	}
}
