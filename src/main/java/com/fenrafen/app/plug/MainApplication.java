/*
 * The process-wide Application sets up the third-party SDKs at startup and keeps the signed-in
 * user's name, token, nickname and avatar, plus the pending link fields, as in-memory strings.
 * onCreate clears the user fields and starts the trade SDK asynchronously with empty callbacks. It
 * then sets the taoke pid from a string resource, forces web-page opening, registers the push
 * agent, configures sharing and analytics, and installs the notification click handler. The static
 * helpers check a runtime permission and build a JSON device description with a fallback chain for
 * the device ID.
 */
package com.fenrafen.app.plug;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcTaokeParams;
import com.fenrafen.app.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class MainApplication extends Application {

	String userName;
	String userToken;
	String userAvatar;
	String userNick;

	// The page a link asks to open (read by MainActivity): type "1" url, "2" item id, "3" category id.
	String linkType;
	String linkUrl;
	String linkItemId;
	String linkCid;

	@Override
	public void onCreate() {
		super.onCreate();
		// User fields start as empty strings rather than null, and clearUserInfo restores that
		// state, so callers should test for empty text, not null.
		clearUserInfo();
		/**
		 * 在使用友盟的消息推送服务时，建议将DEBUG设置为false，避免输出过多不必要的日志
		 */
		AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int code, String msg) {
			}
		});
		AlibcTaokeParams taokeParams = new AlibcTaokeParams(null, null, null);
		// 设置pid
		taokeParams.pid = getResources().getString(R.string.taokePID);
		// 设置taokeParams到sdk中
		AlibcTradeSDK.setTaokeParams(taokeParams);
		// 强制使用H5打开
		AlibcTradeSDK.setForceH5(true);
		/**
		 * 获取消息推送代理示例
		 */
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(false);
		mPushAgent.register(new PushRegisterCallback(this));

		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

		UMShareAPI.get(this);
		Config.REDIRECT_URL = "您新浪后台的回调地址";
		MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

		// 通知消息点击监听
		mPushAgent.setNotificationClickHandler(new PushClickHandler(MainApplication.this));
	}

	public void clearUserInfo() {
		this.userNick = "";
		this.userName = "";
		this.userToken = "";
		this.userAvatar = "";
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName ;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getUserToken() {
		return this.userToken;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public String getUserNick() {
		return this.userNick;
	}

	public String getUserAvatar() {
		return this.userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getLinkType() {
		return this.linkType;
	}

	public String getLinkUrl() {
		return this.linkUrl;
	}

	public String getLinkItemId() {
		return this.linkItemId;
	}

	public String getLinkCid() {
		return this.linkCid;
	}

	/**
	 * Forgets the link, so it opens only once.
	 */
	public void clearLink() {
		this.linkType = null;
		this.linkUrl = null;
		this.linkItemId = null;
		this.linkCid = null;
	}

	public static boolean hasPermission(Context context, String permission) {
		boolean hasPermission = false;
		// From API 23 the result comes from Context.checkSelfPermission, looked up by reflection,
		// and any failure in that lookup or call leaves the result false. Older versions ask
		// PackageManager about this package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				Class clazz = Class.forName("android.content.Context");
				Method m = clazz.getMethod("checkSelfPermission", String.class);
				int r = (int) m.invoke(context, permission);
				if (r == PackageManager.PERMISSION_GRANTED)
					hasPermission = true;
			} catch (Exception e) {
			}
		} else {
			PackageManager pm = context.getPackageManager();
			if (pm.checkPermission(permission, context.getPackageName())
					== PackageManager.PERMISSION_GRANTED)
				hasPermission = true;
		}
		return hasPermission;
	}

	public static String getDeviceInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = null;
			// Android 6.0适配
			if (hasPermission(context, "android.permission.READ_PHONE_STATE"))
				deviceId = tm.getDeviceId();

			String mac;
			FileReader fstream;
			// The MAC is the first line of the wlan0 address file, or of the eth0 file when wlan0
			// is missing; if neither opens, the exception reaches the outer catch and the method
			// returns null.
			try {
				fstream = new FileReader("/sys/class/net/wlan0/address");
			} catch (FileNotFoundException e) {
				fstream = new FileReader("/sys/class/net/eth0/address");
			}
			if (fstream == null) {
				mac = null;
			} else {
				BufferedReader in = null;
				try {
					in = new BufferedReader(fstream, 1024);
					mac = in.readLine();
				} catch (IOException e) {
					mac = null;
				} finally {
					if (fstream != null) {
						try {
							fstream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// org.json drops a key whose value is null, so a failed read leaves "mac" out of the
			// result.
			json.put("mac", mac);

			// The device ID falls back first to the MAC text and then to
			// Settings.Secure.ANDROID_ID whenever the previous value is null or empty.
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = mac;
			}

			if (TextUtils.isEmpty(deviceId)) {
				deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}

			json.put("device_id", deviceId);

			// The result has the form {"mac": ..., "device_id": ...}; any exception is printed and
			// the method returns null.
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
