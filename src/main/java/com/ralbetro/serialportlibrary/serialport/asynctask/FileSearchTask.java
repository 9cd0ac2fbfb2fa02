/*
 * Lists files under external storage on a background task, using an optional subdirectory and
 * filter taken from the task arguments. The resulting list goes to the listener passed to
 * BaseTask.
 */
package com.ralbetro.serialportlibrary.serialport.asynctask;

import android.os.Environment;

import com.ralbetro.appupdatelibrary.async.BaseTask;
import com.ralbetro.appupdatelibrary.interfaces.OnAsyncTaskExecuteListener;
import com.ralbetro.appupdatelibrary.utils.FileUtils;
import com.ralbetro.appupdatelibrary.utils.StringUtils;

import java.io.File;
import java.util.List;

public class FileSearchTask extends BaseTask<String, Void, List<File>> {

    public FileSearchTask(OnAsyncTaskExecuteListener<List<File>> listener) {
        super(listener);
    }

    @Override
    protected List<File> doInBackground(String... strings) {
        // Empty defaults mean that a missing first argument searches the storage root and a
        // missing second argument skips filtering.
        String dir = "";
        String format = "";
        if (strings != null && strings.length > 0) {
            dir = strings[0];
            if (strings.length > 1) {
                format = strings[1];
            }
        }
        File file = null;
        if (StringUtils.isBlank(dir)) {
            file = Environment.getExternalStorageDirectory();
        } else {
            // The directory argument is relative to the storage root, so "logs" resolves to the
            // root path plus a separator plus "logs".
            file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + dir);
        }
        // A non-blank format selects the filtered listing. Both branches pass the same true flag
        // to FileUtils.
        if (StringUtils.isNotBlank(format)) {
            return FileUtils.listFilesInDirWithFilter(file, format, true);
        }
        return FileUtils.listFilesInDir(file, true);
    }
}
