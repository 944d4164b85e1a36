/*
 * Helpers for an accessibility-driven boost flow: checking whether BoostAccessibilityService is
 * enabled, sending the user to system accessibility or app-detail screens, and finding nodes in
 * another app's window. On some Android versions it opens the Settings app straight at the
 * service's toggle fragment. Before doing so it probes the Settings APK through a DexClassLoader
 * to see whether that fragment class exists and is allowed. The node finders search a source node
 * by text or view id and return the first match, passing the other nodes they obtain to the
 * BoostSession through track or trackAll. The list variants try each candidate in order and stop
 * at the first hit.
 */
package com.bradetro.battery.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;

import com.bradetro.battery.engine.deepclean.BoostAccessibilityService;
import com.bradetro.battery.engine.deepclean.BoostSession;
import com.tool.powercleanx.R;

import dalvik.system.DexClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AccessibilityUtils {
    /**
     * 根据资源名获取指定包中的字符串资源
     */
    public static List<String> getStringResources(Context context, List<String> stringResNames, String packageName) {
        // Returns an empty list when the package context can't be created. Names that don't
        // resolve, or that resolve to empty strings, are skipped, so the result can be shorter
        // than stringResNames while still following its order.
        List<String> stringList = new ArrayList<>();
        // Switches to packageName's own resources, so identifiers are looked up in that package's
        // resource table rather than this app's.
        context = getPackageContext(context, packageName);
        if (context == null) {
            return stringList;
        }

        try {
            Resources resources = context.getResources();
            for (String resName : stringResNames) {
                String string = getStringByName(resources, resName, packageName);
                if (!TextUtils.isEmpty(string)) {
                    stringList.add(string);
                }
            }
        } catch (Exception ex) {
            // A failure partway through the loop keeps the strings gathered before it.
            ex.printStackTrace();
        }

        return stringList;
    }


    private static String getStringByName(Resources resources, String resName, String packageName) throws Resources.NotFoundException {
        String string = null;

        // getIdentifier returns 0 when packageName has no string named resName, so the id > 0 test
        // turns a missing name into null instead of a NotFoundException.
        int id = resources.getIdentifier(resName, "string", packageName);
        if (id > 0) {
            string = resources.getString(id);
        }

        return string;
    }

    /**
     * Returns the given context unchanged when packageName is this app. Otherwise it returns a
     * context for packageName created with CONTEXT_IGNORE_SECURITY, or null when that context
     * can't be created, for example when the package is not installed.
     */
    private static Context getPackageContext(Context context, String packageName) {
        // Create a context for the specified package
        if (!context.getPackageName().equals(packageName)) {
            try {
                context = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
            } catch (Exception ex) {
                context = null;
                ex.printStackTrace();
            }
        }

        return context;
    }

    /**
     * Returns true when the service appears in AccessibilityManager's enabled list, matched by
     * class name. Otherwise it falls back to the ENABLED_ACCESSIBILITY_SERVICES secure setting, a
     * colon-separated list of component entries.
     */
    @SuppressLint("NewApi")
    public static boolean isAccessibilityServiceEnabled(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        final String serviceName = BoostAccessibilityService.class.getName();
        // Only services that declare visual feedback are listed here, which is why the secure
        // setting is also checked.
        List<AccessibilityServiceInfo> enabledServices = accessibilityManager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_VISUAL);
        if (enabledServices != null && !enabledServices.isEmpty()) {
            for (AccessibilityServiceInfo eServiceInfo : enabledServices) {
                ResolveInfo resolveInfo = eServiceInfo.getResolveInfo();
                if (resolveInfo != null && serviceName.equals(resolveInfo.serviceInfo.name)) {
                    return true;
                }
            }
        }

        boolean check = false;
        // The entry is this package, a slash, and the full class name, e.g.
        // "a.b/com.bradetro.battery.engine.deepclean.BoostAccessibilityService"; each setting
        // entry is compared to it ignoring case.
        String service = context.getPackageName() + "/" + serviceName;
        final String settingValue = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (settingValue != null) {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            splitter.setString(settingValue);
            while (splitter.hasNext()) {
                String componentName = splitter.next();
                if (componentName.equalsIgnoreCase(service)) {
                    return true;
                }
            }
        }
        return check;
    }

    /**
     * Returns false only when no activity handles the accessibility settings action.
     */
    public static boolean openAccessibilitySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            LogUtil.error("AccessibilityUtils", e.toString());
        }
        return false;
    }

    @SuppressLint("InlinedApi")
    public static void openAppDetailSettings(Context context, String pkgName) {
        Intent appDetailIntent = new Intent();
        if (BatteryInfoUtil.IS_GINGERBREAD) {
            appDetailIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The app-details screen is addressed by a "package:" URI, e.g. "package:a.b".
            appDetailIntent.setData(Uri.parse("package:" + pkgName));
        }
        appDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        appDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        appDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        appDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        appDetailIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        // From a non-Activity context the details screen is also started in a cleared task.
        if (!(context instanceof Activity)) {
            appDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // Failures are only logged; the caller gets no result either way.
        try {
            context.startActivity(appDetailIntent);
            LogUtil.info("AccessibilityUtils", "open detail activity successfully");
        } catch (ActivityNotFoundException e) {
            LogUtil.error("AccessibilityUtils", e.toString());
        } catch (Exception e) {
            LogUtil.error("AccessibilityUtils", e.toString());
        }
    }

    /**
     * Chooses the fragment class from the version flags. ICS up to before Lollipop uses the nested
     * AccessibilitySettings class. Lollipop up to before Marshmallow opens a fragment only if
     * isValidFragment allows it and one of two class names loads from Settings. Remaining
     * Lollipop-or-later cases before Nougat open the accessibility-package class only on
     * isSupportedDevice devices. Returns false when no branch opens a screen.
     */
    public static boolean openAccessibilityFragment(Context context) {
        if (BatteryInfoUtil.IS_ICS && (!BatteryInfoUtil.IS_LOLLIPOP)) {
            return openServiceSettingsFragment(context,
                    "com.android.settings.AccessibilitySettings$ToggleAccessibilityServicePreferenceFragment");
        } else if (BatteryInfoUtil.IS_LOLLIPOP && (!BatteryInfoUtil.IS_MARSHMALLOW)) {
            if (isValidFragment(context)) {
                // The accessibility-package class is tried before the nested AccessibilitySettings
                // class.
                if (canLoadClass(context, "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment")) {
                    return openServiceSettingsFragment(context,
                            "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment");
                } else if (canLoadClass(context,
                        "com.android.settings.AccessibilitySettings$ToggleAccessibilityServicePreferenceFragment")) {
                    return openServiceSettingsFragment(context,
                            "com.android.settings.AccessibilitySettings$ToggleAccessibilityServicePreferenceFragment");
                }
            }
        } else if (BatteryInfoUtil.isSupportedDevice() && BatteryInfoUtil.IS_LOLLIPOP && (!BatteryInfoUtil.IS_NOUGAT)) {
            return openServiceSettingsFragment(context,
                    "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment");
        }
        return false;
    }


    /**
     * 通过系统设置的类加载器，检查设置界面是否允许显示无障碍服务的 fragment
     */
    @SuppressLint("NewApi")
    public static boolean isValidFragment(Context context) {
        try {
            // Loads code from the Settings APK's sourceDir, with optimized output in this app's
            // private "dex" dir and this app's class loader as parent. A null PackageInfo throws
            // here and ends in the generic catch, giving false.
            final PackageInfo packageInfo = getPackageInfo2(context, "com.android.settings");
            String dexPath = packageInfo.applicationInfo.sourceDir;
            String nativeLibraryDir = packageInfo.applicationInfo.nativeLibraryDir;
            String dexOutputDir = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
            DexClassLoader dexClassLoader = new DexClassLoader(dexPath, dexOutputDir, nativeLibraryDir, context
                    .getClass()
                    .getClassLoader());
            Class clazz = dexClassLoader.loadClass("com.android.settings.Settings");

            // Settings is instantiated because isValidFragment is called as an instance method;
            // setAccessible lets the reflective call reach it even if it is not public.
            Object instance = clazz.newInstance();

            Method method = clazz.getDeclaredMethod("isValidFragment", String.class);
            method.setAccessible(true);
            return (Boolean) method.invoke(instance,
                    "com.android.settings.accessibility.ToggleAccessibilityServicePreferenceFragment");
        } catch (ClassNotFoundException exp) {
            exp.printStackTrace();

        } catch (InstantiationException exp) {
            exp.printStackTrace();

        } catch (IllegalAccessException exp) {
            exp.printStackTrace();

        } catch (NoSuchMethodException e) {
            // A missing isValidFragment method is treated as permission and returns true; every
            // other failure, including Errors from class loading, returns false.
            e.printStackTrace();
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();

        } catch (InvocationTargetException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        } catch (Error e) {
            e.printStackTrace();

        }
        return false;
    }

    @SuppressLint("NewApi")
    private static boolean canLoadClass(Context context, String className) {
        try {
            // Uses the same loader setup as isValidFragment, but the class is only loaded, not
            // instantiated, so true just means the name exists in the Settings APK. A null
            // PackageInfo or any Error gives false.
            final PackageInfo packageInfo = getPackageInfo2(context, "com.android.settings");
            String dexPath = packageInfo.applicationInfo.sourceDir;
            String nativeLibraryDir = packageInfo.applicationInfo.nativeLibraryDir;
            String dexOutputDir = context.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath();
            DexClassLoader dexClassLoader = new DexClassLoader(dexPath, dexOutputDir, nativeLibraryDir, context
                    .getClass()
                    .getClassLoader());
            dexClassLoader.loadClass(className);
            return true;
        } catch (ClassNotFoundException exp) {
            exp.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        } catch (Error e) {
            e.printStackTrace();

        }
        return false;
    }

    @SuppressLint("NewApi")
    private static boolean openServiceSettingsFragment(Context context, String className) {
        Resources resources = context.getApplicationContext().getResources();
        ComponentName cn = new ComponentName(context, BoostAccessibilityService.class);
        Bundle bundle = new Bundle();
        String componentNameString = cn.flattenToString();

        // The arguments identify the service by its flattened ComponentName ("package/class")
        // under several keys, show the app name as title and accessibility_description as summary,
        // and start unchecked.
        bundle.putString("preference_key", componentNameString);
        bundle.putBoolean("checked", false);

        bundle.putString("title", resources.getString(R.string.app_name));

        bundle.putString("summary", resources.getString(R.string.accessibility_description));

        //  Settings link
        final String settingsComponentName = "";
        if (!TextUtils.isEmpty(settingsComponentName)) {
            bundle.putString("settings_title", resources.getString(R.string.app_name));
            final ComponentName componentName = new ComponentName(context, settingsComponentName);
            bundle.putString("settings_component_name", componentName.flattenToString());
        }

        bundle.putString("service_component_name", componentNameString);
        bundle.putParcelable("component_name", cn);
        final Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings");
        intent.setAction(Intent.ACTION_MAIN);
        // NEW_TASK together with CLEAR_TASK starts Settings in a fresh task, which is also kept
        // out of recents.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(":android:show_fragment", className);
        intent.putExtra(":android:show_fragment_args", bundle);

        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.error("AccessibilityUtils", e.toString());
            return false;
        }
    }

    /**
     * 根据包名获取应用信息，获取失败时返回 null
     */
    public static PackageInfo getPackageInfo2(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            // Any exception, including the one for a package that is not installed, yields null,
            // so callers must handle null.
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }


    /**
     * 根据应用名获取强制停止的结点
     */
    public static AccessibilityNodeInfo findForceStopNode(
            AccessibilityNodeInfo sourceNode, String appName, BoostSession boostSession) {
        // Finds the first node whose text matches appName, then picks one of its parent's children
        // by position. Returns null when the name is empty, the source is null, nothing matches,
        // the match has no parent, or the chosen index is out of range.
        if (TextUtils.isEmpty(appName)) {
            LogUtil.debug("PowerCleanerX", "findForceStopNodeByAppName app name is null");
            return null;
        }

        if (sourceNode == null) {
            LogUtil.debug("PowerCleanerX", "findForceStopNodeByAppName sourceNode is null");
            return null;
        }

        boostSession.track(sourceNode);
        List<AccessibilityNodeInfo> appNameNodeList = sourceNode.findAccessibilityNodeInfosByText(appName);
        if (appNameNodeList != null && !appNameNodeList.isEmpty()) {
            boostSession.trackAll(appNameNodeList);
        } else {
            LogUtil.debug("PowerCleanerX", "find force node appNameNodeList is null or empty");
            return null;
        }

        int childNodeIndex = 0;
        final AccessibilityNodeInfo appNameNode = appNameNodeList.get(childNodeIndex);

        final AccessibilityNodeInfo parentNode = appNameNode.getParent();
        if (parentNode == null) {
            return null;
        }

        boostSession.track(parentNode);

        LogUtil.debug("PowerCleanerX", "appname appNameNode parentNode child count " + parentNode.getChildCount());

        // Every child of the parent is passed to the session's track before the search.
        for (int m = 0; m < parentNode.getChildCount(); m++) {
            boostSession.track(parentNode.getChild(m));
        }

        // Below Marshmallow the limit is 2 on vivo or OnePlus and 3 otherwise, and it counts
        // children that have text. From Marshmallow on, the last child's index is used directly.
        final int childNodeIndexLimit = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ? getChildIndexLimit()
                : parentNode.getChildCount() - 1;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Walks the children and counts those with non-null text. When the count reaches the
            // limit, that child's index is used; otherwise the total text count is used. E.g. with
            // limit 3 and children [text, null, text, text], the counts reach 3 at j=3, giving
            // index 3. With children [text, null, text, null], the count stays at 2, giving index
            // 2.
            int textChildCount = 0;
            boolean limitReached = false;
            int j = 0;
            while (j < parentNode.getChildCount()) {
                if (parentNode.getChild(j) == null || parentNode.getChild(j).getText() == null) {
                    j++;
                } else {
                    LogUtil.info("sh", "findForceStopNodeByAppName: " + parentNode.getChild(j).getText());
                    textChildCount++;
                    if (textChildCount == childNodeIndexLimit) {
                        limitReached = true;
                        break;
                    }
                    j++;
                }
            }
            // 达到上限时取当前下标，否则取带文本的子结点个数
            childNodeIndex = limitReached ? j : textChildCount;
        } else {
            childNodeIndex = childNodeIndexLimit;
        }
        // An index at or past the child count yields null.
        final AccessibilityNodeInfo child = childNodeIndex < parentNode.getChildCount()
                ? parentNode.getChild(childNodeIndex) : null;
        if (child != null) {
            if (child.getText() != null) {
                LogUtil.debug("PowerCleanerX", "appname appNameNode parentNode child text " + child.getText().toString
                        ());
            }
            LogUtil.debug("PowerCleanerX", " childNode class name = " + child.getClassName());
        } else {
            LogUtil.debug("PowerCleanerX", "find force appNameNode child appNameNode fail");
        }
        return child;
    }

    private static int getChildIndexLimit() {
        if (Build.BRAND.equalsIgnoreCase("vivo") || Build.BRAND.equalsIgnoreCase("ONEPLUS")) return 2;

        return 3;
    }


    /**
     * 根据id获取结点
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static AccessibilityNodeInfo findNodeByViewId(
            AccessibilityNodeInfo sourceNode, String resId, BoostSession boostSession) {
        // Returns the first node with view id resId, or null.
        if (sourceNode == null) {
            return null;
        }

        List<AccessibilityNodeInfo> nodeInfos = null;
        try {
            // Any exception from the id search is treated as no match.
            nodeInfos = sourceNode.findAccessibilityNodeInfosByViewId(resId);
        } catch (Exception e) {
            // 查找失败时按未找到处理
        }

        // The source node is tracked even when nothing is found.
        boostSession.track(sourceNode);
        LogUtil.debug("AccessibilityUtils", "findAccessibilityNodeInfoByViewId-> nodeInfos.size():"
                + (nodeInfos == null ? 0 : nodeInfos.size()) + ", " + resId);
        if (nodeInfos == null || nodeInfos.size() == 0) {
            return null;
        }

        // The returned first match is not tracked here; the remaining matches are tracked.
        AccessibilityNodeInfo targetNodeInfo = nodeInfos.remove(0);
        LogUtil.debug("AccessibilityUtils", "findAccessibilityNodeInfoByViewId-> target:" + targetNodeInfo);
        for (AccessibilityNodeInfo nodeInfo : nodeInfos) {
            boostSession.track(nodeInfo);
            LogUtil.debug("AccessibilityUtils", "findAccessibilityNodeInfoByViewId-> nodeInfo:" + nodeInfo);
        }
        return targetNodeInfo;
    }

    /**
     * 根据一组id获取第一个找到的结点
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static AccessibilityNodeInfo findNodeByViewIds(
            AccessibilityNodeInfo sourceNode, List<String> resIds, BoostSession session) {
        if (sourceNode == null) {
            return null;
        }

        AccessibilityNodeInfo accessibilityNode = null;
        // Ids are tried in list order. Each miss still runs findNodeByViewId, which tracks
        // sourceNode again.
        for (String resId : resIds) {
            AccessibilityNodeInfo findNode = findNodeByViewId(sourceNode, resId, session);
            if (findNode != null) {
                accessibilityNode = findNode;
                break;
            }
        }

        return accessibilityNode;
    }

    /**
     * 根据文本获取结点
     */
    @SuppressLint("NewApi")
    public static AccessibilityNodeInfo findNodeByText(
            AccessibilityNodeInfo sourceNode, String text, BoostSession session) {
        if (sourceNode == null) {
            return null;
        }

        // The platform search matches text case-insensitively as a substring.
        List<AccessibilityNodeInfo> nodeInfos = sourceNode.findAccessibilityNodeInfosByText(text);
        LogUtil.debug("AccessibilityUtils", "findAccessibilityNodeInfoByText-> nodeInfos.size():" + nodeInfos.size() +
                ", " + text);

        session.track(sourceNode);
        if (nodeInfos == null || nodeInfos.size() == 0) {
            return null;
        }

        // The returned first match is left untracked; the other matches go to the session.
        AccessibilityNodeInfo targetNodeInfo = nodeInfos.remove(0);
        LogUtil.debug("AccessibilityUtils", "findAccessibilityNodeInfoByText-> target:" + targetNodeInfo);
        for (AccessibilityNodeInfo nodeInfo : nodeInfos) {
            session.track(nodeInfo);
            LogUtil.debug("AccessibilityUtils", "findAccessibilityNodeInfoByText-> nodeInfo:" + nodeInfo);
        }
        return targetNodeInfo;
    }

    /**
     * 根据一组文本获取第一个找到的结点
     */
    @SuppressLint("NewApi")
    public static AccessibilityNodeInfo findNodeByTexts(
            AccessibilityNodeInfo sourceNode, List<String> texts, BoostSession session) {
        if (sourceNode == null) {
            return null;
        }

        AccessibilityNodeInfo accessibilityNode = null;
        // Texts are tried in list order, stopping at the first one that finds a node.
        for (String text : texts) {
            AccessibilityNodeInfo findNode = findNodeByText(sourceNode, text, session);
            if (findNode != null) {
                accessibilityNode = findNode;
                break;
            }
        }

        return accessibilityNode;
    }
}
