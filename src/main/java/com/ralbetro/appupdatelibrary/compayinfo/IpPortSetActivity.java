/*
 * Lets the user view and edit one of two server base URLs held by the UpdateInitializer singleton:
 * the update server or the app server. The int extra passed through open selects which one.
 * initData reads that extra and fills the field with the current URL. Saving checks the URL,
 * stores it and records whether it changed. The save, reset, title-bar back and hardware back
 * paths all end in finishAndCheckAgain, which posts an IpChangeEvent carrying that flag on the
 * default EventBus and then finishes.
 */
package com.ralbetro.appupdatelibrary.compayinfo;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.UpdateInitializer;
import com.ralbetro.appupdatelibrary.constants.IpChangeEvent;
import com.ralbetro.appupdatelibrary.mvp.base.BaseTitleActivity;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;

import org.greenrobot.eventbus.EventBus;

public class IpPortSetActivity extends BaseTitleActivity {

    private static final String SET_TYPE = "setType";
    public static final int TYPE_UPDATE_ADDRESS = 0;
    public static final int TYPE_PROJECT_ADDRESS = 1;
    public static final String ADDRESS_CHANGE_STATE = "addressChangeState";
    /**
     * True when editing the update-server URL and false for the app server; titles, hints, reset
     * defaults and the getter/setter pair used in saveAddress all branch on it.
     */
    private boolean mIsUpdateType = false;
    /**
     * Written only by saveAddress, so it stays false when the user leaves without saving or saves
     * the same URL.
     */
    private boolean mAddressHadChange = false;
    private EditText etAddress;
    private TextView tvSave;

    public static void open(Activity activity, int type) {
        Intent intent = new Intent(activity, IpPortSetActivity.class);
        intent.putExtra(SET_TYPE, type);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentLayoutID() {
        return R.layout.activity_ip_port_set;
    }

    @Override
    protected void initViews() {
        super.initViews();
        etAddress = findViewById(R.id.et_server_address);
        tvSave = findViewById(R.id.tv_save);
    }

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // An absent extra falls back to the update-server type, and any value other than
        // TYPE_UPDATE_ADDRESS, not just TYPE_PROJECT_ADDRESS, selects the app-server type.
        int setType = intent.getIntExtra(SET_TYPE, TYPE_UPDATE_ADDRESS);
        mIsUpdateType = setType == TYPE_UPDATE_ADDRESS;
        setCenterText(mIsUpdateType ? R.string.SetUpdateAddress : R.string.SetAppAddress);
        String address = mIsUpdateType ? UpdateInitializer.getInstance().getUpdateServerBaseUrl() : UpdateInitializer.getInstance().getAppServerBaseUrl();
        setEditInfo(address);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        setLeftIcon(R.drawable.ic_back);
        setCenterText(mIsUpdateType ? R.string.SetUpdateAddress : R.string.SetAppAddress);
        setRightIcon(R.drawable.icon_reset);
        tvSave.setOnClickListener(view -> {
            //去除所有空格
            String newAddress = etAddress.getText().toString().trim().replace(" ", "");

            // Every space is removed, not just the ends, so "host :80" becomes "host:80", and
            // whitespace-only input ends up empty here and gets the hint text as a toast.
            if (newAddress.isEmpty()) {
                Toast.makeText(this, getHintText(), Toast.LENGTH_SHORT).show();
                return;
            }

            // An invalid URL is not saved; the field is cleared so the hint shows again, and the
            // screen stays open for another try.
            if (!DisplayUtil.isValidServerUrl(newAddress)) {
                Toast.makeText(this, R.string.IPAddressNotValid, Toast.LENGTH_SHORT).show();
                setEditInfo("");
                return;
            }
            mAddressHadChange = saveAddress(newAddress);

            finishAndCheckAgain();
        });
    }

    @Override
    protected void onLeftClick() {
        finishAndCheckAgain();
    }

    @Override
    protected void onRightClick() {
        super.onRightClick();
        // Reset writes a fixed default for the current type straight to storage and closes,
        // skipping the isValidServerUrl check that save applies.
        String resetAddress = mIsUpdateType ? "http://203.0.113.10:9096" : "http://203.0.113.10:21005";
        setEditInfo(resetAddress);
        mAddressHadChange = saveAddress(resetAddress);
        finishAndCheckAgain();
    }

    /**
     * The event is posted even when nothing changed, carrying false, so subscribers are told on
     * every one of these exits whether the address moved.
     */
    private void finishAndCheckAgain(){
        EventBus.getDefault().post(new IpChangeEvent(mAddressHadChange));
        finish();
    }

    private void setEditInfo(String address) {
        etAddress.setText(address);
        etAddress.setHint(getHintText());
        // Moves the caret to the end of the new text.
        etAddress.setSelection(etAddress.length());
    }

    private int getHintText() {
        return mIsUpdateType ? R.string.PleaseInputAppUpdateAddress : R.string.PleaseInputAppAddress;
    }

    private boolean saveAddress(String newAddress) {
        if (mIsUpdateType) {
            String updateServerBaseUrl = UpdateInitializer.getInstance().getUpdateServerBaseUrl();
            if(updateServerBaseUrl.equals(newAddress)){
                return false;
            }
            UpdateInitializer.getInstance().setUpdateServerBaseUrl(newAddress);
        } else {
            String appServerBaseUrl = UpdateInitializer.getInstance().getAppServerBaseUrl();
            if(appServerBaseUrl.equals(newAddress)){
                return false;
            }
            UpdateInitializer.getInstance().setAppServerBaseUrl(newAddress);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        mIsUpdateType = false;
        mAddressHadChange = false;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so the change event is posted before closing; every other key
        // falls through to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finishAndCheckAgain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
