/*
 * Contract between the UI and the DI parser: parse a reply command into a frame, then render any
 * frame object into title and detail views.
 */
package com.ralbetro.serialportlibrary.ui.customization.ui.adapter.diparse.inter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbetro.serialportlibrary.armmanager.entity.ParseCommand;

public interface IDIOperateModel {

    void parse(ParseCommand model);

    void setParseResult(LinearLayout layout, TextView title_resultTxt, LinearLayout detail_layout,
                        TextView detail_resultTxt, Object object);
}
