package com.google.android.exoplayer2.upstream.cache;

/**
 * Stand-in for ExoPlayer's media cache interface (com.google.android.exoplayer2.upstream.cache):
 * plain, only the type the app holds.
 */
public interface Cache {
}
