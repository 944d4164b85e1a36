/*
 * Holds one junk-path rule read from JSON: the owning app and package, the junk's file and root
 * paths, and its name and type.
 */
package com.bradetro.battery.entity.model.optimize;

/**
 * One junk path rule as read from JSON: the app, the path of the junk and what kind it is.
 */
public class JunkFileInfoBean {
    private String appName;
    private String filePath;
    private String garbageName;
    private String garbagetype;
    private String packageName;
    private String rootPath;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
