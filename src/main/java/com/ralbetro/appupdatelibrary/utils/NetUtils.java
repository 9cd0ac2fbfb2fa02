/*
 * Extracts the parts of a URL with java.net.URL and returns "" or 0 when the text cannot be
 * parsed. buildDownloadUrl picks a base address by whether the app context is debuggable and
 * appends the matching API path from getEnv.
 */
package com.ralbetro.appupdatelibrary.utils;

import com.ralbetro.appupdatelibrary.UpdateInitializer;

import java.net.URL;

public class NetUtils {

    public static final int FILE_PORT = 2456;

    public static String getHost(String url) {
        URL paths = getPaths(url);
        if(paths == null){
            return "";
        }
        return paths.getHost();
    }

    public static int getPort(String url) {
        URL paths = getPaths(url);
        if(paths == null){
            return 0;
        }
        // URL.getPort returns -1 when the URL has no explicit port, which differs from the 0
        // returned for unparseable input.
        return paths.getPort();
    }

    public static String getPath(String url) {
        URL paths = getPaths(url);
        if(paths == null){
            return "";
        }
        String path = paths.getPath();
        if(StringUtils.isBlank(path)){
            return "";
        }
        if(path.startsWith("/")){
            path = path.substring(1);
        }
        return path;
    }

    public static String getProtocol(String url) {
        URL paths =  getPaths(url);
        if(paths == null){
            return "";
        }
        return paths.getProtocol();
    }

    private static URL getPaths(String url) {
        try {
            return new URL(url);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isValid(String url) {
        return getPaths(url) != null;
    }

    public static String buildDownloadUrl(String originUrl) {
        if(DeviceUtils.isDebuggable(UpdateInitializer.getInstance().getContext())){
            return getProtocol(originUrl) + "://" + getHost(originUrl) + ":80" + getEnv();
        }else{
            return "https://www.appserver.example"+ getEnv();
        }
    }

    private static String getEnv() {
        if(DeviceUtils.isDebuggable(UpdateInitializer.getInstance().getContext())){
            return "/dev-api";
        }else{
            return "/prod-api";
        }
    }

}
