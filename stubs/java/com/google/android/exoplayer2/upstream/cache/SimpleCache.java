package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for ExoPlayer's SimpleCache (see Cache). Like the real one it creates its directory and
 * refuses a second instance on a directory already in use; it stores nothing.
 */
public class SimpleCache implements Cache {
    /**
     * No release() here, unlike ExoPlayer's SimpleCache, so a folder stays locked for the rest of
     * the process.
     */
    private static final Set<String> lockedDirs = new HashSet<>();

    private final File cacheDir;
    private final CacheEvictor evictor;

    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        synchronized (lockedDirs) {
            if (!lockedDirs.add(cacheDir.getAbsolutePath())) {
                throw new IllegalStateException("Another SimpleCache instance uses the folder: " + cacheDir);
            }
        }
        cacheDir.mkdirs();
        this.cacheDir = cacheDir;
        this.evictor = evictor;
    }
}
