/*
 * Reads one file fully into a byte array via FilesProcessor on a background task and delivers it
 * to the listener.
 */
package com.ralbetro.serialportlibrary.serialport.asynctask;

import com.ralbetro.appupdatelibrary.async.BaseTask;
import com.ralbetro.appupdatelibrary.interfaces.OnAsyncTaskExecuteListener;
import com.ralbetro.lapisprotocol.laison645.common.FilesProcessor;

import java.io.File;

public class LoadFileTask extends BaseTask<File, Void, byte[]> {

    public LoadFileTask(OnAsyncTaskExecuteListener<byte[]> listener) {
        super(listener);
    }

    @Override
    protected byte[] doInBackground(File... files) {
        // With no file argument, null is returned without reading anything. Only the first file is
        // read.
        if (files == null || files.length < 1) return null;
        File file = files[0];
        return FilesProcessor.readFileData_bytes(file);
    }
}
