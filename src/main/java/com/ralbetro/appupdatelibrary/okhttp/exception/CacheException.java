/*
 * Checked exception for cache lookups, with two factories that put the cache key into fixed
 * messages.
 */
package com.ralbetro.appupdatelibrary.okhttp.exception;

public class CacheException extends Exception {

    private static final long serialVersionUID = 845628123701073013L;

    /**
     * 根据key没有获取到缓存，或缓存已过期
     */
    public static CacheException NON_OR_EXPIRE(String key) {
        return new CacheException("cacheKey = "
                + key
                + " ,can't find cache by cacheKey, or cache has expired!");
    }

    /**
     * 服务器返回304，再次判断缓存是否存在
     */
    public static CacheException NON_AND_304(String key) {
        return new CacheException("the http response code is 304, but the cache with cacheKey = "
                + key
                + " is null or expired!");
    }

    /**
     * Both factories build through this constructor; callers may also pass their own message.
     */
    public CacheException(String detailMessage) {
        super(detailMessage);
    }
}
