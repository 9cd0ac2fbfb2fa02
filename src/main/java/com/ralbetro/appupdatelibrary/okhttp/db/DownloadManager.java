/*
 * Eagerly created singleton that stores each Progress with Java serialization in its own file
 * under files/download_records, located by tag. replace overwrites the record for a tag, delete
 * removes it and getAll reads every record back. All three are synchronized on the instance, so
 * writes and reads never interleave. Until OkHttpServerUtils.init has set a context, nothing is
 * stored and getAll returns an empty list.
 */
package com.ralbetro.appupdatelibrary.okhttp.db;

import android.content.Context;

import com.ralbetro.appupdatelibrary.okhttp.OkHttpServerUtils;
import com.ralbetro.appupdatelibrary.okhttp.model.Progress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Keeps the download records (one serialized Progress per tag) in the app's files folder, so that
 * OkHttpDownload.restore can take the downloads up again after a restart.
 */
public class DownloadManager {

    private static final DownloadManager mInstance = new DownloadManager();

    public static DownloadManager getInstance() {
        return mInstance;
    }

    private File folder() {
        Context context = OkHttpServerUtils.getInstance().getContext();
        if (context == null) {
            return null;
        }
        File folder = new File(context.getFilesDir(), "download_records");
        // mkdirs also returns false when the folder already exists, so its result is not checked.
        folder.mkdirs();
        return folder;
    }

    private File recordOf(String tag) {
        File folder = folder();
        // The file name is a name-based UUID of the tag's UTF-8 bytes. The same tag always maps to
        // the same file, and any tag, even one containing slashes, gives a valid name.
        return folder == null ? null
                : new File(folder, UUID.nameUUIDFromBytes(tag.getBytes(StandardCharsets.UTF_8)) + ".rec");
    }

    public synchronized void replace(Progress progress) {
        File record = recordOf(progress.tag);
        if (record == null) {
            return;
        }
        // FileOutputStream truncates an existing file, so the old record is replaced whole.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(record))) {
            out.writeObject(progress);
        } catch (Exception e) {
            // A partly written record is removed rather than left behind for getAll.
            record.delete();
        }
    }

    public synchronized void delete(String tag) {
        File record = recordOf(tag);
        if (record != null) {
            record.delete();
        }
    }

    public synchronized List<Progress> getAll() {
        List<Progress> list = new ArrayList<>();
        File folder = folder();
        // listFiles returns null when the folder cannot be listed; that case counts as having no
        // records.
        File[] records = folder == null ? null : folder.listFiles();
        if (records != null) {
            for (File record : records) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(record))) {
                    // Records come in listFiles order, which is unspecified, so callers cannot
                    // rely on the list's order.
                    list.add((Progress) in.readObject());
                } catch (Exception e) {
                    // an unreadable record (older class version) is dropped
                    record.delete();
                }
            }
        }
        return list;
    }
}
