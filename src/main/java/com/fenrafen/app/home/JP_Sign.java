package com.fenrafen.app.home;

import android.app.Activity;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.Window;

import com.fenrafen.app.R;

/**
 * Screen that only shows the jp_sign layout.
 */
public class JP_Sign extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
		super.onCreate(savedInstanceState, persistentState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示程序的标题栏
		setContentView(R.layout.jp_sign);
	}
}
