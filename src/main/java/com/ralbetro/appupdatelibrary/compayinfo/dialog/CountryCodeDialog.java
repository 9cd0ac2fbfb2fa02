/*
 * A bottom popup that lists country dial codes and scrolls to the one saved in preferences.
 * Tapping a row saves that row's dial code, reports it to the listener and closes the popup. The
 * close icon and any other dismissal fire the listener's onDialogDismiss.
 */
package com.ralbetro.appupdatelibrary.compayinfo.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.compayinfo.adapter.CountryCodeAdapter;
import com.ralbetro.appupdatelibrary.db.OperateSPUtils;
import com.ralbetro.appupdatelibrary.utils.CollectionUtils;
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;
import com.ralbetro.appupdatelibrary.utils.country.CountryCode;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;

public class CountryCodeDialog extends BottomPopupView {
    private List<CountryCode> countryCodes;
    private ListView lvCode;
    private CountryCodeAdapter codeAdapter;
    private ImageView ivClose;
    /**
     * The saved dial code is read once, in the constructor. It is used only to pick the row the
     * list starts on.
     */
    private int mSelectCode;
    private OnCountryCodeSelectListener onCountryCodeSelectListener;

    public CountryCodeDialog(Context context, List<CountryCode> data) {
        super(context);
        countryCodes = data;
        mSelectCode = OperateSPUtils.getSelectDialCode();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_country_code;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
        initEvents();
    }

    private void initViews() {
        ivClose = findViewById(R.id.iv_close);
        lvCode = findViewById(R.id.lv_country_code);
    }

    private void initEvents() {
        ImageUrlLoader.loadImage(getContext(), ivClose, R.drawable.icon_close);
        // The guard means the adapter is built and attached only the first time this runs, so the
        // list keeps a single adapter over the same data.
        if (codeAdapter == null) {
            codeAdapter = new CountryCodeAdapter(getContext(), countryCodes);
            lvCode.setAdapter(codeAdapter);
        }
        // If no row matches the saved code, findPosition returns 0 and the list starts at the top.
        lvCode.setSelection(findPosition(mSelectCode));
        lvCode.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, a tap does nothing: nothing is saved and the popup stays
                // open. With one, the code is saved before the listener hears of it.
                if (onCountryCodeSelectListener != null) {
                    CountryCode countryCode = countryCodes.get(position);
                    OperateSPUtils.setSelectDialCode(countryCode.getDialCode());
                    onCountryCodeSelectListener.onCountryCodeSelect(countryCode);
                    dismiss();
                }
            }
        });
        ivClose.setOnClickListener(v -> dismiss());
    }

    /**
     * Scans in order and returns the index of the first row whose dial code equals selectCode. It
     * returns 0 for an empty or null list or when nothing matches. For example, codes [86, 1, 44]
     * with selectCode 1 give 1.
     */
    private int findPosition(int selectCode) {
        if (CollectionUtils.isNotEmpty(countryCodes)) {
            for (int i = 0; i < countryCodes.size(); i++) {
                int dialCode = countryCodes.get(i).getDialCode();
                if (dialCode == selectCode) {
                    return i;
                }
            }
        }
        return 0;
    }

    public CountryCodeDialog setOnCountryCodeSelectListener(OnCountryCodeSelectListener onCountryCodeSelectListener) {
        this.onCountryCodeSelectListener = onCountryCodeSelectListener;
        return this;
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        if (onCountryCodeSelectListener != null) {
            onCountryCodeSelectListener.onDialogDismiss();
        }
    }

    public interface OnCountryCodeSelectListener {
        void onCountryCodeSelect(CountryCode countryCode);

        void onDialogDismiss();
    }
}
