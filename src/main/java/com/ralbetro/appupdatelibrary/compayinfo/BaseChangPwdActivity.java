/*
 * Change-password form: onClick checks the old password, the new one and its repeat, and stops
 * with a toast at the first problem. Only when all three are filled and the two new ones match
 * does it pass the trimmed old and new values to executeChangeRequest, which subclasses implement.
 */
package com.ralbetro.appupdatelibrary.compayinfo;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.mvp.base.BaseTitleActivity;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;

/**
 * description :修改密码界面。
 */
public abstract class BaseChangPwdActivity extends BaseTitleActivity implements View.OnClickListener {

    private EditText mOldPassword;
    private EditText mNewPassword;
    private EditText mNewPasswordAgain;
    private TextView btnExecute;

    @Override
    protected int getContentLayoutID() {
        return R.layout.activity_change_pwd;
    }

    @Override
    protected void initViews() {
        super.initViews();
        btnExecute = findViewById(R.id.btn_execute);
        mOldPassword = findViewById(R.id.et_old_password);
        mNewPassword = findViewById(R.id.et_new_password);
        mNewPasswordAgain = findViewById(R.id.et_new_password_again);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        setLeftBack();
        setCenterText(R.string.ChangePwd);
        btnExecute.setText(R.string.Confirm);
        btnExecute.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The soft keyboard is closed on every tap, before any check and even when a check fails.
        DisplayUtil.closeEditText(this);
        if (TextUtils.isEmpty(getEditTextStr(mOldPassword))) {
            showToast(R.string.InputOldPWD);
            return;
        }
        if (TextUtils.isEmpty(getEditTextStr(mNewPassword))) {
            showToast(R.string.InputNewPWD);
            return;
        }
        if (TextUtils.isEmpty(getEditTextStr(mNewPasswordAgain))) {
            showToast(R.string.InputNewPWD);
            return;
        }
        // Compared after trimming, so " abc" and "abc" count as equal; on a mismatch both new
        // fields are emptied but the old password is kept.
        if (!getEditTextStr(mNewPassword).equals(getEditTextStr(mNewPasswordAgain))) {
            showToast(R.string.PasswordNotSame);
            mNewPassword.setText("");
            mNewPasswordAgain.setText("");
            return;
        }
        // Trimmed values are passed, so leading or trailing spaces never reach the request.
        executeChangeRequest(getEditTextStr(mOldPassword), getEditTextStr(mNewPassword));
    }

    private String getEditTextStr(EditText view) {
        return view.getText().toString().trim();
    }

    /**
     * For subclasses to call; empties all three fields.
     */
    protected void clear() {
        mOldPassword.setText("");
        mNewPassword.setText("");
        mNewPasswordAgain.setText("");
    }

    protected abstract void executeChangeRequest(String oldPwd, String newPwd);

}
