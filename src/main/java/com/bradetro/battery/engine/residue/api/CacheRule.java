package com.bradetro.battery.engine.residue.api;

/**
 * One residue rule: a junk folder an app leaves on storage, relative to the storage root.
 */
public class CacheRule {
    private final String appName;
    private final String pkgName;
    private final String junkName;
    private final String filePath;
    private final String rootPath;

    public CacheRule(String appName, String pkgName, String junkName, String filePath, String rootPath) {
        this.appName = appName;
        this.pkgName = pkgName;
        this.junkName = junkName;
        this.filePath = filePath;
        this.rootPath = rootPath;
    }

    /**
     * The folder relative to the storage root: the rule's root path, if any, then its file path.
     */
    public String getPath() {
        return rootPath == null ? filePath : rootPath + filePath;
    }

    public String getPackageName() {
        return pkgName;
    }
}
