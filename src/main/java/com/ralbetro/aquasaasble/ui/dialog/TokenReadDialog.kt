/*
 * Centered popup for editing a token. setToken prefills the text field, and the confirm button
 * passes the trimmed field text to the registered OnConfirmClick. The close icon passes null and
 * dismisses.
 */
package com.ralbetro.aquasaasble.ui.dialog

import android.content.Context
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader
import com.ralbetro.appupdatelibrary.utils.StringUtils
import com.ralbetro.aquasaasble.R
import kotlinx.android.synthetic.main.dialog_token_read.view.*

class TokenReadDialog(context: Context) : CenterPopupWithDialogView(context) {

    private var mToken: String? = null
    var mConfirmClick: OnConfirmClick? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_token_read
    }

    override fun onCreate() {
        super.onCreate()
        ImageUrlLoader.loadImage(context, iv_close, R.drawable.ic_sample_close)

        iv_close.setOnClickListener {
            onCancelClick()
        }

        tv_confirm.setOnClickListener {
            onConfirmClick()
        }

    }

    fun setToken(token : String?) {
        mToken = token
        // A blank or null token leaves the field's current text unchanged, although mToken still
        // stores it.
        if(StringUtils.isNotBlank(token)) {
            et_token.setTextEx(mToken)
        }
    }

    // Cancel reuses the confirm callback with null, so listeners must treat null as a
    // cancellation.
    private fun onCancelClick() {
        mConfirmClick?.onConfirmClick(null)
        dismiss()
    }

    // Confirming does not dismiss the dialog; the listener decides whether to close it.
    private fun onConfirmClick() {
        val newToken = et_token.textTrimmed
        mConfirmClick?.apply {
            onConfirmClick(newToken)
        }
    }

    fun setConfirmClickListener(confirmClick: OnConfirmClick?): TokenReadDialog {
        mConfirmClick = confirmClick
        return this
    }

    interface OnConfirmClick {
        fun onConfirmClick(token: String?)
    }

}
