/*
 * Shows the available port types in a list; tapping one stores its port type through
 * SimpleDBUtils, posts the chosen PortTypeBean on the default EventBus so subscribers can react,
 * and closes the screen.
 */
package com.ralbetro.serialportlibrary.ui.customization.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.ui.BaseTitleUsbActivity;
import com.ralbetro.serialportlibrary.ui.customization.ui.adapter.PortSelectAdapter;
import com.ralbetro.serialportlibrary.usbmanager.utils.SimpleDBUtils;
import com.ralbetro.serialportlibrary.usbmanager.utils.resource.PortTypeBean;
import com.ralbetro.serialportlibrary.usbmanager.utils.resource.ResourceUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PortSelectActivity extends BaseTitleUsbActivity implements AdapterView.OnItemClickListener {
    private ListView lv;
    private PortSelectAdapter mAdapter;

    @Override
    protected int getContentLayoutID() {
        return R.layout.activity_port_select;
    }

    @Override
    protected int getTitleRes() {
        return R.string.PortSelect;
    }

    @Override
    protected void initViews() {
        super.initViews();
        lv = findViewById(R.id.lv);
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        lv.setOnItemClickListener(this);
    }

    @Override
    protected void loadOnceData() {
        List<PortTypeBean> ports = ResourceUtils.buildPortType();
        // The adapter is created only once, so a later call keeps the first port list.
        if (mAdapter == null) {
            mAdapter = new PortSelectAdapter(this, ports);
            lv.setAdapter(mAdapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mAdapter == null) return;
        PortTypeBean item = mAdapter.getItem(position);
        // The choice is stored before the event is posted, so subscribers reading the stored type
        // see the new value.
        SimpleDBUtils.setSelectedSerialType(item.getPortType());
        EventBus.getDefault().post(item);
        finish();
    }
}
