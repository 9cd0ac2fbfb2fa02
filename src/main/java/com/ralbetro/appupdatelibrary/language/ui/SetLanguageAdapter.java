/*
 * Binds LanguageBean rows to the lv_set_language_item layout through the CommonAdapter base, which
 * uses layoutId and convert for each row. Selection is held only in the beans' check flags.
 * updateSelect rewrites those flags and refreshes the list, and convert shows the check icon only
 * on checked rows.
 */
package com.ralbetro.appupdatelibrary.language.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.baseadapter.CommonAdapter;
import com.ralbetro.appupdatelibrary.baseadapter.CommonViewHolder;
import com.ralbetro.appupdatelibrary.utils.CollectionUtils;
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;

import java.util.List;

/**
 *文件名:  SetLanguageAdapter.java
 *描述: 多语言选择器
 *
 */
public class SetLanguageAdapter extends CommonAdapter<LanguageBean> {
    public SetLanguageAdapter(Context context, List<LanguageBean> data) {
        super(context, data);
    }

    @Override
    public int layoutId() {
        return R.layout.lv_set_language_item;
    }

    @Override
    public void convert(CommonViewHolder holder, LanguageBean item, int position) {
        ((TextView) holder.getView(R.id.tv_language)).setText(item.getLanguage());
        ImageView ivCheck = (ImageView) holder.getView(R.id.iv_check);
        // INVISIBLE rather than GONE keeps the icon's space in the layout on unchecked rows.
        ivCheck.setVisibility(item.isCheck() ? View.VISIBLE:View.INVISIBLE);
        ImageUrlLoader.loadImage(mContext,ivCheck,R.drawable.ic_select_lang);
    }


    public void updateSelect(int position) {
        if(CollectionUtils.isEmpty(mData)){
            return;
        }
        LanguageBean languageBean = mData.get(position);
        // Matches by languageType, not by position, so every entry that shares the chosen type is
        // checked and all others are cleared.
        for(LanguageBean temp : mData){
            if(languageBean.getLanguageType()==temp.getLanguageType()){
                temp.setCheck(true);
            }else{
                temp.setCheck(false);
            }
        }
        notifyDataSetChanged();
    }

}
