/*
 * A DexClassLoader whose only addition is a package name, used to label it in toString.
 */
package com.cs.bd.dyload.core;

import dalvik.system.DexClassLoader;

/**
 * The class loader of one plugin, named by the plugin's package.
 */
public class DyClassLoader extends DexClassLoader {

    private String mPkgName;

    public DyClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }

    public void setPkgName(String pkgName) {
        mPkgName = pkgName;
    }

    @Override
    public String toString() {
        // Before setPkgName is called, the label reads null.
        return "DyClassLoader[" + mPkgName + "]";
    }
}
