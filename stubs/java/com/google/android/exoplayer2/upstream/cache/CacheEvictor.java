package com.google.android.exoplayer2.upstream.cache;

/**
 * Stand-in for ExoPlayer's CacheEvictor (see Cache).
 */
public interface CacheEvictor {
}
