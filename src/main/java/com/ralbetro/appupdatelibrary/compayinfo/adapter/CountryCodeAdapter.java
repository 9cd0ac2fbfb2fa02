/*
 * Binds CountryCode entries into list rows that show the dial code with the country code and the
 * country name. The language check runs once in the constructor, so every row uses the Chinese or
 * the default name according to the setting at the time the adapter was created.
 */
package com.ralbetro.appupdatelibrary.compayinfo.adapter;

import android.content.Context;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.baseadapter.CommonAdapter;
import com.ralbetro.appupdatelibrary.baseadapter.CommonViewHolder;
import com.ralbetro.appupdatelibrary.utils.LanguageUtils;
import com.ralbetro.appupdatelibrary.utils.country.CountryCode;

import java.util.List;

public class CountryCodeAdapter extends CommonAdapter<CountryCode> {

    private boolean isChinese = false;

    public CountryCodeAdapter(Context context, List<CountryCode> data) {
        super(context, data);
        isChinese = LanguageUtils.isChineseSetting();
    }

    @Override
    public int layoutId() {
        return R.layout.lv_country_code_item;
    }

    @Override
    public void convert(CommonViewHolder holder, CountryCode item, int position) {
        TextView tvCode = (TextView) holder.getView(R.id.tv_dial_code);
        // For example, dial code 44 with code GB shows as "+44 (GB)".
        tvCode.setText("+" + item.getDialCode() + " (" + item.getCode() + ")");
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        tvName.setText(isChinese ? item.getCNName() : item.getName());
    }
}
