/*
 * A bottom popup for editing the server base URL in four parts: protocol, host, port and path. It
 * prefills them from UpdateInitializer and rebuilds a live preview on each edit. On save, the
 * parts are checked in order and the first failure shows a toast and keeps the popup open. A valid
 * address that differs from the current one is stored and announced with an IpChangeEvent on
 * EventBus.
 */
package com.ralbetro.appupdatelibrary.compayinfo.login;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetro.appupdatelibrary.R;
import com.ralbetro.appupdatelibrary.UpdateInitializer;
import com.ralbetro.appupdatelibrary.constants.IpChangeEvent;
import com.ralbetro.appupdatelibrary.utils.DisplayUtil;
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;
import com.ralbetro.appupdatelibrary.utils.NetUtils;
import com.ralbetro.appupdatelibrary.utils.StringUtils;
import com.ralbetro.appupdatelibrary.widget.AutoScaleTextView;
import com.ralbetro.appupdatelibrary.widget.LoginEditView;
import com.lxj.xpopup.core.BottomPopupView;

import org.greenrobot.eventbus.EventBus;

public class SetAddressDialog extends BottomPopupView implements DisplayUtil.OnTextAfterChange {
    private TextView tvDialogTitle;
    private ImageView ivClose;
    private AutoScaleTextView tvFullAddress;
    private LoginEditView etProtocol;
    private LoginEditView etIp;
    private LoginEditView etPort;
    private LoginEditView etPath;
    private TextView tvSave;

    public SetAddressDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_set_address;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
        initEvents();
    }

    private void initViews() {
        tvDialogTitle = findViewById(R.id.tv_dialog_title);
        ivClose = findViewById(R.id.iv_close);
        tvFullAddress = findViewById(R.id.tv_full_address);
        tvSave = findViewById(R.id.tv_save);
        etProtocol = findViewById(R.id.et_protocol);
        etIp = findViewById(R.id.et_ip);
        etPort = findViewById(R.id.et_port);
        etPath = findViewById(R.id.et_path);
    }

    private void initEvents() {
        tvDialogTitle.setText(R.string.ServiceTitle);
        ImageUrlLoader.loadImage(getContext(), ivClose, R.drawable.icon_close);

        String baseUrl = UpdateInitializer.getInstance().getAppServerBaseUrl();
        tvFullAddress.setText(baseUrl);

        // The current base URL is split through NetUtils so each part can be edited on its own.
        String protocol = NetUtils.getProtocol(baseUrl);
        String ip = NetUtils.getHost(baseUrl);
        int port = NetUtils.getPort(baseUrl);
        String path = NetUtils.getPath(baseUrl);

        etProtocol.setEditText(protocol);
        etIp.setEditText(ip);
        etPort.setEditText(port + "");
        etPath.setEditText(path);

        ivClose.setOnClickListener(v -> dismiss());

        tvSave.setOnClickListener(v -> saveChangeIpPort());

        // The dialog itself is the listener for all four fields, so any edit calls onTextChanged
        // and refreshes the preview.
        etProtocol.setOnTextChangeListener(this);
        etIp.setOnTextChangeListener(this);
        etPort.setOnTextChangeListener(this);
        etPath.setOnTextChangeListener(this);
    }

    private void saveChangeIpPort() {
        // 检查协议
        if (etProtocol.getText().isEmpty()) {
            showError(R.string.InputProtocol);
            return;
        }
        // 检查Ip
        if (etIp.getText().isEmpty()) {
            showError(R.string.InputIp);
            return;
        }
        // 检查端口是否填写
        String portNumber = etPort.getText();
        if (portNumber.isEmpty()) {
            showError(R.string.InputPort);
            return;
        }
        // 检查端口号
        int portValue;
        // Text that is not a number, or that overflows int, becomes 0, and the range check below
        // then rejects it. For example, "80a" becomes 0 and shows the invalid-port message.
        try {
            portValue = Integer.parseInt(portNumber);
        } catch (NumberFormatException e) {
            portValue = 0;
        }
        if (portValue > 65535 || portValue < 1) {
            showError(R.string.InputPortNotValid);
            return;
        }
        // 检查是否可用
        String fullAddress = buildIpPort();
        if (!NetUtils.isValid(fullAddress)) {
            showError(R.string.InputIpAddressNotValid);
            return;
        }
        // 保存地址
        if (!fullAddress.equals(UpdateInitializer.getInstance().getAppServerBaseUrl())) {
            UpdateInitializer.getInstance().setAppServerBaseUrl(fullAddress);
            EventBus.getDefault().post(new IpChangeEvent(true));
        }
        dismiss();
    }

    private String buildIpPort() {
        String protocol = etProtocol.getText();
        if (StringUtils.isNotBlank(protocol)) protocol += "://";
        String ip = etIp.getText();
        String port = etPort.getText();
        if (StringUtils.isNotBlank(port)) port = ":" + port;
        String path = etPath.getText();
        String fullAddress = protocol + ip + port;
        if (StringUtils.isNotBlank(path)) {
            if (!path.startsWith("/")) path = "/" + path;
            fullAddress += path;
        }
        return fullAddress;
    }

    private void showError(int strId) {
        Toast.makeText(getContext(), strId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTextChanged(CharSequence s) {
        String fullAddress = buildIpPort();
        // A result that is only whitespace is shown as an empty preview.
        if (StringUtils.isBlank(fullAddress)) fullAddress = "";
        tvFullAddress.setText(fullAddress);
    }
}
