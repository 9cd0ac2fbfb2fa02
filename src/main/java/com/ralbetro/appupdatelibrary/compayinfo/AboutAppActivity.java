package com.ralbetro.appupdatelibrary.compayinfo;

import android.view.View;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.ActivityStackManager;
import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.mvp.base.BaseTitleActivity;
import com.ralbetro.appupdatelibrary.simpleupdate.CheckUpdateListener;
import com.ralbetro.appupdatelibrary.simpleupdate.CheckUpdateManager;
import com.ralbetro.appupdatelibrary.utils.DateUtils;
import com.ralbetro.appupdatelibrary.utils.PackageUtils;
import com.ralbetro.appupdatelibrary.widget.SimpleLeftAndRightLayout;

/**
 * description :关于应用界面。
 */
public class AboutAppActivity extends BaseTitleActivity implements View.OnClickListener, CheckUpdateListener {

    private SimpleLeftAndRightLayout updateItem;
    private SimpleLeftAndRightLayout copyrightItem;
    private TextView tvCopy;
    private TextView tvVersion;

    @Override
    protected int getContentLayoutID() {
        return R.layout.activity_about_app;
    }

    @Override
    protected void initViews() {
        super.initViews();
        updateItem = (SimpleLeftAndRightLayout) findViewById(R.id.update_item);
        copyrightItem = (SimpleLeftAndRightLayout) findViewById(R.id.copyright_item);
        tvCopy = findViewById(R.id.tv_copy);
        tvVersion = findViewById(R.id.id_txt_version);

    }

    @Override
    protected void initEvents() {
        super.initEvents();
        setLeftBack();
        setCenterText(R.string.AboutApp);
        updateItem.setOnClickListener(this);
        copyrightItem.setOnClickListener(this);

        // Joined without separators, so any spacing or dash has to be inside the two string
        // resources.
        tvCopy.setText(getResStr(Integer.valueOf(R.string.LaisonFromYear)) + DateUtils.getCurrentYear() + getResStr(Integer.valueOf(R.string.LaisonCopyright)));

        // Prefixes a lowercase v to the version name read from the package info.
        tvVersion.setText("v" + PackageUtils.getAppVersionName(this));

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.update_item) {
            // This activity is passed both as the context and as the listener that receives the
            // check callbacks below.
            CheckUpdateManager.getUpdateManager().executeCheck(this, this);
        } else if (id == R.id.copyright_item) {
            showToast(getResStr(R.string.LaisonFromYear) + DateUtils.getCurrentYear() + " Laison. All Rights Reserved.");
        }
    }

    @Override
    public void checkStart() {
        showWaitingDialog(Integer.valueOf(R.string.Loading));
    }

    @Override
    public void checkEnd(boolean isShowUpdate) {
        hideWaitingDialog();
    }

    @Override
    public void checkErrorMsg(Object obj) {
        showToast(obj);
    }

    @Override
    public void checkForceUpdate(boolean isForceUpdate) {
        // When the manager reports a forced update, the whole app exits through the stack manager,
        // not just this screen.
        if (isForceUpdate) {
            ActivityStackManager.getInstance().exitApp();
        }
    }

    @Override
    public void completeRegister() {
        // Runs the update check again once registration completes.
        CheckUpdateManager.getUpdateManager().executeCheck(this, this);
    }

    @Override
    public void cancelRegister(boolean isShowLogin) {

    }

    @Override
    protected void onDestroy() {
        // The manager comes from a static accessor and can outlive this screen, so it is notified
        // on every destroy, before super.
        CheckUpdateManager.getUpdateManager().onDestroy();
        super.onDestroy();
    }
}
