/*
 * Lets the user pick one file from a list and hands it to OnFileSelectListener. The constructor
 * keeps the window width and the file list. onCreate sizes the window, wires the buttons and binds
 * the list through SelectFileAdapter. Tapping a row selects that file, notifies the listener and
 * closes at once. Confirm reports the selected file only when one exists. setFiles only swaps the
 * held list, and the rows change on the next show, which rebuilds the adapter.
 */
package com.ralbetro.serialportlibrary.ui.dialog.file;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetro.appupdatelibrary.utils.DisplayUtil;
import com.ralbetro.serialportlibrary.R;

import java.io.File;
import java.util.List;

@SuppressWarnings({"ConstantConditions", "ResultOfMethodCallIgnored"})
public class SelectFileDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    // Called with the chosen file from either a row tap or confirm; the dialog closes right after.
    public interface OnFileSelectListener {
        void onFileSelect(File file);
    }

    private Context mContext;
    private int mRequestWidth;
    private List<File> mFiles;
    // Set only by a row tap and kept across shows. Until the first tap it is null, which makes
    // confirm show a prompt instead of reporting.
    private File mSelectFile;
    private SelectFileAdapter mFileAdapter;
    private OnFileSelectListener mSelectListener;

    private TextView tvTitle;
    private TextView tvCancel;
    private TextView tvConfirm;
    private ListView lvFile;

    public SelectFileDialog(Activity context, int requestWidth, List<File> files) {
        super(context, R.style.DefaltDialogStyle);
        this.mContext = context;
        // Converted by px2dip and reduced by 20; onCreate converts it back with dip2px. A value of
        // 0 keeps the default width.
        this.mRequestWidth = DisplayUtil.px2dip(context, requestWidth) - 20;
        this.mFiles = files;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_file_layout);
        if (mRequestWidth != 0) {
            Window window = getWindow();
            if (window != null) {
                window.setLayout(DisplayUtil.dip2px(mContext, mRequestWidth), LinearLayout.LayoutParams.WRAP_CONTENT);
            }
        }
        initViews();
        initEvents();
    }

    private void initViews() {
        tvTitle = findViewById(R.id.tv_title);
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        lvFile = findViewById(R.id.lv_file);
    }

    private void initEvents() {
        tvTitle.setText(R.string.SelectUpdateFile);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);

        // Built from the list held at that moment; each show rebuilds it from the latest setFiles.
        mFileAdapter = new SelectFileAdapter(mContext, mFiles);
        lvFile.setAdapter(mFileAdapter);
        lvFile.setOnItemClickListener(this);
    }

    @Override
    public void show() {
        // On the first call, super.show() builds the views, so lvFile is set before refreshView
        // uses it.
        super.show();
        refreshView();
    }

    private void refreshView() {
        // A new adapter over the current mFiles replaces the old one, dropping rows from any
        // earlier list.
        mFileAdapter = new SelectFileAdapter(mContext, mFiles);
        lvFile.setAdapter(mFileAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dismiss();

        } else if (v.getId() == R.id.tv_confirm) {
            // With no earlier row tap there is nothing to report, so a toast reuses the title
            // string and the dialog stays open.
            if (mSelectFile == null) {
                Toast.makeText(mContext, R.string.SelectUpdateFile, Toast.LENGTH_SHORT).show();
                return;
            }
            if (mSelectListener != null) {
                mSelectListener.onFileSelect(mSelectFile);
            }
            dismiss();

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the file from the current adapter, so the position matches the list on screen.
        mSelectFile = mFileAdapter.getItem(position);
        if (mSelectListener != null) {
            mSelectListener.onFileSelect(mSelectFile);
        }
        dismiss();
    }

    public SelectFileDialog setListener(OnFileSelectListener listener) {
        mSelectListener = listener;
        return this;
    }

    // Does not refresh a dialog that is already showing; the new list appears on the next call to
    // show.
    public void setFiles(List<File> mFiles) {
        this.mFiles = mFiles;
    }
}
