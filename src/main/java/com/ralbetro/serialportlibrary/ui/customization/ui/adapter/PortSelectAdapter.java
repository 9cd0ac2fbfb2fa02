/*
 * Binds each row of a port chooser list from a PortTypeBean: the port name, its introduction text
 * and a check icon. The icon shows only while the bean is marked checked. Inflation and view reuse
 * come from CommonViewAdapter, and this class adds only the layout and the bind step.
 */
package com.ralbetro.serialportlibrary.ui.customization.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.baseadapter.CommonViewHolder;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.usbmanager.utils.resource.PortTypeBean;

import java.util.List;

public class PortSelectAdapter extends CommonViewAdapter<PortTypeBean> {

    public PortSelectAdapter(Context context, List<PortTypeBean> list) {
        super(context, list);
    }

    @Override
    public int layoutId() {
        return R.layout.lv_port_select;
    }

    @Override
    public void convert(CommonViewHolder vh, PortTypeBean item, int position) {
        TextView tvPortName = (TextView) vh.getView(R.id.tv_port_name);
        TextView tvPortDetail = (TextView) vh.getView(R.id.tv_port_detail);
        ImageView ivChecked = (ImageView) vh.getView(R.id.iv_checked);
        tvPortName.setText(item.getPortName());
        tvPortDetail.setText(item.getPortIntroduce());
        // INVISIBLE keeps the icon's space, so checked and unchecked rows share the same layout
        // width.
        ivChecked.setVisibility(item.isChecked() ? View.VISIBLE : View.INVISIBLE);
    }
}
