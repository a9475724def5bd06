/*
 * Reads the update reply. If data.version is greater than the app's version code, it shows a
 * non-cancelable dialog with the new version name and notes, whose buttons lead to
 * UpdateDismissListener or UpdateConfirmClickListener. Otherwise a toast says the installed
 * version is the newest.
 */
package com.fenrafen.app.home;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.fenrafen.app.R;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateResponseHandler extends AsyncHttpResponseHandler {

	final UpdateCheckClickListener updateCheck;

	UpdateResponseHandler(UpdateCheckClickListener updateCheck) {
		this.updateCheck = updateCheck;
	}

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
		try {
			JSONObject result = new JSONObject(content);
			JSONObject data = result.getJSONObject("data");
			// This is an integer comparison. For example, an installed code of 12 against version
			// 13 opens the dialog, while 13 against 13 shows the toast.
			if (updateCheck.activity.getVersionCode() < data.getInt("version")) {
				final String url = data.getString("url").toString();
				// 检测到新版本
				LayoutInflater inflater = LayoutInflater.from(updateCheck.activity);
				LinearLayout view = (LinearLayout) inflater.inflate(R.layout.update_alert, null);
				AlertDialog dialog = new AlertDialog.Builder(updateCheck.activity).create();
				dialog.setCancelable(false);
				dialog.show();
				dialog.getWindow().setContentView(view);
				LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.main_layout);
				TextView alertText = ((TextView) view.findViewById(R.id.alert_text));
				TextView versionName = ((TextView) view.findViewById(R.id.versionname));
				ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
				// The width is 80% of the screen width, rounded up; for example, 720 gives 576.
				params.width = (int) Math.ceil(updateCheck.activity.screenWidth * 0.8);
				mainLayout.setLayoutParams(params);
				versionName.setText("检测到新版本" + data.getString("version_name").toString());
				// Literal backslash-n pairs in the notes become real line breaks, so the two
				// characters between "Fix" and "faster" turn into a new line.
				alertText.setText(data.getString("content").toString().replace("\\n", "\n").toString());

				// 在对话框上加载视图
				Button btnClose = (Button) view.findViewById(R.id.d_close);
				Button btnOk = (Button) view.findViewById(R.id.d_ok);
				btnClose.setOnClickListener(new UpdateDismissListener(this, dialog));
				btnOk.setOnClickListener(new UpdateConfirmClickListener(this, dialog, url));
			} else {
				Toast.makeText(updateCheck.activity, "当前版本是最新版", Toast.LENGTH_SHORT).show();
			}

		} catch (JSONException e) {
			e.printStackTrace();

		}
	}
}
