package com.google.android.exoplayer2.upstream.cache;

/**
 * Stand-in for ExoPlayer's LeastRecentlyUsedCacheEvictor (see Cache): holds the size limit.
 */
public class LeastRecentlyUsedCacheEvictor implements CacheEvictor {
    private final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }
}
