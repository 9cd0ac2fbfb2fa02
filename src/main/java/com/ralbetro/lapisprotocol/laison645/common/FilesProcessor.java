/*
 * Static helpers that create, read, write, append and delete files and directories under the
 * external storage root, plus checks for mount state and free space. Most methods resolve the root
 * through sdCardPath, which yields an empty string when storage is not mounted, and treat that as
 * failure. The writers build on the other helpers: writeFileData and appendFileData call
 * judgeFileExist and createFile before opening a stream, and writeFileData_bytes deletes, checks
 * space, then creates. Paths are built two ways, by appending dir directly onto the root string
 * and by joining it as a child File, so dir is expected to start with '/'.
 */
package com.ralbetro.lapisprotocol.laison645.common;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：文件处理类。
 */
public class FilesProcessor {

    /**
     * 判断SD卡是否可用
     */
    public static boolean judgeStorageState() {
        // Only the fully mounted state counts; a read-only mount reports a different state string
        // and gives false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获得SD卡路径
     */
    public static String sdCardPath() {
        if (!judgeStorageState()) {
            // An empty string rather than null signals unmounted storage, and callers test for it
            // by length or isEmpty.
            return "";
        }

        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 获得SD卡可用存储大小
     */
    public static long getSDCardAvailableSize() {

        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());

        // Block size times the blocks available to the app gives free space in bytes; both getters
        // return long, so the product does not overflow an int.
        return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();

    }

    /**
     * 在SD卡上创建目录，目录已存在时直接返回
     */
    public static File createSDDir(String dirPath) {

        String rootpath = sdCardPath();
        if (rootpath == null || rootpath.length() < 1) {
            return null;
        }

        // dirPath is appended to the root string with no separator, so it needs a leading '/':
        // root plus "/logs" gives root/logs.
        File dir = new File(rootpath + dirPath);
        if (dir.exists()) {
            return dir;
        }

        // mkdir creates only the last path element and its result is ignored, so the returned File
        // may not exist when a parent is missing or creation fails.
        dir.mkdir();
        return dir;
    }

    /**
     * 删除SD卡上的目录
     */
    public static boolean deleteSDDir(String dirPath) {

        String rootpath = sdCardPath();
        if (rootpath == null || rootpath.length() < 1) {
            // Unmounted storage is reported as success, since nothing reachable is left to delete.
            return true;
        }
        File dir = new File(rootpath + dirPath);
        // File.delete removes only files and empty directories, so a directory with contents gives
        // false.
        return dir.delete();
    }

    /**
     * 判断文件是否存在
     */
    public static boolean judgeFileExist(String dir1, String fileName) {
        String rootpath = sdCardPath();
        if (rootpath.isEmpty()) {
            return false;
        }
        // Here dir is joined as a child path, not concatenated; checking the directory first lets
        // a missing directory short-circuit to false.
        File f = new File(rootpath, dir1);
        if (!f.exists()) {
            return false;
        }

        File file = new File(f, fileName);
        return file.exists();
    }

    /**
     * 删除文件
     */
    public static boolean deleteFile(String filePath, String fileName) {
        if (!judgeFileExist(filePath, fileName)) {
            // An absent file counts as deleted, which lets writeFileData_bytes call this
            // unconditionally before recreating the file.
            return true;
        }

        String rootpath = sdCardPath().trim();
        File file = new File(rootpath + filePath, fileName);
        return file.delete();
    }

    /**
     * 在SD卡上创建文件
     */
    public static boolean createFile(String dir, String fileName) {
        if (!judgeStorageState()) {
            return false;
        }

        File file = createSDDir(dir);
        if (file == null) {
            return false;
        }

        // An existing file gives false, so callers that only need the file present must check
        // judgeFileExist themselves first, as the write methods do.
        if (judgeFileExist(dir, fileName)) {
            return false;
        }
        File newfile = new File(file, fileName);
        try {
            return newfile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 读取文件为byte数据
     */
    public static byte[] readFileDataByte(String dir, String fileName) {

        if (!judgeFileExist(dir, fileName)) {
            return null;
        }

        BufferedInputStream bis = null;
        String rootpath = sdCardPath();
        File file = new File(rootpath + dir, fileName);
        try {
            bis = new BufferedInputStream(new FileInputStream(file));
            // The file is copied in 1024-byte chunks into a growing in-memory buffer; an empty
            // file gives a zero-length array, not null.
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            int cnt = 0;
            while ((cnt = bis.read(buffer)) != -1) {
                baos.write(buffer, 0, cnt);
            }
            return baos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Reached only after an IOException, so null means either a missing file or a failed read.
        return null;
    }

    /**
     * 按行保存至list里面
     */
    public static List<String> readFileData(String dir, String fileName) {

        if (!judgeFileExist(dir, fileName)) {
            return null;
        }

        String rootpath = sdCardPath();
        BufferedReader reader = null;
        List<String> fileContent = new ArrayList<>();
        try {

            File file = new File(rootpath + dir, fileName);
            FileInputStream in = new FileInputStream(file);
            // The first two bytes form a big-endian number used to choose the charset: bytes 239
            // and 187 give (239 << 8) + 187 = 61371. An empty file gives (-1 << 8) + -1 = -257 and
            // falls to the default.
            int byteCount = (in.read() << 8) + in.read();
            // Any leading pair not matched below leaves the content decoded as GBK.
            String fileCharsetString = "GBK";
            switch (byteCount) {
                case 65279:
                    fileCharsetString = "UTF-16";
                    break;
                case 65534:
                    fileCharsetString = "Unicode";
                    break;
                case 61371:
                    // The 61371 pair selects UTF-8 only when the third byte is 191; otherwise GBK
                    // remains.
                    if (in.read() == 191) {
                        fileCharsetString = "UTF-8";
                    }
                    break;
                default:
                    in.read();
            }

            in.close();
            // The probe stream is closed and a fresh stream reads from the first byte, so the
            // bytes inspected above are also passed to the decoder.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), fileCharsetString));

            String line;
            while ((line = reader.readLine()) != null) {
                fileContent.add(line);
            }
        } catch (Exception e) {
            // Any failure, including an unsupported charset name, is logged and the lines read so
            // far are returned, so null comes only from a missing file.
            Log.e("FileProcessor", "readFileData: ", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return fileContent;
    }

    /**
     * 读出文件的内容
     */
    public static byte[] readFileData_bytes(String dir, String fileName) {
        if (!judgeFileExist(dir, fileName)) {
            return null;
        }

        String rootpath = sdCardPath();
        File file = new File(rootpath + dir, fileName);
        int n = 0;
        byte[] buf;
        try {
            FileInputStream inStram = new FileInputStream(file);
            // The buffer is sized from available() and filled by a single read call.
            buf = new byte[inStram.available()];
            n = inStram.read(buf);
            inStram.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // An empty file reads 0 or -1 bytes and gives null rather than an empty array.
        if (n < 1) {
            return null;
        }
        return buf;
    }

    /**
     * 读出文件的内容
     */
    public static byte[] readFileData_bytes(File file) {
        // Unlike the path overload there is no existence check, so a missing file surfaces as
        // FileNotFoundException and gives null.
        if (file == null) {
            return null;
        }
        int n = 0;
        byte[] buf;
        try {
            FileInputStream inStram = new FileInputStream(file);
            buf = new byte[inStram.available()];
            n = inStram.read(buf);
            inStram.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        if (n < 1) {
            return null;
        }
        return buf;
    }

    /**
     * 读出文件的内容
     */
    public static String readFileDataString(String dir, String fileName) {
        if (!judgeFileExist(dir, fileName)) {
            return null;
        }

        String rootpath = sdCardPath();
        StringBuilder stringBuilder = new StringBuilder();
        InputStream in = null;
        BufferedReader reader = null;
        File file = new File(rootpath + dir, fileName);
        try {
            in = new FileInputStream(file);
            // No charset is named, so the platform default decodes the bytes.
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
                // Every line, including the last, gets "\n", so the result ends with a newline
                // even if the file did not.
                stringBuilder.append("\n");
            }
            in.close();
        } catch (FileNotFoundException e) {
            Log.d("TestFile", "The File doesn't not exist.");
        } catch (IOException e) {
            Log.d("TestFile", e.getMessage());
        }
        // Read errors still return the text gathered so far, possibly empty; only a missing file
        // gives null.
        return stringBuilder.toString();
    }

    /**
     * 将数据保存至sd卡文件;文件不存在将会首先创建
     */
    public static boolean writeFileData(String dir, String fileName, String str) {
        boolean bExistFile = judgeFileExist(dir, fileName);
        if (!bExistFile) {
            if (!createFile(dir, fileName)) {
                return false;
            }
        }
        // The directory is resolved again as a child of the storage directory, and mkdir runs only
        // if it is still missing.
        File sdCardDir = Environment.getExternalStorageDirectory();
        File file2 = new File(sdCardDir, dir);
        if (!file2.exists()) {
            file2.mkdir();
        }

        File file = new File(file2, fileName);
        FileOutputStream outStream;
        PrintWriter streamWriter = null;
        try {
            // Passing false truncates the file, so earlier content is replaced.
            outStream = new FileOutputStream(file, false);
            streamWriter = new PrintWriter(outStream);
            // println adds a line separator after str.
            streamWriter.println(str);
            streamWriter.flush();
            // PrintWriter reports write errors only through checkError, which is not consulted, so
            // true means the stream was opened.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (streamWriter != null) {
                streamWriter.close();
            }
        }

        return false;
    }

    /**
     * 保存数据至文件
     */
    public static boolean writeFileData_bytes(String dir, String fileName, byte[] data) {

        // Deletion comes first because createFile returns false for an existing file; if the space
        // check then fails, the old file is already gone.
        deleteFile(dir, fileName);

        // data.length is compared with free space in bytes; a null array throws here.
        if (getSDCardAvailableSize() < data.length) {
            return false;
        }

        if (!createFile(dir, fileName)) {
            return false;
        }

        File sdCardDir = Environment.getExternalStorageDirectory();
        File file2 = new File(sdCardDir, dir);
        if (!file2.exists()) {
            file2.mkdir();
        }

        File file = new File(file2, fileName);
        FileOutputStream outStream;
        try {
            outStream = new FileOutputStream(file);
            outStream.write(data);
            outStream.flush();
            outStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * sdcard存储,日志追加到文件尾部;文件不存在将会首先创建
     */
    public static boolean appendFileData(String dir, String fileName, String str) {
        boolean bExistFile = judgeFileExist(dir, fileName);
        if (!bExistFile) {
            if (!createFile(dir, fileName)) {
                return false;
            }
        }
        File sdCardDir = Environment.getExternalStorageDirectory();
        File file2 = new File(sdCardDir, dir);
        if (!file2.exists()) {
            file2.mkdir();
        }

        File file = new File(file2, fileName);
        FileOutputStream outStream;
        PrintWriter streamWriter = null;
        try {
            // Passing true opens the file for appending, so each call adds str plus a line
            // separator at the end.
            outStream = new FileOutputStream(file, true);
            streamWriter = new PrintWriter(outStream);
            streamWriter.println(str);
            streamWriter.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (streamWriter != null) {
                streamWriter.close();
            }
        }

        return false;
    }

    /**
     * 获取SD卡剩余存储空间 单位MB
     */
    public static long getSDFreeSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // These getters return int and are widened to long before the multiply, so the product
        // does not overflow.
        long blockSize = statFs.getBlockSize();
        long freeBlocks = statFs.getAvailableBlocks();
        // Integer division truncates to whole MB: 1000 blocks of 4096 bytes give 4096000 / 1024 /
        // 1024 = 3.
        return (freeBlocks * blockSize) / 1024 / 1024;
    }

}
