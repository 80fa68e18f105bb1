/*
 * Shows the signed-in account name and an entry to the password-change screen. onCreate builds a
 * MoreControl from the application object in init before setUpView runs, because setUpView asks it
 * for the user name and whether password change is supported. Clicks on the back button and on the
 * change-password row both arrive in one onClick and are told apart by view id.
 */
package com.velvimex.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.util.CLog;
import com.velvimex.login.VerActivity;
import com.velvimex.login.control.LoginPanel;
import com.velvimex.more.control.MoreControl;

public class AccountActivity extends BaseActivity implements View.OnClickListener {
	private final String TAG = "AccountActivity";

	private TextView accountNameTextView;
	private ImageButton accountBackBtn;
	private RelativeLayout changePasswordLayout;

	private MoreControl moreControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);

		init();
		setUpView();
	}

	private void init() {
		GlobalApplication globalApplication=(GlobalApplication)getApplication();
		moreControl = new MoreControl(this, globalApplication);
	}

	private void setUpView() {
		accountNameTextView = (TextView) findViewById(R.id.account_text);
		changePasswordLayout = (RelativeLayout) findViewById(R.id.password_change_layout);
		accountBackBtn = (ImageButton) findViewById(R.id.account_back_btn);

		// If any of the three views is missing, setup stops before listeners are attached, so the
		// screen shows but ignores clicks.
		if (null == accountNameTextView || null == changePasswordLayout
				|| null == accountBackBtn) {
			CLog.e(TAG, "setUpView,param error,some view not exist.");
			return;
		}
		changePasswordLayout.setOnClickListener(this);
		accountBackBtn.setOnClickListener(this);

		if (null == moreControl) {
			CLog.e(TAG, "setUpView,param error");
			return;
		}

		// The name is set only when non-null, so the layout's own text stays otherwise; the
		// change-password row is hidden when MoreControl reports no support.
		String accountNameStr = moreControl.getUserName();
		if (null != accountNameStr) {
			accountNameTextView.setText(accountNameStr);
		}
		if (!moreControl.supportChangePassword()) {
			changePasswordLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.account_back_btn:
			finish();
			break;
		case R.id.password_change_layout:
			gotoChangePasswordActivity();
			break;
		default:
			break;
		}
	}

	/**
	 * A non-null, non-empty LoginPanel.PLAT_VERSION sends the user to VerActivity, otherwise to
	 * ChangePasswordActivity; either way the intent carries the "changepwd" extra set to true.
	 */
	private void gotoChangePasswordActivity() {
		Class<? extends Activity> target = null;
		if (LoginPanel.PLAT_VERSION != null
				&& !"".equals(LoginPanel.PLAT_VERSION)) {
			target = VerActivity.class;
		} else {
			target = ChangePasswordActivity.class;
		}

		Intent intent = new Intent(this, target);
		intent.putExtra("changepwd", true);
		startActivity(intent);
	}
}
