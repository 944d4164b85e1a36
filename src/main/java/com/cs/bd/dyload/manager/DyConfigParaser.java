package com.cs.bd.dyload.manager;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.bradetro.battery.util.LogUtil;
import com.cs.bd.dyload.util.DyloadUtil;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the xml resource dyloadconfig into a map keyed by plugin package name. With configCheck
 * set, a plugin is kept only if one of its load_process entries names the current process.
 */
public class DyConfigParaser {
    public static ConcurrentHashMap<String, PluginConfig> parse(Context context, boolean configCheck) {
        ConcurrentHashMap<String, PluginConfig> plugins = new ConcurrentHashMap<>();
        final String mainProcess = context.getApplicationContext().getPackageName();
        final String currentProcess = DyloadUtil.getProcessName(context);
        final Resources resources = context.getResources();
        // getIdentifier returns 0 when the resource is missing; getXml then throws
        // Resources.NotFoundException out of parse.
        final int dyloadconfig = resources.getIdentifier("dyloadconfig", "xml", context.getPackageName());
        XmlResourceParser xmlParser = context.getResources().getXml(dyloadconfig);
        PluginConfig currentConfig = null;
        boolean needConfig = false;
        try {
            while (xmlParser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (xmlParser.getEventType() == XmlResourceParser.START_TAG) {
                    String name = xmlParser.getName();
                    LogUtil.d(DyConfigParaser.TAG, "[DyConfigParaser#parse] tag start, tagName=" + name);
                    if ("plugin".equals(name)) {
                        currentConfig = new PluginConfig();
                        // Reset for each plugin so a process match in an earlier plugin does not
                        // carry over.
                        needConfig = false;

                        String pkgname = xmlParser.getAttributeValue(null, "pkgname");
                        String entrance_class = xmlParser.getAttributeValue(null, "entrance_class");
                        String assets_file_name = xmlParser.getAttributeValue(null, "assets_file_name");
                        String inner_plugin_version = xmlParser.getAttributeValue(null, "inner_plugin_version");
                        String target_interface_version = xmlParser.getAttributeValue(null, "target_interface_version");
                        String min_interface_version = xmlParser.getAttributeValue(null, "min_interface_version");
                        String autoload_priority = xmlParser.getAttributeValue(null, "autoload_priority");
                        String isLoadSo = xmlParser.getAttributeValue(null, "load_so_lib");

                        currentConfig.setEntranceClassName(entrance_class);
                        currentConfig.setPluginPkgName(pkgname);
                        currentConfig.setPluginFileNameInAssets(assets_file_name);
                        // inner_plugin_version is optional: a missing or non-numeric value leaves
                        // the default.
                        try {
                            currentConfig.setInnerPluginVersion(Integer.parseInt(inner_plugin_version));
                        } catch (NumberFormatException e) {
                        }
                        // Both interface versions are required. A missing or non-numeric value
                        // throws NumberFormatException, which the catches below do not handle.
                        currentConfig.setTargetInterfaceVersion(Integer.parseInt(target_interface_version));
                        currentConfig.setMinInterfaceVersion(Integer.parseInt(min_interface_version));
                        // An absent priority becomes -1; a non-numeric one throws.
                        currentConfig.setAutoLoadPriority(autoload_priority == null ? -1 : Integer.parseInt(autoload_priority));
                        // Native libraries are loaded unless the attribute is exactly "false".
                        if ("false".equals(isLoadSo)) {
                            currentConfig.setIsLoadSoLib(false);
                        } else {
                            currentConfig.setIsLoadSoLib(true);
                        }
                    } else if ("activity_map".equals(name)) {
                        // activity_map and load_process outside a plugin are ignored.
                        if (currentConfig != null) {

                            String proxy = xmlParser.getAttributeValue(null, "proxy");
                            String target = xmlParser.getAttributeValue(null, "target");

                            currentConfig.addActivityMap(target, proxy);
                        }
                    } else if ("load_process".equals(name)) {
                        if (currentConfig != null) {

                            String mAutoLoad = xmlParser.getAttributeValue(null, "auto_load");
                            String mHotUpdate = xmlParser.getAttributeValue(null, "hot_update");
                            LogUtil.i(DyConfigParaser.TAG, "[DyConfigParaser#parse] " + mAutoLoad + "," + mHotUpdate);
                            // nextText moves the parser to the closing tag. "main_process" maps to
                            // the package name, and ":push" becomes package + ":push".
                            String process = xmlParser.nextText().replace("\n", "");
                            if ("main_process".equals(process)) {
                                process = mainProcess;
                            } else if (process.startsWith(":")) {
                                process = mainProcess + process;
                            }
                            // A plugin may list several processes. Any match marks it needed, and
                            // each match overwrites the auto-load and hot-update flags.
                            if (currentProcess != null && currentProcess.equals(process)) {
                                needConfig = true;
                                // Boolean.valueOf is true only for "true" in any case; an absent
                                // attribute gives false.
                                currentConfig.setAutoLoad(Boolean.valueOf(mAutoLoad));
                                currentConfig.setHotUpdate(Boolean.valueOf(mHotUpdate));
                            }
                        }
                    }
                } else if (xmlParser.getEventType() == XmlResourceParser.END_TAG) {
                    String name = xmlParser.getName();
                    LogUtil.d(DyConfigParaser.TAG, "[DyConfigParaser#parse]  tag end, tagName=" + name);
                    if ("plugin".equals(name)) {
                        // A plugin that is not kept stays in currentConfig until the next plugin
                        // tag replaces it. A repeated package name replaces the earlier entry.
                        if (currentConfig != null && (needConfig || !configCheck)) {
                            LogUtil.d(DyConfigParaser.TAG, "[DyConfigParaser#parse] add pluginConfig-->" + currentConfig);
                            currentConfig.verify();
                            plugins.put(currentConfig.mPluginPkgName, currentConfig);
                            currentConfig = null;
                            needConfig = false;
                        }
                    }
                }

                xmlParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        LogUtil.d(DyConfigParaser.TAG, "[DyConfigParaser#parse] plugin-size:" + plugins.size());
        return plugins;
    }

    private static final String TAG = "DyConfigParaser";
}
