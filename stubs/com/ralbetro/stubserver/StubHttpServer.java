/*
 * Serves JSON and file endpoints from one HTTP context. handle reads the whole body, picks the
 * endpoint by path suffix or query, and answers from two sources: the APK files in the folder, and
 * the device infos and day-freeze dates that earlier POSTs stored in its maps. start() must run
 * before getBaseUrl(), because the port is only known once the server is bound. A RuntimeException
 * in any endpoint is answered as a 400 carrying its text.
 */
package com.ralbetro.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's HTTP servers (the update server and the app server), for runs and tests
 * on this machine. It binds 127.0.0.1 on an ephemeral port; {@link #getBaseUrl()} gives the base
 * URL ("http://127.0.0.1:port/") that the app's settings (UpdateInitializer) are pointed at.
 * Everything it answers comes from what it holds: the APK files placed in its folder, the device
 * infos, day-freeze records and files uploaded to it.
 * <p>
 * APK files are named {@code <package>-<versionCode>[-<versionName>].apk}; an optional
 * {@code <same name>.txt} beside it holds the release notes; a file named
 * {@code <same name>.force} marks the version as a forced update.
 * <p>
 * Endpoints:
 * <ul>
 * <li>POST getNewestFile {"fileName","filePackage"}: the newest APK of that package
 * ({status, msg, data{fileVersion, fileVersionName, fileUrl, fileSize (MB), ...}}).</li>
 * <li>GET files/&lt;name&gt;: the file itself (honours "Range: bytes=n-").</li>
 * <li>GET /?function=queryappdetailsbyprojectname&amp;projectName=&lt;package&gt;: the older check
 * ({errorCode, errorMessage, data{versioncode, apkdownloadlink, ...}}).</li>
 * <li>GET crm/forapp/appAutomaticUpgrade/&lt;imei&gt;/&lt;package&gt;: the agent check; code 3 until
 * the device has uploaded its info.</li>
 * <li>POST crm/forapp/uploadDeviceInfo: stores the device info.</li>
 * <li>POST listMeterNotReadDate {"meterNo"}: the last {@link #NOT_READ_DAYS} days (yyyyMMdd, before
 * today) for which no day-freeze value of that meter has been uploaded.</li>
 * <li>POST btDailyFrozen: stores the uploaded day-freeze values (the object's text field is the
 * meter number, its list holds the records, each with a yyyy-MM-dd date).</li>
 * <li>POST file/upload (multipart, part "file"): stores the file, answers its location.</li>
 * </ul>
 */
public class StubHttpServer {

    public static final int NOT_READ_DAYS = 30;
    private static final Pattern APK_NAME = Pattern.compile("(.+?)-(\\d+)(?:-(.+))?\\.apk");

    private final File mFolder;
    private HttpServer mServer;
    private volatile int mChunkDelayMs = 0;
    private final Map<String, Set<String>> mFrozenDates = new ConcurrentHashMap<>();
    private final List<String> mDailyFrozenBodies = new ArrayList<>();
    private final Map<String, String> mDeviceInfos = new ConcurrentHashMap<>();

    public StubHttpServer(File folder) {
        mFolder = folder;
        mFolder.mkdirs();
    }

    public StubHttpServer start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", this::handle);
        mServer.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        }));
        mServer.start();
        return this;
    }

    public void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    public File getFolder() {
        return mFolder;
    }

    /** Slows file downloads: the delay after each 8 KB written. */
    public void setChunkDelayMs(int delayMs) {
        mChunkDelayMs = delayMs;
    }

    /** The day-freeze bodies uploaded so far, as sent. */
    public synchronized List<String> getDailyFrozenBodies() {
        return new ArrayList<>(mDailyFrozenBodies);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] raw = ex.getRequestBody().readAllBytes();
            String body = new String(raw, StandardCharsets.UTF_8);
            if (path.startsWith("/files/")) {
                sendFile(ex, new File(mFolder, URLDecoder.decode(path.substring(7), "UTF-8")));
            } else if (path.endsWith("/getNewestFile")) {
                JsonObject req = new JsonParser().parse(body).getAsJsonObject();
                sendJson(ex, newestFile(text(req, "fileName"), text(req, "filePackage")));
            } else if (path.contains("/crm/forapp/appAutomaticUpgrade/")) {
                String[] parts = path.substring(path.indexOf("appAutomaticUpgrade/") + 20).split("/");
                sendJson(ex, agentCheck(parts[0], parts.length > 1 ? parts[1] : ""));
            } else if (path.endsWith("/crm/forapp/uploadDeviceInfo")) {
                mDeviceInfos.put(String.valueOf(text(new JsonParser().parse(body).getAsJsonObject(), "imei")), body);
                JsonObject res = new JsonObject();
                res.addProperty("errorCode", 0);
                res.addProperty("errorMessage", "");
                sendJson(ex, res);
            } else if ("queryappdetailsbyprojectname".equals(parseForm(ex.getRequestURI().getRawQuery()).get("function"))) {
                sendJson(ex, olderCheck(parseForm(ex.getRequestURI().getRawQuery()).get("projectName")));
            } else if (path.endsWith("/listMeterNotReadDate")) {
                String meterNo = text(new JsonParser().parse(body).getAsJsonObject(), "meterNo");
                sendJson(ex, envelope(200, "success", new Gson().toJsonTree(notReadDates(meterNo))));
            } else if (path.endsWith("/btDailyFrozen")) {
                storeDailyFrozen(body);
                sendJson(ex, envelope(200, "success", null));
            } else if (path.endsWith("/file/upload")) {
                sendJson(ex, storeUpload(ex.getRequestHeaders().getFirst("Content-Type"), new String(raw, StandardCharsets.ISO_8859_1)));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } catch (RuntimeException e) {
            byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(400, msg.length);
            ex.getResponseBody().write(msg);
        } finally {
            ex.close();
        }
    }

    /** The APK files of a package, newest version first. */
    private List<File> apks(String packageName) {
        List<File> list = new ArrayList<>();
        File[] files = mFolder.listFiles();
        if (files != null) {
            for (File f : files) {
                Matcher m = APK_NAME.matcher(f.getName());
                if (f.isFile() && m.matches() && m.group(1).equals(packageName)) {
                    list.add(f);
                }
            }
        }
        list.sort((a, b) -> Integer.compare(versionCode(b), versionCode(a)));
        return list;
    }

    private static Matcher nameOf(File apk) {
        Matcher m = APK_NAME.matcher(apk.getName());
        m.matches();
        return m;
    }

    private static int versionCode(File apk) {
        return Integer.parseInt(nameOf(apk).group(2));
    }

    private static String versionName(File apk) {
        String name = nameOf(apk).group(3);
        return name == null ? nameOf(apk).group(2) : name;
    }

    private String notes(File apk) throws IOException {
        File txt = new File(apk.getPath() + ".txt");
        return txt.isFile() ? new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8) : "";
    }

    private static int forced(File apk) {
        return new File(apk.getPath() + ".force").exists() ? 1 : 0;
    }

    private String fileUrl(File apk) {
        return getBaseUrl() + "files/" + apk.getName();
    }

    private static double sizeMb(File apk) {
        return apk.length() / 1024.0 / 1024.0;
    }

    private static String time(File apk, String pattern) {
        return new SimpleDateFormat(pattern).format(apk.lastModified());
    }

    private JsonObject newestFile(String appName, String packageName) throws IOException {
        List<File> apks = apks(packageName);
        if (apks.isEmpty()) {
            return envelope(404, "No file of " + packageName, null);
        }
        File apk = apks.get(0);
        JsonObject data = new JsonObject();
        data.addProperty("fileId", Math.abs(apk.getName().hashCode()));
        data.addProperty("fileName", appName);
        data.addProperty("filePackage", packageName);
        data.addProperty("fileVersion", String.valueOf(versionCode(apk)));
        data.addProperty("fileVersionName", versionName(apk));
        data.addProperty("fileUrl", fileUrl(apk));
        data.addProperty("fileSize", sizeMb(apk));
        data.addProperty("fileDesc", appName);
        data.addProperty("fileUpdateDesc", notes(apk));
        data.addProperty("createTime", time(apk, "yyyy-MM-dd HH:mm:ss"));
        data.addProperty("updateTime", time(apk, "yyyy-MM-dd HH:mm:ss"));
        data.addProperty("forceUpdating", forced(apk));
        return envelope(200, "success", data);
    }

    private JsonObject olderCheck(String packageName) throws IOException {
        JsonObject res = new JsonObject();
        List<File> apks = apks(packageName == null ? "" : packageName);
        if (apks.isEmpty()) {
            res.addProperty("errorCode", 2);
            res.addProperty("errorMessage", "No file of " + packageName);
            return res;
        }
        File apk = apks.get(0);
        JsonObject data = new JsonObject();
        data.addProperty("apkid", Math.abs(apk.getName().hashCode()));
        data.addProperty("appname", packageName);
        data.addProperty("projectname", packageName);
        data.addProperty("versioncode", versionCode(apk));
        data.addProperty("versionname", versionName(apk));
        data.addProperty("apkfilesize", sizeMb(apk));
        data.addProperty("apkdownloadlink", fileUrl(apk));
        data.addProperty("updatedate", time(apk, "yyyyMMddHHmmss"));
        data.addProperty("updatedescription", notes(apk));
        data.addProperty("forceupdating", forced(apk));
        res.addProperty("errorCode", 0);
        res.addProperty("errorMessage", "");
        res.add("data", data);
        return res;
    }

    private JsonObject agentCheck(String imei, String packageName) throws IOException {
        JsonObject res = new JsonObject();
        List<File> apks = apks(packageName);
        if (!mDeviceInfos.containsKey(imei)) {
            res.addProperty("errorCode", 3);
            res.addProperty("errorMessage", "Device " + imei + " is not registered");
        } else if (apks.isEmpty()) {
            res.addProperty("errorCode", 4);
            res.addProperty("errorMessage", "No file of " + packageName);
        } else {
            File apk = apks.get(0);
            JsonObject data = new JsonObject();
            data.addProperty("appID", Math.abs(apk.getName().hashCode()));
            data.addProperty("appName", packageName);
            data.addProperty("packageName", packageName);
            data.addProperty("versionCode", versionCode(apk));
            data.addProperty("versionName", versionName(apk));
            data.addProperty("apkFileSize", sizeMb(apk));
            data.addProperty("apkDownloadLink", fileUrl(apk));
            data.addProperty("updateDate", time(apk, "yyyyMMddHHmmss"));
            data.addProperty("updateDescription", notes(apk));
            data.addProperty("forceUpdating", forced(apk));
            res.addProperty("errorCode", 0);
            res.addProperty("errorMessage", "");
            res.add("data", data);
        }
        return res;
    }

    private List<String> notReadDates(String meterNo) {
        Set<String> done = mFrozenDates.getOrDefault(meterNo == null ? "" : meterNo, new LinkedHashSet<>());
        List<String> dates = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        for (int i = 0; i < NOT_READ_DAYS; i++) {
            day.add(Calendar.DAY_OF_MONTH, -1);
            String date = format.format(day.getTime());
            if (!done.contains(date)) {
                dates.add(date);
            }
        }
        return dates;
    }

    /** Takes the meter number from the body's text field and a date from each record of its list. */
    private synchronized void storeDailyFrozen(String body) {
        mDailyFrozenBodies.add(body);
        JsonObject obj = new JsonParser().parse(body).getAsJsonObject();
        String meterNo = null;
        JsonArray records = null;
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            if (e.getValue().isJsonArray()) {
                records = e.getValue().getAsJsonArray();
            } else if (e.getValue().isJsonPrimitive() && meterNo == null) {
                meterNo = e.getValue().getAsString();
            }
        }
        Set<String> done = mFrozenDates.computeIfAbsent(String.valueOf(meterNo), k -> ConcurrentHashMap.newKeySet());
        if (records != null) {
            for (JsonElement record : records) {
                for (Map.Entry<String, JsonElement> e : record.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().matches("\\d{4}-\\d{2}-\\d{2}")) {
                        done.add(e.getValue().getAsString().replace("-", ""));
                    }
                }
            }
        }
    }

    /** Stores the multipart part named "file" under uploads/ and answers its location. */
    private JsonObject storeUpload(String contentType, String body) throws IOException {
        JsonObject res = new JsonObject();
        String boundary = contentType == null ? null : contentType.replaceAll(".*boundary=", "");
        for (String part : boundary == null ? new String[0] : body.split("--" + Pattern.quote(boundary))) {
            Matcher m = Pattern.compile("name=\"file\"; filename=\"([^\"]*)\"").matcher(part);
            int start = part.indexOf("\r\n\r\n");
            if (m.find() && start >= 0) {
                byte[] content = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                File dir = new File(mFolder, "uploads");
                dir.mkdirs();
                File out = new File(dir, new File(m.group(1)).getName());
                try (OutputStream os = new FileOutputStream(out)) {
                    os.write(content);
                }
                res.addProperty("code", 0);
                res.addProperty("fileLocation", "uploads/" + out.getName());
                return res;
            }
        }
        res.addProperty("code", 1);
        res.addProperty("errors", "No file part");
        return res;
    }

    private void sendFile(HttpExchange ex, File file) throws IOException {
        if (!file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        long from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            // Only the start offset of the Range header is read. For "bytes=100-199" everything
            // from byte 100 to the end of the file is sent, unlike a standard HTTP range, which
            // would stop at byte 199. "bytes=0-" gets a plain 200 with no Content-Range.
            from = Long.parseLong(range.substring(6, range.indexOf('-')));
        }
        long length = file.length() - from;
        ex.getResponseHeaders().add("Content-Type", "application/vnd.android.package-archive");
        if (from > 0) {
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (file.length() - 1) + "/" + file.length());
        }
        ex.sendResponseHeaders(from > 0 ? 206 : 200, length);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
                if (mChunkDelayMs > 0) {
                    try {
                        Thread.sleep(mChunkDelayMs);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        } catch (IOException ignored) {
            // the client went away (a paused download)
        }
    }

    private static JsonObject envelope(int status, String msg, JsonElement data) {
        JsonObject res = new JsonObject();
        res.addProperty("status", status);
        res.addProperty("msg", msg);
        res.add("data", data);
        return res;
    }

    private static String text(JsonObject obj, String key) {
        return obj.has(key) && !obj.get(key).isJsonNull() ? obj.get(key).getAsString() : null;
    }

    private static Map<String, String> parseForm(String query) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void sendJson(HttpExchange ex, JsonObject json) throws IOException {
        byte[] bytes = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
