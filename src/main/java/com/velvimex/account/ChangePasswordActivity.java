/*
 * Lets the user change the account password from three fields (old, new, confirm) whose text is
 * cached and submitted through a MoreControl. Every text or focus change runs checkInputPassword,
 * which toggles each field's clear and alarm buttons and, only while all three fields hold text,
 * caches the strings and enables the Ok button. On Ok, handleChangePassword checks the new
 * password's rule and its confirmation, shows a loading dialog and calls
 * MoreControl.changePassword. onControlCallback hands the reply to the static MsgHandler, which
 * also receives the input filter's rejection notices and closes the loading dialog whenever it
 * shows a toast.
 */
package com.velvimex.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.velvimex.R;
import com.velvimex.base.BaseActivity;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.util.CLog;
import com.velvimex.base.util.SystemUtils;
import com.velvimex.more.control.MoreControl;
import com.velvimex.more.module.MoreCtrolCallback;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

public class ChangePasswordActivity extends BaseActivity implements
		MoreCtrolCallback, View.OnClickListener {
	private final static String TAG = "ChangePasswordActivity";

	/**
	 * Public codes that MsgHandler matches against msg.what for messages arriving through
	 * onControlCallback; codes 3 and 4 are private and only posted by the input filter in
	 * setUpView.
	 */
	public static final int MSG_TYPE_CHANGE_PASSWORD_SUCCESS = 1;
	public static final int MSG_TYPE_CHANGE_PASSWORD_FAIL = 2;
	private static final int UI_MSG_TEXT_OUT_OF_LIMIT = 3;
	private static final int UI_MSG_TEXT_NOT_MATCH_RULE = 4;

	private ImageButton changePasswordCancelBtn;
	private ImageButton changePasswordOkBtn;
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText configPasswordEdit;
	
	private ImageButton oldPasswordClearBtn;
	private ImageButton oldPasswordAlarmImage;
	private ImageButton newPasswordClearBtn;
	private ImageButton newPasswordAlarmImage;
	private ImageButton confirmPasswordClearBtn;
	private ImageButton confirmPasswordAlarmImage;

	private MoreControl moreControl;
	/**
	 * Created in init on the UI thread, so it uses that thread's looper and every message sent to
	 * it is handled there.
	 */
	private MsgHandler msgHandler;

	/**
	 * Copied from the fields by checkInputPassword only while all three hold text;
	 * handleChangePassword reads these cached values rather than the EditTexts.
	 */
	private String oldPassword;
	private String newPassword;
	private String confirmPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		init();
		setUpView();
	}

	private void init() {
		GlobalApplication globalApplication = (GlobalApplication) getApplication();
		moreControl = new MoreControl(this, globalApplication);
		// Registers this activity as MoreControl's callback; onControlCallback relays each Message
		// it receives to msgHandler.
		moreControl.setMoreCtrolCallback(this);

		msgHandler = new MsgHandler(this);
	}

	private void setUpView() {
		// Accepts only letters and digits, at most 13 characters in total
		InputFilter inputFilter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				// sourceLen is the length of the whole source and destLen the current field
				// length; a deletion arrives with an empty source, skips the character check and
				// then passes the length check.
				int sourceLen = 0;
				if (null != source && source.length() > 0) {
					sourceLen = source.toString().length();
				}
				CLog.i(TAG, "filter,source len:" + sourceLen);

				CLog.i(TAG, "filter,source start:" + start);
				CLog.i(TAG, "filter,source end:" + end);
				int destLen = 0;
				if (null != dest && dest.length() > 0) {
					destLen = dest.toString().length();
				}
				CLog.i(TAG, "filter,dest len:" + destLen);

				CLog.i(TAG, "filter,dstart:" + dstart);
				CLog.i(TAG, "filter,dend:" + dend);
				int replaceLen = dend - dstart;
				CLog.i(TAG, "filter,replaceLen:" + replaceLen);

				// A rejected edit returns dest.subSequence(dstart, dend), the text the edit would
				// have replaced, so the field keeps its previous content; for a plain insertion
				// dstart equals dend and the empty string is returned.
				String replaceStr = "";
				if (sourceLen > 0) {
					// The inserted chunk is checked as a whole, so pasting "ab-1" is refused
					// entirely rather than trimmed to "ab1".
					Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
					boolean isLetter = pattern.matcher(source.subSequence(start, end).toString()).matches();
					if (!isLetter) {
						CLog.i(TAG, "filter,dest.toString(),not letter.");
						replaceStr = "";
						if ((null != dest) && (destLen > 0) && (dend > dstart)) {
							replaceStr += dest.subSequence(dstart, dend);
						}
						msgHandler.sendEmptyMessage(UI_MSG_TEXT_NOT_MATCH_RULE);
						return replaceStr;
					}
				}

				// Replacing the entire current text, such as typing over a full selection, is
				// accepted when the new chunk has at most 13 characters.
				if (replaceLen >= destLen && sourceLen <= 13) {
					return source;
				}

				// The resulting length is destLen - replaceLen + sourceLen: with 13 characters in
				// the field and one typed at the end this gives 13 - 0 + 1 = 14, so the key is
				// dropped and the out-of-limit toast is queued, while 12 + 1 = 13 is accepted.
				if (destLen - replaceLen + sourceLen > 13) {
					CLog.i(TAG, "filter,(destLen - replaceLen + sourceLen):"
							+ (destLen - replaceLen + sourceLen));
					replaceStr = "";
					if ((null != dest) && (destLen > 0) && (dend > dstart)) {
						replaceStr += dest.subSequence(dstart, dend);
					}
					msgHandler.sendEmptyMessage(UI_MSG_TEXT_OUT_OF_LIMIT);
				} else {
					return source;
				}

				return replaceStr;
			}
		};

		changePasswordCancelBtn = (ImageButton) findViewById(R.id.change_password_cancel_btn);
		changePasswordOkBtn = (ImageButton) findViewById(R.id.change_password_ok_btn);
		oldPasswordEdit = (EditText) findViewById(R.id.old_password_edit);
		newPasswordEdit = (EditText) findViewById(R.id.new_password_edit);
		configPasswordEdit = (EditText) findViewById(R.id.confirm_password_edit);

		// The old password field gets no filter, so its content is not limited by these rules.
		newPasswordEdit.setFilters(new InputFilter[] { inputFilter });
		configPasswordEdit.setFilters(new InputFilter[] { inputFilter });
		
		oldPasswordClearBtn = (ImageButton) findViewById(R.id.oldpassword_clear_btn);
		oldPasswordAlarmImage = (ImageButton) findViewById(R.id.old_password_alarm_image);

		newPasswordClearBtn = (ImageButton) findViewById(R.id.newpassword_clear_btn);
		newPasswordAlarmImage = (ImageButton) findViewById(R.id.new_password_alarm_image);
		
		confirmPasswordClearBtn = (ImageButton) findViewById(R.id.confirm_password_clear_btn);
		confirmPasswordAlarmImage = (ImageButton) findViewById(R.id.confirm_password_alarm_image);

		// If either button is missing, setup ends here and no watchers, focus listeners or
		// clear-button listeners are attached.
		if ((null == changePasswordCancelBtn)
				|| (null == changePasswordOkBtn)) {
			CLog.e(TAG, "setUpView,param error,some view not exist.");
			return;
		}
		changePasswordCancelBtn.setOnClickListener(this);
		changePasswordOkBtn.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so disabling has to come after it; the button
		// starts disabled and about half transparent (125 of 255) until checkInputPassword finds
		// all three fields filled.
		changePasswordOkBtn.setClickable(false);
		changePasswordOkBtn.setAlpha(125);

		setTextWatcher(oldPasswordEdit);
		setTextWatcher(newPasswordEdit);
		setTextWatcher(configPasswordEdit);
		
		setPasswordEditClickListener(oldPasswordEdit);
		setPasswordEditClickListener(newPasswordEdit);
		setPasswordEditClickListener(configPasswordEdit);
		
		setBtnGone(oldPasswordClearBtn);
		setBtnGone(oldPasswordAlarmImage);
		
		setBtnGone(newPasswordClearBtn);
		setBtnGone(newPasswordAlarmImage);
		
		setBtnGone(confirmPasswordClearBtn);
		setBtnGone(confirmPasswordAlarmImage);
		
		setClearBtnOnClickListener(oldPasswordClearBtn);
		setClearBtnOnClickListener(newPasswordClearBtn);
		setClearBtnOnClickListener(confirmPasswordClearBtn);
	}
	
	private void setBtnGone(ImageButton v) {
		if (null != v) {
			v.setVisibility(View.GONE);
		}
	}
	
	private void setBtnVisiable(ImageButton v) {
		if (null != v) {
			v.setVisibility(View.VISIBLE);
		}
	}

	private void setClearBtnOnClickListener(ImageButton btn) {
		if (btn != null) {
			btn.setOnClickListener(this);
		}
	}
	
	/**
	 * Gaining or losing focus re-runs checkInputPassword, because a field's clear button is shown
	 * only while that field has focus.
	 */
	private void setPasswordEditClickListener(EditText editText) {
		if (editText != null) {
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, boolean isFocus) {
					checkInputPassword();
				}
			});
		}
	}

	/**
	 * msg.what then selects success, failure with the error code in arg1, or, for any other value,
	 * only dismissing the loading dialog.
	 */
	@Override
	public void onControlCallback(Message msg) {
		if ((null == msg) || (null == msgHandler)) {
			CLog.e(TAG, "onControlCallback,msg or handler is null");
			return;
		}
		msgHandler.sendMessage(msg);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_password_cancel_btn:
			finish();
			overridePendingTransition(R.anim.activity_top_in,
					R.anim.activity_down_out);
			break;
		case R.id.change_password_ok_btn:
			// This path always submits an empty verification code.
			String verCode = "";
			handleChangePassword(verCode);
			break;
			
		case R.id.oldpassword_clear_btn:
			clearPassword(oldPasswordEdit, oldPassword);
			break;
		case R.id.newpassword_clear_btn:
			clearPassword(newPasswordEdit, newPassword);
			break;
		case R.id.confirm_password_clear_btn:
			clearPassword(configPasswordEdit, confirmPassword);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Setting empty text fires the field's TextWatcher, so checkInputPassword runs again and
	 * disables the Ok button.
	 */
	private void clearPassword(EditText passwordEdit, String cachePassword) {
		if (null == passwordEdit) {
			CLog.e(TAG, "clearPassword,param error");
			return;
		}
		passwordEdit.setText("");
	}

	private void setTextWatcher(EditText editText) {
		if (editText != null) {
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					checkInputPassword();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}
	}

	/**
	 * Checks run in order: all fields filled, new password rule, confirmation match, network. A
	 * rule or match failure clears both new fields, shows their alarm icons and focuses the new
	 * field; the loading dialog is shown before the network check, and the network toast dismisses
	 * it again.
	 */
	private void handleChangePassword(String verCode) {
		if ((null == moreControl) || (null == msgHandler)
				|| (!isAllPasswordEntered())) {
			return;
		}

		if (!isNewPasswordMatchRule()) {
			clearPassword(newPasswordEdit, newPassword);
			clearPassword(configPasswordEdit, confirmPassword);
			setBtnVisiable(newPasswordAlarmImage);
			setBtnVisiable(confirmPasswordAlarmImage);
			newPasswordEdit.requestFocus();
			return;
		}

		if (!isTwicePasswordMatch()) {
			msgHandler.showToast(this,
					R.string.config_msg_twice_password_unequal);
			clearPassword(newPasswordEdit, newPassword);
			clearPassword(configPasswordEdit, confirmPassword);
			setBtnVisiable(newPasswordAlarmImage);
			setBtnVisiable(confirmPasswordAlarmImage);
			newPasswordEdit.requestFocus();
			return;
		}

		msgHandler.showLoadingDialog(this);

		if (!SystemUtils.isNetworkAvailable(this)) {
			msgHandler.showToast(this,
					R.string.config_msg_network_unavailable);
			return;
		}
		moreControl.changePassword(oldPassword, newPassword, verCode, -1);
	}

	/**
	 * Example: with old and new filled but confirm empty, the third flag is false, so the cached
	 * strings keep their earlier values and Ok stays disabled at alpha 125.
	 */
	private void checkInputPassword() {
		if ((null == oldPasswordEdit) || (null == newPasswordEdit)
				|| (null == configPasswordEdit) || (null == changePasswordOkBtn)) {
			CLog.e(TAG, "checkInputPassword,param error");
			return;
		}

		boolean isOldPasswordEntered = isPasswordEntered(oldPasswordEdit);
		setPasswordEditSubViewVisibility(isOldPasswordEntered, oldPasswordEdit, oldPasswordClearBtn, oldPasswordAlarmImage);
		
		boolean isNewPasswordEntered = isPasswordEntered(newPasswordEdit);
		setPasswordEditSubViewVisibility(isNewPasswordEntered, newPasswordEdit, newPasswordClearBtn, newPasswordAlarmImage);
		
		boolean isConfirmPasswordEntered = isPasswordEntered(configPasswordEdit);
		setPasswordEditSubViewVisibility(isConfirmPasswordEntered, configPasswordEdit, confirmPasswordClearBtn, confirmPasswordAlarmImage);

		if (isAllPasswordEntered(isOldPasswordEntered, isNewPasswordEntered,
				isConfirmPasswordEntered)) {
			oldPassword = oldPasswordEdit.getText().toString();
			newPassword = newPasswordEdit.getText().toString();
			confirmPassword = configPasswordEdit.getText().toString();

			changePasswordOkBtn.setAlpha(255);
			changePasswordOkBtn.setClickable(true);
		} else {
			changePasswordOkBtn.setClickable(false);
			changePasswordOkBtn.setAlpha(125);
		}
	}

	private boolean isAllPasswordEntered(boolean isOldPasswordEntered,
			boolean isNewPasswordEntered, boolean isConfirmPasswordEntered) {
		return (isOldPasswordEntered && isNewPasswordEntered && isConfirmPasswordEntered);
	}

	private boolean isAllPasswordEntered() {
		boolean isOldPasswordEntered = isPasswordEntered(oldPasswordEdit);
		boolean isNewPasswordEntered = isPasswordEntered(newPasswordEdit);
		boolean isConfirmPasswordEntered = isPasswordEntered(configPasswordEdit);
		return isAllPasswordEntered(isOldPasswordEntered, isNewPasswordEntered,
				isConfirmPasswordEntered);
	}

	/**
	 * An empty field only hides its clear button and leaves the alarm as it is, so an alarm raised
	 * by a failed check stays until the user types; a filled field hides its alarm and shows the
	 * clear button only while focused.
	 */
	private void setPasswordEditSubViewVisibility(boolean isPasswordEntered,
			EditText passwordEditText, ImageButton passwordClearBtn, ImageButton alarmImageBtn) {
		if (null != passwordEditText) {
			if (!isPasswordEntered) {
				setBtnGone(passwordClearBtn);
			} else {
				if (passwordEditText.hasFocus()) {
					setBtnVisiable(passwordClearBtn);
				} else {
					setBtnGone(passwordClearBtn);
				}
				setBtnGone(alarmImageBtn);
			}
		}
	}

	/**
	 * A null EditText counts as not entered; otherwise at least one character is needed.
	 */
	private boolean isPasswordEntered(EditText passwordEdit) {
		boolean isPasswordKeyed = false;
		if (null == passwordEdit) {
			CLog.e(TAG, "isPasswordEntered,param error");
		} else {
			if ((null != passwordEdit.getText())
					&& (null != passwordEdit.getText().toString())
					&& (passwordEdit.getText().toString().length() > 0)) {
				isPasswordKeyed = true;
			}
		}
		return isPasswordKeyed;
	}

	/**
	 * With the input filter this requires 6 to 13 characters mixing letters and digits. Examples:
	 * "abc12" fails the length check, "abcdef" and "123456" each fail the mix rule with their own
	 * toast, and "abc123" passes.
	 */
	private boolean isNewPasswordMatchRule() {
		boolean isMatchRule = false;
		if ((newPassword != null) && (newPassword.length() >= 6)) {
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			boolean isAllLetter = pattern.matcher(newPassword).matches();
			if (isAllLetter) {
				msgHandler.showToast(this, R.string.config_password_no_number);
			} else {
				pattern = Pattern.compile("^[0-9]+$");
				boolean isAllNumber = pattern.matcher(newPassword).matches();
				if (isAllNumber) {
					msgHandler.showToast(this,
							R.string.config_password_no_letter);
				} else {
					isMatchRule = true;
				}
			}
		} else {
			msgHandler.showToast(this, R.string.config_password_num_min_limit);
		}
		return isMatchRule;
	}

	/**
	 * A null or empty value on either side counts as a mismatch.
	 */
	private boolean isTwicePasswordMatch() {
		boolean isMatch = false;
		if ((newPassword != null) && (confirmPassword != null)
				&& (confirmPassword.length() > 0) && (newPassword.length() > 0)) {
			isMatch = newPassword.equals(confirmPassword) ? true : false;
		}
		return isMatch;
	}

	/**
	 * Static and holding the activity only through a WeakReference, so queued messages do not keep
	 * a closed activity in memory; once it has been collected, messages are ignored.
	 */
	static class MsgHandler extends Handler {
		WeakReference<ChangePasswordActivity> mActivity;
		/**
		 * Built once by showLoadingDialog and reused; both showToast methods dismiss it first, so
		 * each outcome that shows a toast also ends the loading state.
		 */
		Dialog waittingDialog;
		MsgHandler(ChangePasswordActivity activity) {
			if (activity != null) {
				mActivity = new WeakReference<ChangePasswordActivity>(activity);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity == null) {
				return;
			}
			ChangePasswordActivity changePasswordActivity = mActivity.get();
			if (changePasswordActivity == null) {
				return;
			}
			if (msg == null) {
				if ((waittingDialog != null)) {
					waittingDialog.dismiss();
				}
				return;
			}
			switch (msg.what) {
			// Success closes the screen with the same top-in, down-out animation as Cancel.
			case MSG_TYPE_CHANGE_PASSWORD_SUCCESS:
				showToast(changePasswordActivity,
						R.string.config_password_changed);
				changePasswordActivity.finish();
				changePasswordActivity.overridePendingTransition(
						R.anim.activity_top_in, R.anim.activity_down_out);
				break;
			case MSG_TYPE_CHANGE_PASSWORD_FAIL:
				handleChangePasswordFail(changePasswordActivity, msg.arg1);
				break;
			case UI_MSG_TEXT_OUT_OF_LIMIT:
				showToast(changePasswordActivity,
						R.string.config_password_num_max_limit);
				break;
			case UI_MSG_TEXT_NOT_MATCH_RULE:
				showToast(changePasswordActivity,
						R.string.config_password_not_match_rule);
				break;
			// Unrecognised codes only dismiss the loading dialog and show no message.
			default:
				if ((waittingDialog != null)) {
					waittingDialog.dismiss();
				}
				break;
			}
		}

		private void showLoadingDialog(Context context) {
			if (context == null) {
				return;
			}

			if (waittingDialog == null) {
				waittingDialog = new Dialog(context,
						android.R.style.Theme_Translucent_NoTitleBar);
				waittingDialog.setContentView(R.layout.dialog_waitting);
			}
			waittingDialog.show();
		}

		private void showToast(Context context, int strId) {
			if ((waittingDialog != null)) {
				waittingDialog.dismiss();
			}

			if (context == null) {
				return;
			}
			// An empty string is not shown; the toast uses the application context and is centred
			// on the screen.
			String msg = context.getResources().getString(strId);
			if ((null == msg) || (msg.length() <= 0)) {
				return;
			}
			CLog.i(TAG, "showToast,msg:" + msg);
			Toast toast = Toast.makeText(context.getApplicationContext(), msg,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		private void showToast(Context context, String str) {
			if ((waittingDialog != null)) {
				waittingDialog.dismiss();
			}

			if ((null == context) || (null == str) || (str.length() <= 0)) {
				return;
			}
			CLog.i(TAG, "showToast,msg:" + str);
			Toast toast = Toast.makeText(context.getApplicationContext(), str,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		private void handleChangePasswordFail(
				ChangePasswordActivity changePasswordActivity, int errorCode) {
			if (null == changePasswordActivity) {
				return;
			}
			// Codes 100 and 161 share the parameter-error message, and 164 also focuses the old
			// field and shows its alarm icon. Any other code appends the error-code label and "(N"
			// plus the code plus ")" to the failure text, so code 200 ends with "(N200)".
			switch (errorCode) {
			case 100:
			case 161:
				showToast(changePasswordActivity,
						R.string.config_password_change_param_error);
				break;
			case 164:
				showToast(changePasswordActivity,
						R.string.config_msg_ori_password_error);
				if (null != changePasswordActivity.oldPasswordEdit) {
					changePasswordActivity.oldPasswordEdit.requestFocus();
				}
				changePasswordActivity
						.setBtnVisiable(changePasswordActivity.oldPasswordAlarmImage);
				break;
			default:
				String temp = changePasswordActivity
						.getString(R.string.endstr_errorCode)
						+ "(" + "N" + errorCode + ")";
				String msg = changePasswordActivity.getResources().getString(
						R.string.config_password_change_fail)
						+ temp;
				showToast(changePasswordActivity, msg);
				break;
			}
		}
	}
}
