package com.ralbetro.appupdatelibrary.compayinfo;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.mvp.base.BaseTitleActivity;

/**
 * Shows a company web page inside the app. Links followed on the page stay in this WebView, and
 * the page title becomes the screen title once it has loaded.
 */
public class CompanyWebViewActivity extends BaseTitleActivity {

    private static final String WEB_URL = "webUrl";
    private WebView webView;

    public static void openWebActivity(Context context, String url) {
        Intent intent = new Intent(context, CompanyWebViewActivity.class);
        intent.putExtra(WEB_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayoutID() {
        return R.layout.activity_company_web_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        webView = findViewById(R.id.web_view);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        setLeftBack();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                setCenterText(view.getTitle());
            }
        });
        webView.loadUrl(getIntent().getStringExtra(WEB_URL));
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
