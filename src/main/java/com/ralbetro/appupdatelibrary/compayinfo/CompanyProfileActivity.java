/*
 * Shows a company profile screen with a back button and a title, and opens one of two fixed web
 * pages in CompanyWebViewActivity when the matching icon is tapped.
 */
package com.ralbetro.appupdatelibrary.compayinfo;

import android.view.View;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.mvp.base.BaseTitleActivity;

public class CompanyProfileActivity extends BaseTitleActivity implements View.OnClickListener {

    @Override
    protected int getContentLayoutID() {
        return R.layout.activity_company_profile;
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        setLeftBack();
        setCenterText(R.string.CompanyProfile);
        findViewById(R.id.iv_link).setOnClickListener(this);
        findViewById(R.id.iv_facebook).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through without action.
        int id = v.getId();
        if (id == R.id.iv_link) {
            openActivity("https://profile.example/company/0000000");
        } else if (id == R.id.iv_facebook) {
            openActivity("https://social.example/company");
        }
    }

    private void openActivity(String url) {
        // Each link opens inside CompanyWebViewActivity rather than an external browser.
        CompanyWebViewActivity.openWebActivity(this,url);
    }
}
