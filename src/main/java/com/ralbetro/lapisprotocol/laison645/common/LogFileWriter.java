/*
 * Buffers log text in memory and appends it to a file under external storage through
 * FilesProcessor, with a background thread flushing it. init must run first: it fixes the
 * directory, name parts and buffer limit, picks the first file name and starts the thread.
 * saveLog, the thread's dump and dispose share the StringBuilder under one ReentrantLock. The
 * buffer is written when adding a message would reach the cache size, every 5 seconds from the
 * thread, and on dispose, while the file name is recomputed each minute so day or month files roll
 * over.
 */
package com.ralbetro.lapisprotocol.laison645.common;

import android.util.Log;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 日志保存类，完成日志安全保存至sdcard .
 */
public class LogFileWriter {
    private static final String TAG = "LogFileWriter";

    public final static int MinWriteFileCacheSize = 1024 * 4;//日志读写缓存开销最少:4K
    public final static int MaxWriteFileCacheSize = 1024 * 64;//日志读写缓存开销最多:64K
    public final static int eSaveRecordFileType_OneFile = 0; //保存一个文件
    public final static int eSaveRecordFileType_DayFile = 1; // 每天产生新的记录
    public final static int eSaveRecordFileType_MonthFile = 2; //每个月产生新的记录

    private final static int Const_SleepDelay = 500;
    private boolean m_inited = false;
    private boolean m_inrunning = false;

    private String m_dirname = "";
    private String m_filehead = "";  // 文件路径头
    private String m_filetail = ".log";   // 文件路径尾部
    private int m_logtype = 0;
    private String m_curfilename = "";   //当前日志文件名

    private int m_WriteFileCacheSize = MinWriteFileCacheSize;
    private StringBuilder m_strbuilder = null;
    private final ReentrantLock m_mutex = new ReentrantLock();

    /*
     创建日志对象，要先执行初始化:
     参数说明:
        dirname:文件保存路径
        filehead:日志文件头名称
        type: 文件保存类型 0:一个文件存储  1:按天产生保存记录  2:每个月产生新的保存记录
        filecachesize:写缓存大小(限定在4096~65536)，缓存数据超过该大小会触发写
        filetail: 文件后缀名
     */
    public boolean init(String dirname, String filehead, int type, int filecachesize, String filetail) {
        // A second init returns true without applying the new arguments; only after dispose can
        // settings change.
        if (m_inited) {
            return true;
        }
        // 检测目录名称符合路径规范
        if (dirname.charAt(dirname.length() - 1) != '/') {
            // charAt throws on an empty dirname, so callers must pass a non-empty directory; the
            // path is normalised to end with '/'.
            dirname += "/";
        }

        // 文件头名称不能为空
        if (filehead.length() < 1) {
            // An empty head is rejected before any field is set, leaving the writer uninitialised.
            return false;
        }

        m_dirname = dirname;
        m_filehead = filehead;

        m_filetail = filetail;
        // 检测文件后缀名称符合规范
        if (filetail.length() < 1) {
            m_filetail = ".log";
        }

        if (m_filetail.charAt(0) != '.') {
            // "txt" becomes ".txt", and an empty tail becomes ".log".
            m_filetail = "." + m_filetail;
        }

        // 设置写缓存大小
        m_WriteFileCacheSize = filecachesize;
        // This clamp replaces the raw assignment above, using the 4K and 64K bounds.
        m_WriteFileCacheSize = CommonCompute.setInt32Range(filecachesize, MinWriteFileCacheSize, MaxWriteFileCacheSize);

        // 初始化字符缓存。最多分配MaxWriteFileCacheSize字节左右
        m_strbuilder = new StringBuilder(MaxWriteFileCacheSize);

        m_logtype = type;
        // The file name is set before the thread starts, since dump appends to m_curfilename.
        createNewLogFileName();

        // 启动线程
        m_inrunning = true;
        Thread t = new Thread(mWriterThread);
        t.setName("Save log file thread");
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
        m_inited = true;
        return true;
    }

    public boolean dispose() {
        if (m_inited == false) {
            return true;
        }

        dump();  // 把当前内存数据写入日志文件

        m_inrunning = false;
        m_inited = false;
        return true;
    }

    /*
     参数说明:
     str：日志数据（不带时间戳）
     timeon：为false时在日志前面拼接时间戳，true表示不拼接
     返回说明:
     true:有更新部分内存数据至日志文件  false:暂无新的更新
     */
    public boolean saveLog(String str, boolean timeon) {

        if (!timeon) {
            // With timeon false, a message "A" becomes the 14-digit timestamp, CRLF, "A", then two
            // CRLFs.
            str = CommonCompute.GetCurDateTime("yyyyMMddHHmmss") + "\r\n" + str + "\r\n\r\n";
        }
        boolean rt = false;
        m_mutex.lock();
        try {
            // Lengths count chars, not bytes; with a 4096 limit, 4000 buffered plus 100 new gives
            // 4100, so the buffer is flushed first and then holds only the new 100. m_strbuilder
            // is null until init, so calling earlier throws.
            int rollLen = str.length() + m_strbuilder.length();

            if (rollLen >= m_WriteFileCacheSize) {
                // dump takes the same lock again, which a ReentrantLock allows.
                rt = dump();
            }

            m_strbuilder.append(str);
        } finally {
            m_mutex.unlock();
        }

        return rt;
    }

    private void createNewLogFileName() {
        String strnFileName = "";
        switch (m_logtype) {
            case eSaveRecordFileType_OneFile:
                strnFileName = m_filehead + m_filetail;
                break;
            case eSaveRecordFileType_DayFile:
                strnFileName = m_filehead + CommonCompute.GetCurDateTime("yyyyMMdd") + m_filetail;
                break;
            case eSaveRecordFileType_MonthFile:
                strnFileName = m_filehead + CommonCompute.GetCurDateTime("yyyyMM") + m_filetail;
                break;
            default:
                strnFileName = m_filehead + m_filetail;
                break;
        }

        // 如果以前没有创建过，那么就会尝试创建文件
        if (m_curfilename == null || m_curfilename.isEmpty()) {
            // 更新至新的文件名
            m_curfilename = strnFileName;
            // 创建新的日志文件
            FilesProcessor.createFile(m_dirname, strnFileName);
            return;
        }

        // 更新保存文件名
        if (strnFileName.equalsIgnoreCase(m_curfilename)) {
            return;
        }

        m_curfilename = strnFileName;
        FilesProcessor.createFile(m_dirname, strnFileName);
    }

    // 立即保存数据至文件
    private boolean dump() {
        // An empty buffer counts as success without touching the file.
        if (m_strbuilder.length() < 1) {
            return true;
        }

        boolean rt = false;
        try {
            m_mutex.lock();
            rt = FilesProcessor.appendFileData(m_dirname, m_curfilename, m_strbuilder.toString());
            // The buffer is cleared whether or not the append succeeded.
            m_strbuilder.delete(0, m_strbuilder.length());
        } finally {
            m_mutex.unlock();
        }

        return rt;
    }

    private Runnable mWriterThread = new Runnable() {
        @Override
        public void run() {
            int countfile = 0;
            int countdump = 0;

            while (m_inrunning) {
                sleep(Const_SleepDelay);
                countfile += Const_SleepDelay;
                countdump += Const_SleepDelay;

                // 每5s把当前内存数据写入日志文件
                if (countfile >= 5000) {
                    countfile = 0;
                    // Every tenth 500 ms step, about every 5 s, buffered text is written out.
                    dump();
                }

                // 更新记录保存文件名
                if (countdump >= 60000) {
                    countdump = 0;
                    // Every 60 s the name is recomputed, so a new day or month file starts up to a
                    // minute late.
                    createNewLogFileName();
                }
            }
        }
    };

    private void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt is only logged; the loop ends solely when dispose clears m_inrunning.
            Log.e(TAG, "sleep: ", e);
        }
    }

}
