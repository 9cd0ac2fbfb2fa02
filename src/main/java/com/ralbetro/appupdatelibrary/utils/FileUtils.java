package com.ralbetro.appupdatelibrary.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    /**
     * The shared folder, relative to the external storage root, where the device id file is kept
     * and firmware files are looked for.
     */
    public static final String LAISON_PATH = "Laison";

    private static File getLaisonFile(String fileName) {
        return new File(new File(Environment.getExternalStorageDirectory(), LAISON_PATH), fileName);
    }

    /**
     * The text of the file in LAISON_PATH; "" when it is missing or unreadable.
     */
    public static String getContentFromFile(String fileName) {
        File file = getLaisonFile(fileName);
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * Writes content to the file in LAISON_PATH, replacing it; false when that fails.
     */
    public static boolean saveContentToFile(String content, String fileName) {
        File file = getLaisonFile(fileName);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(file, false)) {
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Empties the app's internal and external cache folders.
     */
    public static void cleanAllCache(Context context) {
        deleteChildren(context.getCacheDir());
        deleteChildren(context.getExternalCacheDir());
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteChildren(child);
            }
            child.delete();
        }
    }

    /**
     * The file's last change time as yyyy-MM-dd HH:mm:ss.
     */
    public static String getCreationTime(File file) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(file.lastModified()));
    }

    /**
     * Size of a file, or of everything in a folder, in MB.
     */
    public static double getDirSize2(File file) {
        return getSize(file) / 1024.0 / 1024.0;
    }

    private static long getSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    /**
     * The files (not folders) in dir, and in its sub-folders when recursive.
     */
    public static List<File> listFilesInDir(File dir, boolean recursive) {
        return listFilesInDirWithFilter(dir, "", recursive);
    }

    /**
     * The files in dir whose names end with suffix (any case), and in its sub-folders when
     * recursive.
     */
    public static List<File> listFilesInDirWithFilter(File dir, String suffix, boolean recursive) {
        List<File> result = new ArrayList<>();
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return result;
        }
        String end = suffix == null ? "" : suffix.toLowerCase(Locale.ROOT);
        for (File child : children) {
            if (child.isDirectory()) {
                if (recursive) {
                    result.addAll(listFilesInDirWithFilter(child, suffix, true));
                }
            } else if (child.getName().toLowerCase(Locale.ROOT).endsWith(end)) {
                result.add(child);
            }
        }
        return result;
    }
}
