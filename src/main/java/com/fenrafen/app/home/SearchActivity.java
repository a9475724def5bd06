/*
 * Search screen that stacks three fragments in one container. The suggestion fragment shows first,
 * while the item and label fragments are added hidden. The back button, clear button, search
 * button, editor action, input click and text changes each go to a listener given this activity.
 * search(key) is the shared entry point: it hides the keyboard and the search button, passes the
 * key to the item fragment and makes that fragment the only visible one. Umeng analytics is told
 * of each pause and resume.
 */
package com.fenrafen.app.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.fenrafen.app.R;
import com.umeng.analytics.MobclickAgent;

//搜索界面
public class SearchActivity extends FragmentActivity {
	ImageButton clearButton;
	EditText searchInput;
	int searchState;

	So_ItemFragment itemFragment;
	SuggestFragment suggestFragment;
	So_LabelFragment labelFragment;
	Button searchButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The three fragments are made anew below, so none is restored from a saved state.
		super.onCreate(null);

		// 标题隐藏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 功能:布局文件指定
		this.setContentView(R.layout.activity_search);

		ImageButton backButton = (ImageButton) findViewById(R.id.back);
		clearButton = (ImageButton) findViewById(R.id.search_clear);
		backButton.setOnClickListener(new SearchBackClickListener(this));
		searchButton = (Button) findViewById(R.id.search_btn);

		// Each fragment is added in its own transaction. The hidden ones exist from the start, so
		// search can call into itemFragment and swap visibility without creating anything.
		itemFragment = So_ItemFragment.newInstance("");
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, itemFragment).hide(itemFragment)
				.commit();

		labelFragment = So_LabelFragment.newInstance("");
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, labelFragment).hide(labelFragment)
				.commit();

		suggestFragment = SuggestFragment.newInstance("");
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, suggestFragment).commit();

		searchInput = (EditText) findViewById(R.id.search);
		clearButton.setOnClickListener(new SearchClearClickListener(this));
		searchButton.setOnClickListener(new SearchButtonClickListener(this));
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(
				this));
		searchInput.setOnClickListener(new SearchSubmitClickListener(this));
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
	}

	public void search(String key) {
		searchState = 1;
		// getCurrentFocus is null when no view has focus, and then there is no window token to
		// hide the keyboard from.
		if (getCurrentFocus() != null) {
			InputMethodManager manager = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(
					this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		searchButton.setVisibility(View.GONE);
		itemFragment.search(key);
		// Fragment transactions are committed asynchronously, so the item fragment becomes visible
		// on a later frame, after it has already received the key.
		getSupportFragmentManager().beginTransaction()
				.hide(suggestFragment).hide(labelFragment).show(itemFragment)
				.commit();

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
