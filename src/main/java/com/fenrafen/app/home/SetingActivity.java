/*
 * Settings screen with four rows. A push switch reads and writes the "switch" flag in the "push"
 * preferences. A cache row shows the combined size of the internal and external cache directories.
 * A logout row appears only for a stored user id, and a version row shows "V" plus the version
 * name. Clicks go to listener classes that receive this activity. clearCache runs the clearing on
 * a new thread and passes a handler built with the cache TextView.
 */
package com.fenrafen.app.home;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.fenrafen.app.R;
import com.fenrafen.app.util.CacheUtils;
import com.umeng.message.PushAgent;

//设置界面
public class SetingActivity extends Activity {

	PushAgent pushAgent;
	int screenWidth;
	int screenHeight;

	WindowManager windowManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 标题隐藏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_seting);

		pushAgent = PushAgent.getInstance(SetingActivity.this);

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();

		// 推送
		final SwitchButton push = (SwitchButton) findViewById(R.id.push_switch);
		final SharedPreferences preferences = getSharedPreferences("push",
				Context.MODE_PRIVATE);
		// The switch is on when "switch" has never been stored.
		final boolean isOpen = preferences.getBoolean("switch", true);

		final SharedPreferences.Editor editor = preferences.edit();
		if (isOpen) {
			// The state is restored without animation and before the listener is attached, so
			// restoring it does not trigger a write back through the editor.
			push.setCheckedImmediately(true);
		} else {
			push.setCheckedImmediately(false);
		}
		push.setOnCheckedChangeListener(new PushSwitchListener(this, editor));

		RelativeLayout clearButton = (RelativeLayout) findViewById(R.id.clear_huancun);
		final TextView cache = (TextView) findViewById(R.id.huancun);
		ImageButton backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new SettingBackClickListener(this));

		RelativeLayout loginOutButton = (RelativeLayout) findViewById(R.id.outlogin);// 退出
		SharedPreferences userPreferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);

		// The logout row gets visibility and a click handler only when "user" preferences hold a
		// non-empty "userid". Otherwise it keeps its layout visibility.
		if (!TextUtils.isEmpty(userPreferences.getString("userid", ""))) {
			loginOutButton.setVisibility(View.VISIBLE);
			loginOutButton.setOnClickListener(new LogoutDialogClickListener(this));
		}
		cache.setText(getCacheSize());
		clearButton.setOnClickListener(new ClearCacheClickListener(this, cache));

		RelativeLayout updateButton = (RelativeLayout) findViewById(R.id.version_check);
		TextView versionTextView = (TextView) findViewById(R.id.version);
		versionTextView.setText("V" + getVersionName(this));
		updateButton.setOnClickListener(new UpdateCheckClickListener(this));
	}

	/**
	 * Each directory is measured in its own try, so a failure on one, such as an absent external
	 * cache directory, still leaves the other's size in the formatted total.
	 */
	private String getCacheSize() {
		long size = 0;
		try {
			size = CacheUtils.getFolderSize(getCacheDir());
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			size += CacheUtils.getFolderSize(getExternalCacheDir());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CacheUtils.formatSize(size);
	}

	/**
	 * The toast shows at once, and the clearing runs on a new thread. The runnable gets a handler
	 * made with this activity and the cache TextView.
	 */
	void clearCache(TextView cacheView) {
		Toast.makeText(this, "正在清除缓存", Toast.LENGTH_SHORT).show();
		CacheClearedHandler currentHandler = new CacheClearedHandler(this,
				cacheView);
		CacheClearRunnable runnable = new CacheClearRunnable(this,
				currentHandler);
		new Thread(runnable).start();
	}

	/**
	 * Returns "" when the package has no version name or the lookup throws; otherwise it returns
	 * the name.
	 */
	public static String getVersionName(Context context) {
		String version = "";
		try {
			String pkName = context.getPackageName();
			version = context.getPackageManager()
					.getPackageInfo(pkName, 0).versionName;
			if (version == null || version.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return version;
	}

	/**
	 * Returns the package's versionCode, or 0 if the package is not found.
	 */
	final int getVersionCode() {
		int versionCode = 0;
		try {
			versionCode = this.getPackageManager()
					.getPackageInfo(this.getPackageName(), 0).versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

}
