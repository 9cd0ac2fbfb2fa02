/*
 * About-us menu screen: a RecyclerView with AboutAdapter lists the entries built by AboutRes. Taps
 * come back as positions that open the company profile, the website, the dialer, an email chooser
 * or the app's About screen. The activity registers with ActivityStackManager in initEvents and
 * removes itself in onDestroy, and the adapter can close it through onFinish.
 */
package com.ralbetro.appupdatelibrary.compayinfo;

import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbetro.appupdatelibrary.ActivityStackManager;
import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.compayinfo.adapter.AboutAdapter;
import com.ralbetro.appupdatelibrary.constants.AboutRes;
import com.ralbetro.appupdatelibrary.mvp.base.BaseActivity;
import com.ralbetro.appupdatelibrary.status.StatusBarUtils;

import java.util.List;

public class AboutUsActivity extends BaseActivity implements AboutAdapter.OnFinishListener, AboutAdapter.OnItemClickListener {

    private RecyclerView rc;

    private AboutAdapter mAboutAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initViews() {
        super.initViews();
        rc = (RecyclerView) findViewById(R.id.rc_about);
    }

    @Override
    protected void initEvents() {
        // Paired with popActivity in onDestroy so the stack manager does not keep holding a
        // destroyed activity.
        ActivityStackManager.getInstance().pushActivity(this);
        StatusBarUtils.immersive(this);

        mAboutAdapter = new AboutAdapter(this);
        rc.setLayoutManager(new LinearLayoutManager(this));
        rc.setAdapter(mAboutAdapter);

        mAboutAdapter.setOnFinishListener(this);
        mAboutAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void justLoadOnce() {
        // Runs once; the adapter receives the whole list built by AboutRes.
        List<AboutRes> list = AboutRes.buildAboutResList();
        mAboutAdapter.setData(list);
    }

    @Override
    public void onItemClick(int position) {
        // Positions are indexes into the AboutRes list and must match its order; 4, 5 and anything
        // past 6 fall to default and do nothing.
        switch (position) {
            case 0:
                openActivity(CompanyProfileActivity.class);
                break;
            case 1://官方网站
                String weburl = getResStr(R.string.official_websiteURL);
                CompanyWebViewActivity.openWebActivity(this, weburl);
                break;
            case 2:
                sendPhone();
                break;
            case 3:
                sendEmail();
                break;
            case 6:
                openActivity(AboutAppActivity.class);
                break;
            default:
                break;

        }
    }

    private void sendPhone() {
        try {
            // ACTION_DIAL only fills the number into a dialer without placing the call; the catch
            // covers a device that has no dialer to start.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + getResStr(R.string.CompanyTelphone));
            intent.setData(data);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendEmail() {
        Uri uri = Uri.parse("mailto:" + getResStr(R.string.CompanyEmail));
        String[] email = {getResStr(R.string.CompanyEmail)};
        // SENDTO with a mailto URI limits the chooser to email apps; the same address is also put
        // in CC.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_CC, email); // 抄送人

        startActivity(Intent.createChooser(intent, getResStr(Integer.valueOf(R.string.EmailChoose))));
    }

    @Override
    protected void onDestroy() {
        ActivityStackManager.getInstance().popActivity(this);
        super.onDestroy();
    }

    /**
     * Called by the adapter to close this screen.
     */
    @Override
    public void onFinish() {
        finish();
    }

}
