/*
 * Binds File objects to list rows for the file picker. Each row gets an icon chosen from the
 * extension, the file name, a size string and a creation time. CommonViewAdapter takes the row
 * layout from layoutId and calls convert for each position with a reusable holder. The icon and
 * size helpers depend only on the File passed in.
 */
package com.ralbetro.serialportlibrary.ui.dialog.file;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbetro.appupdatelibrary.baseadapter.CommonViewHolder;
import com.ralbetro.appupdatelibrary.utils.CalculateUtils;
import com.ralbetro.appupdatelibrary.utils.FileUtils;
import com.ralbetro.appupdatelibrary.utils.ImageUrlLoader;
import com.ralbetro.serialportlibrary.R;
import com.ralbetro.serialportlibrary.ui.customization.ui.adapter.CommonViewAdapter;
import com.ralbetro.serialportlibrary.usbmanager.utils.StringUtils;

import java.io.File;
import java.util.List;

public class SelectFileAdapter extends CommonViewAdapter<File> {

    public SelectFileAdapter(Context context, List<File> data) {
        super(context, data);
    }

    @Override
    public int layoutId() {
        return R.layout.lv_file_item;
    }

    @Override
    public void convert(CommonViewHolder holder, File item, int position) {
        String fileName = item.getName();

        // getFileType returns a drawable resource id, which ImageUrlLoader loads into the icon
        // view.
        ImageUrlLoader.loadImage(mContext, (ImageView)holder.getView(R.id.iv_file_type), getFileType(fileName));

        TextView tvFileName = (TextView)holder.getView(R.id.tv_file_name);
        tvFileName.setText(fileName);

        TextView tvFileSize = (TextView)holder.getView(R.id.tv_file_size);
        tvFileSize.setText(buildFileSize(item));

        TextView tvFileDate = (TextView)holder.getView(R.id.tv_file_date);
        tvFileDate.setText(FileUtils.getCreationTime(item));
    }

    /**
     * Takes the text after the last dot as the extension and matches it case-insensitively.
     * "photo.JPEG" gives ic_jpg and "a.tar.bin" gives ic_bin. A name with no dot, or one whose
     * split is empty, falls back to ic_file.
     */
    private int getFileType(String fileName) {
        String fileType = "";
        if (fileName.contains(".")) {
            // split drops trailing empty parts, so "notes." yields ["notes"]; the extension is
            // read as "notes", which falls through to ic_file.
            String[] fileArray = fileName.split("\\.");
            // A name made only of dots, such as ".", splits to an empty array; this check keeps it
            // from being indexed.
            if (fileArray.length > 0) {
                fileType = fileArray[fileArray.length - 1];
            }
        }

        if (StringUtils.isNotBlank(fileType)) {
            if (fileType.equalsIgnoreCase("bin")) {
                return R.drawable.ic_bin;

            } else if (fileType.equalsIgnoreCase("png")) {
                return R.drawable.ic_png;

            } else if (fileType.equalsIgnoreCase("apk")) {
                return R.drawable.ic_apk;

            } else if (fileType.equalsIgnoreCase("txt")) {
                return R.drawable.ic_txt;

            } else if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("jpeg")) {
                return R.drawable.ic_jpg;

            }
        }

        return R.drawable.ic_file;
    }

    /**
     * Treats the getDirSize2 value as megabytes and multiplies by 1024 until the result reaches 1
     * or bytes are reached. For example, 0.5 becomes 512 labelled KB. 0.0001 becomes 0.1024, then
     * 104.8576 labelled B. Each case is rounded to two decimals by getPointDouble.
     */
    private String buildFileSize(File file) {
        double fileSize = FileUtils.getDirSize2(file);
        String size;
        if (fileSize >= 1) {
            size = CalculateUtils.getPointDouble(fileSize, 2) + "MB";
        } else {
            fileSize *= 1024;
            if (fileSize >= 1) {
                size = CalculateUtils.getPointDouble(fileSize, 2) + "KB";
            } else {
                fileSize *= 1024;
                size = CalculateUtils.getPointDouble(fileSize, 2) + "B";
            }
        }

        return size;
    }
}
