/*
 * Runs RetrofitHelper requests and FileUploadModel uploads against a StubHttpServer started for
 * each test in a temporary folder. It also checks RetrofitParser's rules directly on JSON strings.
 * setUp points the library's app server base URL at that server before RetrofitHelper.init, so the
 * helper is built against that address. Callbacks may come from network threads and the main
 * looper, so events is a CopyOnWriteArrayList, and await keeps draining the main looper until a
 * condition holds. The order of the recorded tags shows when start, finish, success, failure,
 * begin and end arrived.
 */
package com.ralbetro.appupdatelibrary.okhttp.retrofit2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.ralbetro.appupdatelibrary.UpdateInitializer;
import com.ralbetro.appupdatelibrary.okhttp.callback.HttpResponseCallback;
import com.ralbetro.appupdatelibrary.okhttp.callback.OnFileUploadListener;
import com.ralbetro.appupdatelibrary.okhttp.constant.BaseNetModel;
import com.ralbetro.appupdatelibrary.okhttp.constant.ParseEnum;
import com.ralbetro.appupdatelibrary.okhttp.constant.ParseResult;
import com.ralbetro.appupdatelibrary.okhttp.retrofit2.fileupload.FileUploadModel;
import com.ralbetro.appupdatelibrary.okhttp.retrofit2.helper.RetrofitHelper;
import com.ralbetro.appupdatelibrary.okhttp.retrofit2.helper.RetrofitParser;
import com.ralbetro.stubserver.StubHttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import retrofit2.Call;

/** J27: RetrofitHelper/RetrofitAPI and the multipart upload against the stand-in server; RetrofitParser's rules. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetrofitTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubHttpServer server;
    private final List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new StubHttpServer(tmp.newFolder("server")).start();
        UpdateInitializer.getInstance().init(RuntimeEnvironment.getApplication());
        UpdateInitializer.getInstance().setAppServerBaseUrl(server.getBaseUrl().replaceAll("/$", ""));
        // init runs after the base URL is set, since the helper is built from the configured
        // address.
        RetrofitHelper.getHelper().init();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // There is a 10-second limit; on timeout the assertion message includes the events
        // recorded so far.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each pass drains queued main looper tasks, then sleeps 10 ms so the other threads
            // can make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out " + events, done.getAsBoolean());
    }

    private <T> HttpResponseCallback<T> record() {
        // Each callback appends a tag: success adds the result's text, failed adds its code and
        // message.
        return new HttpResponseCallback<T>() {
            public void startRequest(Call<?> call) { events.add("start"); }
            public void finishRequest() { events.add("finish"); }
            public void success(T result) { events.add("success " + result); }
            public void failed(int code, String msg) { events.add("failed " + code + " " + msg); }
        };
    }

    @Test
    public void requestIsParsedIntoSuccessOrFailure() throws Exception {
        // The file name's version field 4 reappears as versioncode=4.0 in the reply, because Gson
        // reads numbers into a Map as doubles.
        Files.write(new File(server.getFolder(), "com.x-4-2.0.apk").toPath(), new byte[10]);
        String query = server.getBaseUrl() + "?function=queryappdetailsbyprojectname&projectName=";
        RetrofitHelper.executeRequire(RetrofitHelper.getHelper().getServer().todoTask(query + "com.x"),
                Map.class, ParseEnum.OBJECT, this.<Map>record());
        // Three events are expected, and finish arrives before the success or failure result.
        await(() -> events.size() == 3);
        assertEquals("start", events.get(0));
        assertEquals("finish", events.get(1));
        assertTrue(events.get(2), events.get(2).startsWith("success {") && events.get(2).contains("versioncode=4.0"));

        events.clear();
        RetrofitHelper.executeRequire(RetrofitHelper.getHelper().getServer().todoTask(query + "com.y"),
                Map.class, ParseEnum.OBJECT, this.<Map>record());
        await(() -> events.size() == 3);
        // For an unknown package the server answers with code 2 and no message.
        assertEquals("failed 2 null", events.get(2));

        events.clear();
        RetrofitHelper.executeRequire(RetrofitHelper.getHelper().getServer().todoTask(server.getBaseUrl() + "nothing"),
                Map.class, ParseEnum.OBJECT, this.<Map>record());
        await(() -> events.size() == 3);
        // A path that returns no JSON reaches the parser as a null body, which it reports as -2
        // with "json is null!".
        assertEquals("failed -2 json is null!", events.get(2));
    }

    private static ParseResult parse(String json, Class<?> clz, ParseEnum parseEnum) {
        // Parses the text into BaseNetModel with Gson, then runs the parser on it as a response
        // body would be.
        return new RetrofitParser(new Gson().fromJson(json, BaseNetModel.class)).parse(clz, parseEnum);
    }

    @Test
    public void parserRules() {
        // code stands in for a missing errorCode; a quoted object is unquoted
        ParseResult r = parse("{\"code\":0,\"data\":\"{\\\"a\\\":1}\"}", Map.class, ParseEnum.OBJECT);
        assertEquals(0, r.getCode());
        // The quoted inner JSON is parsed into a Map, and its 1 comes back as the double 1.0.
        assertEquals(1.0, ((Map) r.getResult()).get("a"));
        // message priority: errors, then msg, then reason; the data comes back as text
        r = parse("{\"errorCode\":5,\"errors\":\"e\",\"msg\":\"m\",\"reason\":\"r\",\"data\":7}", Map.class, ParseEnum.OBJECT);
        assertEquals(5, r.getCode());
        assertEquals("e", r.getMsg());
        // Asked for an object but given the number 7, the parser returns it as the text "7.0"
        // instead of leaving the result empty.
        assertEquals("7.0", r.getResult());
        // With errors and msg absent, reason becomes the message.
        assertEquals("r", parse("{\"errorCode\":5,\"reason\":\"r\"}", Map.class, ParseEnum.OBJECT).getMsg());
        // a list, and user winning over data
        assertEquals(2, ((List) parse("{\"errorCode\":0,\"data\":[{},{}]}", Map.class, ParseEnum.LIST).getResult()).size());
        // When both are present, user's b=2 is returned, not data's b=1.
        assertEquals(2.0, ((Map) parse("{\"errorCode\":0,\"data\":{\"b\":1},\"user\":{\"b\":2}}", Map.class, ParseEnum.OBJECT).getResult()).get("b"));
        // a shape other than asked leaves no result; no body is -2
        assertNull(parse("{\"errorCode\":0,\"data\":{\"b\":1}}", Map.class, ParseEnum.LIST).getResult());
        // A null model is the no-body case and gives code -2.
        assertEquals(-2, new RetrofitParser(null).parse(Map.class, ParseEnum.OBJECT).getCode());
    }

    @Test
    public void filesAreUploadedOneByOne() throws Exception {
        // The colon in the name is replaced on the server, which stores the file as
        // uploads/a_1.png.
        File a = tmp.newFile("a:1.png");
        File b = tmp.newFile("b.png");
        // The bytes include zero, CR, LF and 255, so the byte-for-byte comparison below shows
        // binary content passes through the multipart body unchanged.
        Files.write(a.toPath(), new byte[]{1, 2, 3, 0, 13, 10, (byte) 255});
        Files.write(b.toPath(), "second".getBytes());
        ArrayList<String> paths = new ArrayList<>(List.of(a.getPath(), b.getPath()));
        new FileUploadModel().upload(RuntimeEnvironment.getApplication(), paths, new OnFileUploadListener() {
            public void beginUpload() { events.add("begin"); }
            public void successUpload(String msg) { events.add("success " + msg); }
            public void failedUpload(int error, String msg) { events.add("failed " + error + " " + msg); }
            public void endUpload() { events.add("end"); }
        });
        // The wait also ends on any failure, so a failed upload stops it early and the list
        // comparison shows the failure.
        await(() -> events.contains("end") || events.stream().anyMatch(e -> e.startsWith("failed")));
        // Each file gets its own begin and success; a success message lists every stored path so
        // far joined by "|", and end comes once, after the last file.
        assertEquals(List.of("begin", "success uploads/a_1.png", "begin", "success uploads/a_1.png|uploads/b.png", "end"), events);
        assertArrayEquals(Files.readAllBytes(a.toPath()),
                Files.readAllBytes(new File(server.getFolder(), "uploads/a_1.png").toPath()));
    }
}
