/*
 * Drives a password screen in two modes, picked by a boolean Intent extra: setting a password that
 * meets the platform's strength requirement after login, or changing an existing password with the
 * old password and an SMS verification code. Each keystroke in the new-password field is scored by
 * the chosen VeritationImp, and the score drives a four-bar strength meter and hint text. On OK,
 * checkInput validates the fields, then doSure runs on a background thread while a loading dialog
 * is shown. Results come back to the UI thread to show toasts, dismiss the dialog and possibly
 * finish.
 */
package com.velvimex.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;
import com.velvimex.R;
import com.velvimex.base.GlobalApplication;
import com.velvimex.base.util.ToastUtil;
import com.velvimex.login.control.UpdatePwdPanel;
import com.velvimex.login.control.VeritationPanel;
import com.velvimex.login.control.impl.VeritationImp;
import com.velvimex.login.control.impl.Constant;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VerActivity extends Activity {

    /**
     * The three keys name the Intent extras read in init: the change-password mode flag, a
     * serialized ServInfo, and the old password string.
     */
    private static final String CHANGE_PWD = "changepwd";
    private static final String SERVERINFO = "servInfo";
    private static final String OLDPWD = "oldpwd";

    private View mLevelLayout;
    private View mVerCode;
    private View mPwdDescriptionTv;
    private TextView tvPwdStrengthToast;
    private Button btnGetVer;
    private View layoutCode;
    private View layoutOld;
    private EditText etOldpwd;
    private EditText etNewpwd;
    private EditText etConfirmpwd;
    private EditText etGetVer;
    /**
     * Set once in init according to isChangePwd, so the rest of the activity calls vertiation,
     * doSure and doCancle through the shared type without branching on the mode.
     */
    private VeritationImp veritation;// 逻辑对象
    /**
     * Written only by the new-password TextWatcher. checkInput and both doSure calls read this
     * last computed value, not a fresh score of the field.
     */
    private int pwdLevel;// 密码强度级别
    private ServInfo servInfo;
    /**
     * Compared against pwdLevel in both the hint display and checkInput, so it must use the same 0
     * to 3 scale that vertiation returns.
     */
    private int platRequestLevel = 0;// 平台要求密码级别
    private boolean isChangePwd = false;// 是否是修改密码界面
    /**
     * A new password longer than this only raises a toast and is not scored, so pwdLevel keeps the
     * level of the last accepted text.
     */
    private int maxStrigLength = 128;// 判断最大长度
    private String oldpwd;
    private Dialog waittingDialog;
    // 当前用户名
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ver_login_one);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        if (null != intent) {
            // 获取页面类型 如果是改密码类型
            isChangePwd = intent.getBooleanExtra(CHANGE_PWD, false);

            // 如果是改密码类型 则加载UpdatePwdPanel类
            if (!isChangePwd) {
                // Both branches assign veritation, so every later call on it within a fully
                // initialised activity sees a non-null object.
                veritation = new VeritationPanel();
            } else {
                veritation = new UpdatePwdPanel();
            }
            // The ServInfo extra may be absent. In that case the required level comes from the
            // global user information, and the first-time submit path only dismisses the dialog.
            servInfo = (ServInfo) intent.getSerializableExtra(SERVERINFO);
            // 获取要求平台口令强度
            if (servInfo != null) {
                platRequestLevel = servInfo.getPlatformPasswordLevel();
            } else {
                platRequestLevel = GlobalApplication.getInstance()
                        .getUserInformation().getPlatPwdLevel();
            }
            // Not shown in any field. It is only forwarded unchanged to doSure on the non-change
            // path.
            oldpwd = intent.getStringExtra(OLDPWD);
            // Read once here and passed to vertiation on every keystroke, so the scorer can take
            // the account name into account.
            userName = getUserName();
            etOldpwd = (EditText) findViewById(R.id.et_old_pwd);
            mPwdDescriptionTv = findViewById(R.id.pwd_description_tv);
            mLevelLayout = findViewById(R.id.pwd_level_layout);
            etNewpwd = (EditText) findViewById(R.id.et_new_pwd);
            // 设置密码文本框的监听
            etNewpwd.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    // Checked before scoring, so a 129-character password shows the formatted
                    // too-long message while the meter and pwdLevel stay as they were.
                    if (s != null && s.length() > maxStrigLength) {
                        Toast.makeText(
                                VerActivity.this,
                                String.format(
                                        getResources().getString(
                                                R.string.pwd_too_long),
                                        maxStrigLength), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // Example: with platRequestLevel 2, typing text that vertiation scores as
                        // 1 sets pwdLevel to 1. changePwdStrength then shows the requirement hint,
                        // colours two bars and sets the weak label.
                        if (veritation != null && s != null) {
                            // 计算密码强度
                            pwdLevel = veritation.vertiation(s.toString(),
                                    userName);
                            // 根据密码强度显示密码提示
                            changePwdStrength(pwdLevel);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // 密码为空时隐藏提示语
                    if (TextUtils.isEmpty(s)) {
                        // TextWatcher calls afterTextChanged after onTextChanged, so clearing the
                        // field first scores the empty text. The hint and meter are then hidden
                        // here, overriding anything that scoring showed.
                        VerActivity.this.mPwdDescriptionTv
                                .setVisibility(View.INVISIBLE);
                        VerActivity.this.mLevelLayout
                                .setVisibility(View.INVISIBLE);
                    }
                }
            });
            tvPwdStrengthToast = (TextView) findViewById(R.id.show_strength_str);
            etConfirmpwd = (EditText) findViewById(R.id.et_confirm_pwd);
            btnGetVer = (Button) findViewById(R.id.btn_getVer);
            etGetVer = (EditText) findViewById(R.id.et_getVer);
            // Highlights the verification-code container, not the EditText itself. mVerCode is
            // assigned further down in init, which runs before any later focus change reaches this
            // listener.
            etGetVer.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (v.isFocused()) {
                        mVerCode.setBackgroundResource(R.drawable.corner_editext_bg_sel);
                    } else {
                        mVerCode.setBackgroundResource(R.drawable.corner_editext_bg_normal);
                    }
                }

            });

            layoutCode = findViewById(R.id.identifycode_get_layout);
            mVerCode = findViewById(R.id.layout_ver_code);
            layoutOld = findViewById(R.id.layout_old_pwd);

            // 修改密码需要显示旧密码输入栏
            if (isChangePwd) {
                // Change-password mode shows the old-password row and keeps the code row. The
                // other mode hides the code row, leaving only the new and confirm fields.
                layoutOld.setVisibility(View.VISIBLE);
            } else {
                // 非修改密码时隐藏验证码栏
                layoutCode.setVisibility(View.GONE);
            }

            // 对显示提示语部分重新赋值
            String strength = showPwdStrengthToast(platRequestLevel);

            ((TextView) findViewById(R.id.tv_plat_req_level))
                    .setText(String.format(
                            getResources().getString(R.string.pwd_plat_req),
                            strength));
        }
    }

    /**
     * 获取当前用户登录账号
     * 
     * @return
     */
    private String getUserName() {
        // Reads the account from the application-wide user information, the same source used for
        // the session id in getVerCode.
        String userName = GlobalApplication.getInstance().getUserInformation()
                .getUserName();
        return userName;
    }

    /**
     * 根据密码强度更新显示
     * 
     * @param level
     */
    private void changePwdStrength(int level) {
        // Negative scores are ignored, so the hint, meter and label keep whatever the previous
        // keystroke set.
        if (level >= 0) {
            // The hint appears only while the typed level is below the platform requirement.
            // Example: requirement 3 with score 3 hides it, and score 2 shows it.
            if (platRequestLevel > level) {
                mPwdDescriptionTv.setVisibility(View.VISIBLE);
            } else {
                mPwdDescriptionTv.setVisibility(View.INVISIBLE);
            }
            mLevelLayout.setVisibility(View.VISIBLE);
            changeLevelBackground(level);// 更改背景
            tvPwdStrengthToast.setText(showPwdStrengthToast(level));
        }
    }

    /**
     * 根据密码强度改变强度条颜色
     * 
     * @param level
     */
    private void changeLevelBackground(int level) {
        // The bars fill cumulatively: level n colours the first n+1 bars (red, orange, yellow,
        // green in that order) and resets the rest to grey. Example: level 2 gives red, orange,
        // yellow, grey. Other values leave the bars unchanged.
        switch (level) {
            case 0:
                findViewById(R.id.level_dangery).setBackgroundColor(
                        getResources().getColor(R.color.pwd_red));
                findViewById(R.id.level_weak).setBackgroundColor(
                        getResources().getColor(R.color.gray_e5));
                findViewById(R.id.level_middle).setBackgroundColor(
                        getResources().getColor(R.color.gray_e5));
                findViewById(R.id.level_strong).setBackgroundColor(
                        getResources().getColor(R.color.gray_e5));
                break;
            case 1:
                findViewById(R.id.level_dangery).setBackgroundColor(
                        getResources().getColor(R.color.pwd_red));
                findViewById(R.id.level_weak).setBackgroundColor(
                        getResources().getColor(R.color.pwd_orage));
                findViewById(R.id.level_middle).setBackgroundColor(
                        getResources().getColor(R.color.gray_e5));
                findViewById(R.id.level_strong).setBackgroundColor(
                        getResources().getColor(R.color.gray_e5));
                break;
            case 2:
                findViewById(R.id.level_dangery).setBackgroundColor(
                        getResources().getColor(R.color.pwd_red));
                findViewById(R.id.level_weak).setBackgroundColor(
                        getResources().getColor(R.color.pwd_orage));
                findViewById(R.id.level_middle).setBackgroundColor(
                        getResources().getColor(R.color.pwd_yellow));
                findViewById(R.id.level_strong).setBackgroundColor(
                        getResources().getColor(R.color.gray_e5));
                break;
            case 3:
                findViewById(R.id.level_dangery).setBackgroundColor(
                        getResources().getColor(R.color.pwd_red));
                findViewById(R.id.level_weak).setBackgroundColor(
                        getResources().getColor(R.color.pwd_orage));
                findViewById(R.id.level_middle).setBackgroundColor(
                        getResources().getColor(R.color.pwd_yellow));
                findViewById(R.id.level_strong).setBackgroundColor(
                        getResources().getColor(R.color.pwd_green));
                break;
            default:
                break;
        }

    }

    /**
     * 根据当前密码强度显示相应的提示
     * 
     * @param level
     */
    private String showPwdStrengthToast(int level) {
        // Levels outside 0 to 3 return the empty string. The strength label and the
        // platform-requirement text in init then show no level name.
        String toast = "";
        switch (level) {
            case 0:
                toast = getResources().getString(R.string.pwd_strength_risk);
                break;
            case 1:
                toast = getResources().getString(R.string.pwd_strength_weak);
                break;
            case 2:
                toast = getResources().getString(R.string.pwd_strength_mid);
                break;
            case 3:
                toast = getResources()
                        .getString(R.string.pwd_strength_strong);
                break;
            default:
                break;
        }
        return toast;

    }

    private int getResByName(String name) {

        int id = 0;
        try {
            Field field = R.drawable.class.getField(name);
            id = field.getInt(new R.drawable());

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return id;
    }

    /**
     * Button点击事件监听
     * 
     * @param view
     */
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Any view id not listed here is ignored.
        switch (view.getId()) {
            case R.id.login_ver_cancle:
                // The panel is told about the cancel before the activity closes.
                veritation.doCancle();
                finish();
                break;
            case R.id.btn_getVer:
                // 发送验证码
                getVerCode();
                break;
            case R.id.login_ver_ok:
                // The dialog is shown before validation, so every exit path in onOkBtnClick must
                // dismiss it, including the early returns on invalid input.
                showLoadingDialog(this);
                onOkBtnClick();
                break;
        }
    }

    /**
     * 检查输入的信息是否符合规定
     * 
     * @return 符合规定时返回true
     */
    private boolean checkInput() {
        // Checks run in a fixed order and stop at the first failure with its own toast: old
        // password (change mode only), empty new password, mismatch with the confirmation, then
        // strength against the platform level.
        boolean bRet = false;
        String newPwd = etNewpwd.getText().toString();
        if (isChangePwd) {
            // 如果是修改密码页面，这需要首先检查旧密码
            if (etOldpwd.getText().toString() == null
                    || "".equals(etOldpwd.getText().toString())) {
                // 旧密码为空 弹出提示
                Toast.makeText(
                        VerActivity.this,
                        getResources().getString(R.string.config_input_old_pwd),
                        Toast.LENGTH_SHORT).show();
                return bRet;

            }

        }

        // The new password is read once here, so the confirmation comparison below uses the same
        // snapshot.
        if (newPwd == null || "".equals(newPwd)) {
            // 新密码为空时,只作警告
            Toast.makeText(
                    VerActivity.this,
                    getResources().getString(R.string.config_input_new_pwd),
                    Toast.LENGTH_SHORT).show();
            return bRet;
        } else if (!newPwd.equals(etConfirmpwd.getText().toString())) {
            // 当两次密码输入不一致时,只作警告
            Toast.makeText(
                    VerActivity.this,
                    getResources().getString(
                            R.string.config_msg_twice_password_unequal),
                    Toast.LENGTH_SHORT).show();
            return bRet;
        }

        // 当用户输入的新密码安全级别小于平台要求安全级别
        if (pwdLevel < platRequestLevel) {
            // Because pwdLevel is updated only when text is scored, an over-length password can
            // pass or fail here based on the last shorter text that was typed.
            Toast.makeText(
                    VerActivity.this,
                    getResources().getString(
                            R.string.config_input_pwd_level_low),
                    Toast.LENGTH_SHORT).show();
            return bRet;
        }
        bRet = true;
        return bRet;
    }

    /**
     * 显示加载进度框
     * 
     * @param context
     */
    private void showLoadingDialog(Context context) {
        // A null context returns without creating or showing a dialog.
        if (context == null) {
            return;
        }
        // Created lazily on first use and reused after that, so repeated OK clicks show the same
        // dialog instance rather than stacking new ones.
        if (waittingDialog == null) {
            waittingDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            waittingDialog.setContentView(R.layout.dialog_waitting);
        }
        waittingDialog.show();
    }

    private void dismissDialog() {
        if (waittingDialog == null) {
            return;
        }
        waittingDialog.dismiss();
    }
    
    /**
     * 按ok键时的相应处理
     */
    private void onOkBtnClick() {
        // Failed validation has already shown its toast, so only the dialog has to be closed here.
        if (!checkInput()) {
            dismissDialog();
            return;
        }
        if (!isChangePwd) {
            if (servInfo != null) {
                // doSure runs off the UI thread, and every result that touches the UI is posted
                // back with runOnUiThread.
                Executors.newCachedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        int status = veritation.doSure(servInfo, etNewpwd.getText()
                                .toString(), pwdLevel, oldpwd);
                        switch (status) {
                        // Status 200 sends the login-success message with servInfo and closes this
                        // screen. The dismiss posted after the switch still runs for this case.
                        case 200:
                            LoginBaseActivity.sendHandleMessage(
                                    Constant.LoginConstant.LOGIN_SUCCESS, servInfo);
                            finish();
                            break;
                        // Status 20031 is the code this path treats as a strength rejection. The
                        // toast is posted to the UI thread because this runs on a pool thread.
                        case 20031:
                            //密码强度不符合要求
                            runOnUiThread(new Runnable() {
                                @SuppressWarnings("deprecation")
                                @Override
                                public void run() {
                                    //密码强度不够
                                    ToastUtil.showToast(
                                            VerActivity.this,
                                            getResources().getString(
                                                    R.string.pwd_not_conform));
                                }
                            });
                            break;
                        // Status -1 shows the generic update-failure message. Any other status
                        // shows nothing, and only the dialog is closed.
                        case -1:
                            runOnUiThread(new Runnable() {
                                @SuppressWarnings("deprecation")
                                @Override
                                public void run() {
                                    ToastUtil.showToast(VerActivity.this,
                                            getResources().getString(R.string.update_pwd_fail));
                                }
                            });
                            break;
                        default:
                            break;
                        }
                        // Posted after the switch, so the dialog closes whatever the status was.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                            }
                        });
                    }
                });
            } else {
                // Without a ServInfo there is nothing to submit, so the click only closes the
                // dialog and gives no message.
                dismissDialog();
            }
        } else {
            // 检查验证码是否为空
            final String verCode = etGetVer.getText().toString();
            // An empty code closes the dialog and stops the submit before any network work starts.
            if (verCode == null || "".equals(verCode)) {
                dismissDialog();
                // 当验证码为空时 弹出警告
                Toast.makeText(
                        VerActivity.this,
                        getResources().getString(R.string.code_is_empty),
                        Toast.LENGTH_LONG).show();
                return;
            }
            // 进行修改密码操作
            final String oldPwdText = etOldpwd.getText().toString();
            // The field texts and pwdLevel are copied into finals on the UI thread, so the worker
            // thread never reads the views.
            final String newPwdText = etNewpwd.getText().toString();
            final int level = pwdLevel;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This four-argument doSure overload returns 1 for success and 2 for failure,
                    // going by the labelled cases below.
                    final int status = veritation.doSure(oldPwdText, newPwdText,
                            verCode, level);
                    // The SDK's last error description is read on the worker thread right after
                    // doSure, and only for status 2. It is then carried into the UI runnable.
                    final String errorDes = status == 2 ? VMSNetSDK.getInstance()
                            .getLastErrorDesc() : null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog();
                            switch (status) {
                            // Status 0 and any unlisted status only close the dialog, with no
                            // toast.
                            case 0:
                                break;
                            case 1: // 修改密码成功
                                ToastUtil.showToast(
                                        VerActivity.this,
                                        getResources().getString(
                                                R.string.config_password_changed));
                                finish();
                                break;
                            case 2: // 修改密码失败
                                // The SDK's own description is preferred. Only when it is empty
                                // does the generic failure string appear.
                                if (!TextUtils.isEmpty(errorDes)) {
                                    ToastUtil.showToast(VerActivity.this, errorDes);
                                } else {
                                    ToastUtil.showToast(VerActivity.this, getResources()
                                            .getString(R.string.update_pwd_fail));
                                }
                                break;
                            default:
                                break;
                            }
                        }
                    });
                }
            }).start();

        }

    }

    private void getVerCode() {
        // A new single-thread executor is made per click, so a second tap before the first request
        // finishes runs its own separate request.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {

            @Override
            public void run() {
                String sessId = GlobalApplication.getInstance()
                        .getUserInformation().getSessionId();
                String show = "";
                // Without a session id the SDK is not called, and the send-error text is shown
                // straight away.
                if (TextUtils.isEmpty(sessId)) {
                    show = getResources().getString(R.string.sms_send_error);
                } else {
                    boolean bret = VMSNetSDK.getInstance().getVerCode(sessId);
                    if (bret) {
                        show = getResources().getString(
                                R.string.sms_send_successful);
                    } else {
                        // 用户未绑定手机
                        if (VMSNetSDK.getInstance().getLastErrorCode() == 242) {
                            // The code maps SDK error 242 to the unbound-phone message, and every
                            // other failure code to the server-error message.
                            show = getResources().getString(
                                    R.string.user_unbind_phone);
                        } else {
                            show = getResources().getString(
                                    R.string.server_error);
                        }
                        // A fallback for when the chosen resource string is empty, so the toast
                        // always has send-error text at the least.
                        if (TextUtils.isEmpty(show)) {
                            show = getResources().getString(
                                    R.string.sms_send_error);
                        }
                    }
                }

                final String result = show;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VerActivity.this, result,
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
        // Shutting down right after submitting lets the queued task run to completion and then
        // lets the executor's thread end.
        executor.shutdown();
    }
}
