/*
 * Exercises the download classes end to end against a local HTTP server that serves files written
 * into its folder under the "files/" path. Two of the three tests write repeatable random bytes to
 * that folder. Every test builds a saved DownloadTask whose listener appends each callback, as a
 * string, to the shared events list. It then starts the task and polls with await until an
 * expected event appears. The assertions compare the task's Progress, the file it wrote and the
 * record kept by DownloadManager. setUp must run OkHttpServerUtils.init and set the download
 * folder before any task is built.
 */
package com.ralbetro.appupdatelibrary.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.ralbetro.appupdatelibrary.okhttp.OkHttpServerUtils;
import com.ralbetro.appupdatelibrary.okhttp.db.DownloadManager;
import com.ralbetro.appupdatelibrary.okhttp.model.Progress;
import com.ralbetro.appupdatelibrary.server.download.DownloadListener;
import com.ralbetro.appupdatelibrary.server.download.DownloadTask;
import com.ralbetro.stubserver.StubHttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** J27: the download classes fetch a file over HTTP from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTest {
    /**
     * JUnit makes a fresh directory for each test and deletes it afterward. It holds both the
     * served files and the download target folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubHttpServer server;
    /**
     * Callback strings in arrival order. JUnit creates a new instance for each test, so each test
     * starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server's folder sits inside the temporary folder, so files served in one test are
        // gone in the next.
        server = new StubHttpServer(tmp.newFolder("server")).start();
        // Must run before task(), which calls OkHttpServerUtils.get to build the request.
        OkHttpServerUtils.getInstance().init(RuntimeEnvironment.getApplication());
        // Downloads go to a separate apks folder, so the downloaded copy never shares a path with
        // the served file of the same name.
        OkHttpDownload.getInstance().setFolder(tmp.newFolder("apks").getPath());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Seeding Random with the size makes the content repeatable: the same size always yields the
     * same bytes. The bytes are returned so the downloaded file can be compared with them.
     */
    private byte[] serve(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        Files.write(new File(server.getFolder(), name).toPath(), bytes);
        return bytes;
    }

    /**
     * The URL is the served file's path under "files/". The listener, tagged "test", records
     * onError as the exception's message, which the missing-file test matches word for word.
     */
    private DownloadTask task(String name) {
        String url = server.getBaseUrl() + "files/" + name;
        // save() comes before register, so the Progress record exists in DownloadManager before
        // the download starts. extra1 carries the file name, which is read back from the stored
        // record later.
        DownloadTask task = OkHttpDownload.request(url, OkHttpServerUtils.<File>get(url)).priority(1).extra1(name).save();
        return task.register(new DownloadListener("test") {
            public void onStart(Progress p) { events.add("start"); }
            public void onProgress(Progress p) { events.add("progress " + p.status); }
            public void onError(Progress p) { events.add("error " + p.exception.getMessage()); }
            public void onFinish(File f, Progress p) { events.add("finish " + f.getName()); }
            public void onRemove(Progress p) { events.add("remove"); }
        });
    }

    /**
     * Polls for up to 10 seconds, draining the Robolectric main looper on every pass so callbacks
     * posted to it actually run. The final assert makes a timeout fail with "timed out" instead of
     * passing silently.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more drain delivers anything posted between the last check and the end of the loop.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void downloadLandsTheFileAndIsRecorded() throws Exception {
        byte[] apk = serve("com.x-2.apk", 300_000);
        DownloadTask task = task("com.x-2.apk");
        task.start();
        // The finish event carries the written file's name, so waiting on it also checks that the
        // file keeps the served name.
        await(() -> events.contains("finish com.x-2.apk"));

        assertEquals(Progress.FINISH, task.progress.status);
        assertEquals(1f, task.progress.fraction, 0f);
        assertArrayEquals(apk, Files.readAllBytes(new File(task.progress.filePath).toPath()));
        // onStart must be the first callback, before any progress event.
        assertEquals("start", events.get(0));
        // The record is looked up by tag among all stored ones. This shows the FINISH status and
        // extra1 reached DownloadManager, not just the in-memory task.
        Progress saved = DownloadManager.getInstance().getAll().stream()
                .filter(p -> p.tag.equals(task.progress.tag)).findFirst().get();
        assertEquals(Progress.FINISH, saved.status);
        assertEquals("com.x-2.apk", saved.extra1);

        // remove(true) also deletes the downloaded file. The idle after it delivers onRemove
        // before the checks run.
        task.remove(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("remove"));
        assertTrue(!new File(task.progress.filePath).exists() && !OkHttpDownload.getInstance().hasTask(task.progress.tag));
    }

    @Test
    public void pausedDownloadIsRestoredAndGoesOnFromWhereItStopped() throws Exception {
        byte[] apk = serve("big.apk", 400_000);
        // 20 ms per chunk slows the transfer, so the pause below lands before the file is
        // complete.
        server.setChunkDelayMs(20);
        DownloadTask task = task("big.apk");
        task.start();
        await(() -> task.progress.currentSize > 0);
        task.pause();
        // Pause is confirmed through the stored record, because that stored status is what restore
        // reads back.
        await(() -> DownloadManager.getInstance().getAll().stream().anyMatch(p -> p.status == Progress.PAUSE));
        long kept = new File(task.progress.filePath).length();
        assertTrue(kept > 0 && kept < apk.length);

        // after a restart the stored record brings the task back, paused
        OkHttpDownload.getInstance().removeTask(task.progress.tag);
        // With the in-memory task removed, restore rebuilds it from all stored records. The
        // rebuilt task must keep PAUSE and the byte count already on disk.
        OkHttpDownload.getInstance().restore(DownloadManager.getInstance().getAll());
        DownloadTask restored = OkHttpDownload.getInstance().getTask(task.progress.tag);
        assertEquals(Progress.PAUSE, restored.progress.status);
        assertEquals(kept, restored.progress.currentSize);

        // the server's copy changes at the start: a resumed download does not fetch that part again
        apk[0] ^= 1;
        // The server's copy now differs only in its first byte. A resume keeps the old first byte,
        // which equals apk[0] ^ 1 after the flip; a full refetch would give apk[0].
        Files.write(new File(server.getFolder(), "big.apk").toPath(), apk);
        server.setChunkDelayMs(0);
        // A second listener, tagged "again", records only error and finish.
        restored.register(new DownloadListener("again") {
            public void onStart(Progress p) { }
            public void onProgress(Progress p) { }
            public void onError(Progress p) { events.add("error"); }
            public void onFinish(File f, Progress p) { events.add("finish again"); }
            public void onRemove(Progress p) { }
        });
        restored.start();
        await(() -> events.contains("finish again"));
        byte[] got = Files.readAllBytes(new File(restored.progress.filePath).toPath());
        assertEquals(apk.length, got.length);
        // A first byte from before the flip proves the start of the file came from the kept
        // partial file. Index 1000 and the last byte are the same in both copies, so they only
        // show the file is whole.
        assertEquals(apk[0] ^ 1, got[0]);
        assertEquals(apk[1000], got[1000]);
        assertEquals(apk[apk.length - 1], got[got.length - 1]);
        restored.remove(true);
    }

    @Test
    public void missingFileEndsInError() throws Exception {
        // none.apk is never written, so the server answers 404.
        DownloadTask task = task("none.apk");
        task.start();
        await(() -> events.stream().anyMatch(e -> e.startsWith("error")));
        assertEquals(Progress.ERROR, task.progress.status);
        // The message must be exactly "HTTP 404 for " plus the full URL. Passing events as the
        // assertion message prints them on failure.
        assertTrue(events.toString(), events.contains("error HTTP 404 for " + server.getBaseUrl() + "files/none.apk"));
        task.remove(true);
    }
}
