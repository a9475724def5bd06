/*
 * Runs the daily sign-in screen. onCreate binds the views, wires the sign button, back button and
 * points-details row to listeners, and then asks the server for today's sign state. Both server
 * calls go to index.php with g=api and m=sign and differ only in the a parameter. Each call gets a
 * persistent cookie store so stored session cookies are sent. The responses go to
 * SignStatusHandler and SignSubmitHandler, which are handed this activity, and updateSignButton
 * and buildPointsText are package-visible helpers that turn its state into display.
 */
package com.fenrafen.app.home;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.fenrafen.app.R;
import com.fenrafen.app.plug.CircleProgressView;
import com.fenrafen.app.plug.HttpClientHolder;
import com.fenrafen.app.plug.NewSignView;
import com.umeng.analytics.MobclickAgent;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 签到
 */
public class SignActivity extends SwipeBackActivity implements View.OnClickListener {
	CircleProgressView progressView;
	TextView signText, signCountText, cornerText, noticeText, pointsDetailsText;
	LinearLayout signButtonLayout;
	RelativeLayout loadingLayout;
	NewSignView signView;
	ProgressDialog progressDialog;
	ScrollView scrollView;
	Integer points = 0; // until today's state loads, a sign adds to 0
	int signDays = 0, signStatus = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sign);
		signView = (NewSignView) findViewById(R.id.signviews);
		signView.init();
		pointsDetailsText = (TextView) findViewById(R.id.points_details);
		signButtonLayout = (LinearLayout) findViewById(R.id.sign_btn_layout);
		signText = (TextView) findViewById(R.id.tv_sign);

		// Click handling starts enabled; updateSignButton later turns it off after a sign (status
		// 1) and back on for status 2.
		signButtonLayout.setClickable(true);
		signButtonLayout.setOnClickListener(this);

		signCountText = (TextView) findViewById(R.id.btn_sign_count);
		noticeText = (TextView) findViewById(R.id.tv_notice2);
		scrollView = (ScrollView) findViewById(R.id.jp_sign_scroll);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);
		progressView = (CircleProgressView) findViewById(R.id.circleProgressbar);
		cornerText = (TextView) findViewById(R.id.conner_text);
		ImageButton backBtn = (ImageButton) findViewById(R.id.back);
		backBtn.setOnClickListener(new SignCloseListener(this));

		LinearLayout pointsDetailsLayout = (LinearLayout) findViewById(R.id.ll_points_details);
		pointsDetailsLayout.setOnClickListener(new SignScoreListener(this));

		// Called last, so every view field is already assigned before any response handler can
		// reach this activity.
		loadSignState();

	}

	/**
	 * Builds the points label, for example points 120 gives "我的积分:120", with the characters from
	 * index 5 to the end ("120") styled.
	 */
	final SpannableString buildPointsText() {
		SpannableString pointsSpannable = new SpannableString(
				"我的积分:" + points);
		StyleSpan span = new StyleSpan(Typeface.BOLD);
		// Index 5 is the length of the "我的积分:" prefix, so only the points value is bolded.
		pointsSpannable.setSpan(span, 5, pointsSpannable.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// A second span over the same range draws the number 10% larger, on top of the bold style.
		pointsSpannable.setSpan(new RelativeSizeSpan(1.1f), 5,
				pointsSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return pointsSpannable;

	}

	@Override
	public void onClick(View view) {
		// Only the sign button layout is registered with this listener; any other id falls through
		// and is ignored.
		switch (view.getId()) {
		case R.id.sign_btn_layout:
			startSign();
			break;

		default:
			break;
		}
	}

	private void startSign() {
		// Kept in a field rather than a local, so the dialog stays reachable after this method
		// returns and the request runs asynchronously.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在签到...");
		progressDialog.show();

		HttpClientHolder httpClientHolder = new HttpClientHolder(this);
		AsyncHttpClient httpClient = httpClientHolder.getClient();
		attachCookieStore(httpClient);

		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "sign");
		params.put("a", "ajax_sign");

		// The URL is the "web" string resource plus "index.php", with the query
		// g=api&m=sign&a=ajax_sign; SignSubmitHandler handles the reply.
		httpClient.get(getResources().getString(R.string.web) + "index.php",
				params, new SignSubmitHandler(this));

	}

	private void loadSignState() {
		HttpClientHolder httpClientHolder = new HttpClientHolder(this);
		AsyncHttpClient httpClient = httpClientHolder.getClient();
		attachCookieStore(httpClient);

		RequestParams params = new RequestParams();
		params.put("g", "api");
		params.put("m", "sign");
		params.put("a", "sign");

		httpClient.get(getResources().getString(R.string.web) + "index.php",
				params, new SignStatusHandler(this));
	}

	/**
	 * Status 1 locks the button and shows the earned score, for example score "5" gives
	 * "已签到\n+5积分" on two lines, while status 2 re-enables it with the prompt text; any other
	 * status leaves the button as it was.
	 */
	final void updateSignButton(int status, String score) {
		String textStr = null;
		switch (status) {
		case 1:
			signButtonLayout.setClickable(false);
			signButtonLayout
					.setBackgroundResource(R.drawable.sign_btn_normal_status_press);
			signText.setTextSize(15);
			textStr = "已签到" + '\n' + '+' + score + "积分";
			signText.setText(textStr);
			signText.setTextColor(getResources().getColor(R.color.white));
			break;
		case 2:
			signButtonLayout.setClickable(true);
			signButtonLayout
					.setBackgroundResource(R.drawable.sign_btn_normal_status_normal);
			signText.setTextSize(15);
			textStr = "签到" + '\n' + "领积分";
			signText.setText(textStr);
			signText.setTextColor(getResources().getColor(
					R.color.common_grey_4a));
			break;
		}

	}

	/**
	 * The cookie store is built from this activity, so every client set up here shares the same
	 * persisted cookies.
	 */
	protected void attachCookieStore(AsyncHttpClient httpClient) {
		httpClient.setCookieStore(new PersistentCookieStore(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // umeng
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // umeng
	}

}
