/*
 * Drives the app on Robolectric from a list of text steps. main puts the arguments into a system
 * property, runs the single test through JUnitCore and exits with 0 or 1. The test reads each
 * step, changes the phone's state or acts on the top screen, then calls settle. settle drains the
 * main looper, runs started services, and opens or closes activities until the stack stops
 * changing. screens is the activity stack with the topmost entry last, and extras, started,
 * running and services carry state between steps. The nested shadows named in @Config replace
 * ActivityManager and WallpaperManager for the whole run.
 */
package com.bradetro.battery;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start. Robolectric is the phone: the app starts as its manifest says, then the steps given
 * on the command line run in order, the main looper and the clock running between them.
 * <pre>
 *   extra:NAME=VALUE   an extra for the next open or broadcast (int, long, boolean or string)
 *   app:PACKAGE=MIN    installs that app, running, with MIN minutes in the foreground today, left
 *                      just now
 *   open:CLASS         opens that activity (with no open or broadcast, the manifest's launcher)
 *   broadcast:ACTION   sends that broadcast to the app; a receiver class name sends it to that one;
 *                      android.intent.action.BATTERY_CHANGED is sent sticky, as the system does
 *                      android.net.conn.CONNECTIVITY_CHANGE first makes the network of its extra
 *                      networkType (default 1, Wi-Fi) the active one
 *   tap:ID             clicks the view with that id name, in the shown dialog or the top screen
 *   network:on|off     the phone's connection comes or goes (Wi-Fi), with the system's broadcast
 *   front:PACKAGE      the user brings that app to the front (a usage event, as the system logs it)
 *   longtap:ID         long-presses that view
 *   type:ID=TEXT       puts that text in the text field with that id name
 *   back               presses back on the top screen
 *   allow, deny        answers the permission request of the top screen, as the system's dialog
 *   file:PATH=BYTES    writes a file of that size at PATH on the phone's storage
 *   install:PACKAGE    installs an app with that package name; uninstall:PACKAGE removes it and
 *                      sends the system's package-removed broadcast
 *   run:PACKAGE        that app (installed if need be) has a running process
 *   wait:SECONDS       lets the clock run
 *   views              prints the shown views (also done at the end)
 *   png:PATH           writes the screen, 480x800, as a PNG
 * </pre>
 * Activities the app starts are opened on top, finished ones are closed, and results go back to
 * the screen that asked for them. The system's live-wallpaper picker sets the wallpaper the app
 * names. Services the app starts run, and stop when it stops them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp", shadows = {Launcher.PhoneActivityManager.class, Launcher.PhoneWallpaperManager.class})
public class Launcher {
    // The size drawScreen draws at, the same numbers as the screen qualifiers in @Config.
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;

    public static void main(String[] args) {
        // The steps travel in a property because JUnitCore builds the test instance itself; an
        // argument that contains a newline becomes two steps.
        System.setProperty("launcher.steps", String.join("\n", args));
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when the test passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The phone's ActivityManager: each call of getRunningAppProcesses gets its own copy of the running apps. */
    @Implements(ActivityManager.class)
    public static class PhoneActivityManager extends ShadowActivityManager {
        @Implementation
        @Override
        protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
            // A caller that changes the returned list never changes the shadow's own list.
            List<ActivityManager.RunningAppProcessInfo> processes = super.getRunningAppProcesses();
            return processes == null ? null : new ArrayList<>(processes);
        }
    }

    /**
     * The phone's WallpaperManager, with the live wallpaper the picker set. Robolectric's own shadow
     * of it names a class that SDK 35 lacks, and fails to load.
     */
    @Implements(WallpaperManager.class)
    public static class PhoneWallpaperManager {
        /**
         * Static so the shadow instance sees what pickWallpaper set; it stays null, meaning no
         * live wallpaper, until the picker runs.
         */
        static WallpaperInfo wallpaper;

        @Implementation
        protected WallpaperInfo getWallpaperInfo() {
            return wallpaper;
        }
    }

    /** An open screen, the intent it came with and the request code its opener gave. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        /**
         * -1 for a screen opened without a request; close hands a result back only when this is 0
         * or more.
         */
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    // The activity stack: index 0 is the bottom, and the last entry is on top and is the one steps
    // act on.
    private final List<Screen> screens = new ArrayList<>();
    // Processes added by run steps; the whole list is set on the ActivityManager shadow after each
    // addition.
    private final List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
    private Application app;
    // Filled by extra steps and emptied by the next open or broadcast, which attaches it to its
    // intent.
    private Bundle extras = new Bundle();
    // False until an open, or a broadcast other than battery or connectivity; the first step that
    // acts on a screen opens the launcher activity if it is still false.
    private boolean started;
    // The toast last printed, compared by identity so each new toast prints once.
    private Toast lastToast;

    @Test
    public void run() throws Exception {
        // Frames come only as the clock runs, one each 16 ms, as on a phone.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // The phone's storage is there, as on a phone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        // The phone's live-wallpaper picker, a system activity outside the app. Like the system's
        // other packages, it is not among the start's installed apps: only its intent resolves.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "com.android.wallpaper.livepicker";
        picker.activityInfo.name = "com.android.wallpaper.livepicker.LiveWallpaperChange";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER), picker);
        // Runs whatever the app's start posted, and opens any activity it started, before the
        // first step.
        settle();
        // An empty property splits into one empty step, which is skipped.
        for (String step : System.getProperty("launcher.steps", "").split("\n")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            // Only the first colon splits: "type:q=a:b" gives name "type" and value "q=a:b", and
            // "back" gives value "".
            String name = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
            String value = step.substring(name.length()).replaceFirst("^:", "");
            // These steps change the phone, not the app, so they never open the launcher and print
            // no toast.
            if (name.equals("network") || name.equals("front")) {
                if (name.equals("front")) {
                    shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(value,
                            System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
                } else {
                    network(value.equals("on"));
                }
                settle();
                continue;
            }
            // Stored only; nothing runs until a later step uses it.
            if (name.equals("extra")) {
                putExtra(value);
                continue;
            }
            if (name.equals("app")) {
                useApp(value);
                settle();
                continue;
            }
            // Like app, these settle but neither open the launcher nor print a toast.
            if (name.equals("file") || name.equals("install") || name.equals("uninstall") || name.equals("run")) {
                phone(name, value);
                settle();
                continue;
            }
            if (name.equals("open")) {
                open(new Intent().setClassName(app, value));
            } else if (name.equals("broadcast")) {
                broadcast(value);
            } else {
                // Every step from here acts on a screen, so the launcher activity opens first if
                // nothing has opened yet.
                if (!started) {
                    openLauncher();
                }
                if (name.equals("tap") || name.equals("longtap")) {
                    tap(value, name.equals("longtap"));
                } else if (name.equals("type")) {
                    // Splits at the first '=', so the text may hold '=': "type:q=a=b" puts "a=b"
                    // in the field q.
                    int eq = value.indexOf('=');
                    ((TextView) find(value.substring(0, eq))).setText(value.substring(eq + 1));
                } else if (name.equals("menu")) {
                    menu(value);
                } else if (name.equals("back")) {
                    top().onBackPressed();
                } else if (name.equals("allow") || name.equals("deny")) {
                    answerPermissions(name.equals("allow"));
                } else if (name.equals("wait")) {
                    // Seconds, fractions allowed: "wait:1.5" runs 1500 ms, in the 16 ms frames
                    // runFor uses.
                    runFor(Duration.ofMillis((long) (Double.parseDouble(value) * 1000)));
                } else if (name.equals("views")) {
                    printViews();
                } else if (name.equals("png")) {
                    writePng(value);
                } else {
                    throw new IllegalArgumentException("unknown step " + step);
                }
            }
            settle();
            if (ShadowToast.getLatestToast() != lastToast) {
                lastToast = ShadowToast.getLatestToast();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
        // With no screen step at all, the launcher still opens so the final dump shows a screen.
        if (!started) {
            openLauncher();
            settle();
        }
        printViews();
    }

    private void putExtra(String value) {
        // The key ends at the first '='; a value with no '=' throws
        // StringIndexOutOfBoundsException.
        String key = value.substring(0, value.indexOf('='));
        String text = value.substring(key.length() + 1);
        // The type follows the form. "true" or "false" is a boolean, and case matters, so "TRUE"
        // stays a string. Up to 9 digits is an int, since 999999999 fits in int; more digits make
        // a long; anything else is a string. So "n=12" is int 12 and "n=12345678901" is a long.
        if (text.equals("true") || text.equals("false")) {
            extras.putBoolean(key, Boolean.parseBoolean(text));
        } else if (text.matches("-?\\d{1,9}")) {
            extras.putInt(key, Integer.parseInt(text));
        } else if (text.matches("-?\\d+")) {
            extras.putLong(key, Long.parseLong(text));
        } else {
            extras.putString(key, text);
        }
    }

    /** The phone's own part: files on its storage, installed apps and running processes. */
    private void phone(String name, String value) throws Exception {
        PackageManager packages = app.getPackageManager();
        if (name.equals("file")) {
            // The size follows the last '=', so the path may contain '=':
            // "file:Download/a.bin=1024" writes 1024 zero bytes under the storage root.
            String path = value.substring(0, value.lastIndexOf('='));
            File file = new File(Environment.getExternalStorageDirectory(), path);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[Integer.parseInt(value.substring(path.length() + 1))]);
            }
        } else if (name.equals("uninstall")) {
            // The package leaves the package manager but stays in running.
            shadowOf(packages).removePackage(value);
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + value)));
        } else {
            // install always installs. run installs only when the package has no launch intent
            // yet, which install gives every package, so running an installed app twice keeps one
            // install.
            if (!name.equals("run") || packages.getLaunchIntentForPackage(value) == null) {
                install(value);
            }
            if (name.equals("run")) {
                // Ids come from the list size: the first run gets pid 10000 and uid 10100, the
                // second 10001 and 10101; the same package run twice has two entries.
                ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                        value, 10000 + running.size(), new String[]{value});
                process.uid = 10100 + running.size();
                running.add(process);
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(running);
            }
        }
    }

    /** An app with a launcher screen, a label and an icon, installed as a user does: the system says so. */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 1;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The uid counts the installed packages, so each install gets the next number.
        info.applicationInfo.uid = 10000 + app.getPackageManager().getInstalledPackages(0).size();
        // The label is the text after the last dot: "com.example.notes" gives "notes", and a name
        // without a dot stays whole.
        info.applicationInfo.nonLocalizedLabel = packageName.substring(packageName.lastIndexOf('.') + 1);
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(packageName, new ColorDrawable(0xFF43A047));
        // This resolve entry is what getLaunchIntentForPackage finds, so the app shows in launcher
        // queries and run sees it as installed.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".Main";
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, resolve);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    /** A user's app, installed and running, with that many minutes in the foreground today. */
    private void useApp(String value) throws Exception {
        // "app:PKG=30" makes 30 minutes, 1800000 ms, of foreground time ending now; with no '='
        // the minutes are 0.
        String packageName = value.split("=")[0];
        phone("run", packageName);
        long now = System.currentTimeMillis();
        long minutes = value.contains("=") ? Long.parseLong(value.split("=")[1]) : 0;
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(now - minutes * 60000).setLastTimeStamp(now)
                        .setTotalTimeInForeground(minutes * 60000).build());
        // The user has just left it.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(packageName, now,
                UsageEvents.Event.MOVE_TO_BACKGROUND);
    }

    private void openLauncher() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("the manifest names no launcher activity: give open:CLASS");
        }
        open(intent);
    }

    private void open(Intent intent) throws Exception {
        // The pending extras go to this intent only, and -1 marks it as started without a result
        // request.
        started = true;
        intent.putExtras(extras);
        extras = new Bundle();
        launch(intent, -1);
    }

    private void broadcast(String value) {
        // The battery and network states are the phone's own, not a start of the app.
        started |= !Intent.ACTION_BATTERY_CHANGED.equals(value) && !ConnectivityManager.CONNECTIVITY_ACTION.equals(value);
        // The intent is limited to the app's package; if the value loads as a class it is sent to
        // that component, otherwise the value is used as an action.
        Intent intent = new Intent().putExtras(extras).setPackage(app.getPackageName());
        extras = new Bundle();
        try {
            Class.forName(value);
            intent.setComponent(new ComponentName(app, value));
        } catch (ClassNotFoundException e) {
            intent.setAction(value);
        }
        // The sticky copy drops the package, so it is not limited to the app, and later
        // registerReceiver calls for this action get it back.
        if (Intent.ACTION_BATTERY_CHANGED.equals(value)) {
            // The system's battery state: sticky, as the phone sends it.
            app.sendStickyBroadcast(intent.setPackage(null));
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(value)) {
            // The phone's network: the one of the type named (networkType, 1 Wi-Fi) becomes the
            // active one before the apps hear of it, as the system does.
            int type = intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, ConnectivityManager.TYPE_WIFI);
            // An int extra is needed: "extra:networkType=0" before this step makes type 0 active,
            // because putExtra stores 0 as an int, which getIntExtra reads.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
            app.sendBroadcast(intent);
        } else {
            app.sendBroadcast(intent);
        }
    }

    private Activity top() {
        // Null when no screen is open.
        return screens.isEmpty() ? null : screens.get(screens.size() - 1).controller.get();
    }

    // Live service instances by class name, one instance per class.
    private final Map<String, Service> services = new HashMap<>();

    /** Runs each service the app started: created once, then given each start. */
    @SuppressWarnings("unchecked")
    private void runStartedServices() throws Exception {
        // Drains the starts recorded since the last call. Each start intent must name its
        // component, and that class is created on its first start.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null;
                intent = shadowOf(app).getNextStartedService()) {
            String name = intent.getComponent().getClassName();
            Service service = services.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().get();
                services.put(name, service);
                System.out.println("  started " + name);
            }
            // The start id passed is the number of live services, not a count of starts.
            service.onStartCommand(intent, 0, services.size());
        }
        for (Intent intent = shadowOf(app).getNextStoppedService(); intent != null;
                intent = shadowOf(app).getNextStoppedService()) {
            // A stop for a service that never ran is ignored.
            Service stopped = services.remove(intent.getComponent().getClassName());
            if (stopped != null) {
                stopped.onDestroy();
            }
        }
    }

    /** Opens each activity the app started, and closes each finished one, until none is left. */
    private void settle() throws Exception {
        // At most 100 rounds, so an activity that keeps starting another ends the loop without an
        // error.
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            // Ten ms of real time lets work on other threads post to the main looper; the second
            // idle runs what they posted.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = nextStartedActivity();
            if (next == null && (top() == null || !top().isFinishing())) {
                return;
            }
            // A finishing top closes before the next start opens. So when an activity starts
            // another and finishes, the new one lands on the screen below it.
            if (top() != null && top().isFinishing()) {
                close();
            }
            if (next != null) {
                launch(next.intent, next.requestCode);
            }
        }
    }

    /**
     * The next activity the app started, with its request code (-1 without one). Robolectric
     * records each start in two lists; both are taken from, so each start is opened once.
     */
    private static ShadowActivity.IntentForResult nextStartedActivity() throws Exception {
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        Method forResult = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivityForResult");
        Method plain = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivity");
        forResult.setAccessible(true);
        plain.setAccessible(true);
        // Its result is dropped: popping it is all that matters, to keep the two lists in step.
        plain.invoke(instrumentation);
        return (ShadowActivity.IntentForResult) forResult.invoke(instrumentation);
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent, int requestCode) throws Exception {
        // Intents that resolve nowhere or to another package are only printed, except the
        // live-wallpaper picker, which pickWallpaper plays.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null || !info.activityInfo.packageName.equals(app.getPackageName())) {
            System.out.println("  (opened outside the app: " + intent + ")");
            if (WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER.equals(intent.getAction())) {
                pickWallpaper(intent);
            }
            return;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // A singleTask activity already in the stack is reused instead of built again.
        if (info.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && bringToFront(type, intent)) {
            return;
        }
        // The screen below pauses before the new one is created, started and resumed, and it stops
        // only after the new one's first frame.
        Activity below = top();
        if (below != null) {
            screens.get(screens.size() - 1).controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        screens.add(new Screen(controller, intent, requestCode));
        controller.setup();
        // Its first frame: the window lays it out.
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        if (below != null) {
            screens.get(screens.size() - 2).controller.stop();
        }
        System.out.println("  opened " + type.getName());
    }

    /** The system's live-wallpaper picker: the user presses "set" there, and the screen below comes back. */
    private void pickWallpaper(Intent intent) throws Exception {
        // queryIntentServices must find that component, or get(0) below throws; the screen below
        // pauses and stops as the picker covers it.
        ComponentName wallpaper = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        ActivityController<? extends Activity> below = screens.get(screens.size() - 1).controller;
        below.pause().stop();
        PhoneWallpaperManager.wallpaper = new WallpaperInfo(app, app.getPackageManager().queryIntentServices(
                new Intent().setComponent(wallpaper), PackageManager.GET_META_DATA).get(0));
        System.out.println("  live wallpaper set to " + wallpaper.flattenToShortString());
        // Setting the wallpaper returns the user to the screen below, which restarts and resumes.
        below.restart().resume();
    }

    /** A singleTask screen already open: the screens above it close, and it gets the intent. */
    private boolean bringToFront(Class<? extends Activity> type, Intent intent) {
        // Searches from the top down; isInstance also matches subclasses of type.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (type.isInstance(screens.get(i).controller.get())) {
                ActivityController<? extends Activity> controller = screens.get(i).controller;
                if (i == screens.size() - 1) {
                    controller.pause().newIntent(intent).resume();
                } else {
                    // Example: with [Main, Settings, Detail] and Main singleTask, Detail and then
                    // Settings are destroyed, and Main gets the intent, restarts and resumes.
                    while (screens.size() > i + 1) {
                        Screen above = screens.remove(screens.size() - 1);
                        above.controller.pause().stop().destroy();
                        System.out.println("  closed " + above.controller.get().getClass().getName());
                    }
                    controller.newIntent(intent).restart().resume();
                }
                System.out.println("  brought back " + type.getName());
                return true;
            }
        }
        return false;
    }

    private void close() {
        // The result reaches the screen below after its restart and before its resume, and the
        // closing screen stops only after that.
        Screen closing = screens.remove(screens.size() - 1);
        Activity activity = closing.controller.get();
        closing.controller.pause();
        Activity below = top();
        if (below != null) {
            ActivityController<? extends Activity> controller = screens.get(screens.size() - 1).controller;
            controller.restart();
            // Only a screen opened with a request code of 0 or more sends its result code and data
            // back.
            if (closing.requestCode >= 0) {
                ShadowActivity shadow = shadowOf(activity);
                shadowOf(below).receiveResult(closing.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            controller.resume();
        }
        closing.controller.stop().destroy();
        System.out.println("  closed " + activity.getClass().getName());
    }

    /** Lets the clock run a frame at a time, drawing the screen every 100 ms as the display would. */
    /** The phone's connection comes (Wi-Fi) or goes, and the system says so. */
    private void network(boolean on) {
        // Off leaves no active network; either way the broadcast carries EXTRA_NO_CONNECTIVITY set
        // to the opposite of on.
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
    }

    // Runs in steps of 16 ms. At each multiple of 96 ms, every sixth frame, it settles and draws
    // the screen into a bitmap it then drops, which moves drawing-time animations on. "wait:0.2"
    // runs 12 frames, draws at 96 and 192 ms, skips the last 8 ms and then settles.
    private void runFor(Duration duration) throws Exception {
        for (long ms = 16; ms <= duration.toMillis(); ms += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (ms % 96 == 0) {
                settle();
                if (top() != null) {
                    drawScreen();
                }
            }
        }
        settle();
    }

    private View shownRoot() {
        // Only the latest dialog counts; when it is not showing, the top screen's window is used.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top() == null ? null : top().getWindow().getDecorView();
    }

    private void tap(String idName, boolean longPress) {
        View view = find(idName);
        if (longPress) {
            view.performLongClick();
        } else if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            // A view with no click listener reads the touch itself: a finger down and up on it.
            long now = SystemClock.uptimeMillis();
            // Both events are at (1, 1) in the view's own coordinates, with the up 50 ms after the
            // down in event time.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        }
    }

    private View find(String idName) {
        // 0 means the app has no id of that name. The shown dialog is searched before the top
        // screen, so a dialog view wins over one with the same id behind it.
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View root = shownRoot();
        View view = root == null || id == 0 ? null : root.findViewById(id);
        if (view == null && top() != null && id != 0) {
            view = top().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on the screen");
        }
        return view;
    }

    /** Answers the last permission request of the top screen, as the user does in the system's dialog. */
    private void answerPermissions(boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request == null) {
            throw new IllegalStateException("the screen asked for no permission");
        }
        // Denying grants nothing and revokes nothing; every permission in the request gets the
        // same answer, delivered straight to onRequestPermissionsResult.
        if (allow) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Picks the item with that id name from the top screen's options menu, as the menu key shows it. */
    private void menu(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        // clickMenuItem gives false when the menu has no such item.
        if (id == 0 || !shadowOf(top()).clickMenuItem(id)) {
            throw new IllegalArgumentException("no menu item " + idName + " on the screen");
        }
    }

    private void printViews() {
        // The top screen prints first, then the latest dialog if it is showing.
        System.out.println("screen: " + (top() == null ? "none" : top().getClass().getName()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (top() != null) {
            printView(top().getWindow().getDecorView(), "  ");
        }
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + dialog.getClass().getName());
            printView(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private void printView(View view, String indent) {
        // isShown is false for an unattached view or one under a hidden ancestor, so a hidden
        // view's whole subtree is left out.
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Ids above 0 skip NO_ID; an id with no resource name, such as one set in code, prints as
        // its number. A line reads like "    TextView #title "Hello" (alpha 0.5)", with two spaces
        // per level.
        if (view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getAlpha() < 1f) {
            line.append(" (alpha ").append(view.getAlpha()).append(')');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printView(group.getChildAt(i), indent + "  ");
            }
        }
    }

    private Bitmap drawScreen() {
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The activity fills the 480x800 bitmap (EXACTLY), while a dialog takes at most that size
        // and is centered over it. There must be a top screen.
        draw(top().getWindow().getDecorView(), canvas, View.MeasureSpec.EXACTLY);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            draw(dialog.getWindow().getDecorView(), canvas, View.MeasureSpec.AT_MOST);
        }
        return bitmap;
    }

    /** Stamps the frame's time, as the window does before it draws, so animations move on. */
    private static void setDrawingTime(View view) {
        try {
            // These are hidden framework fields. A view not attached to a window has no attach
            // info and is left alone, and a missing field fails with IllegalStateException.
            Field attachInfoField = View.class.getDeclaredField("mAttachInfo");
            attachInfoField.setAccessible(true);
            Object attachInfo = attachInfoField.get(view);
            if (attachInfo != null) {
                Field drawingTime = attachInfo.getClass().getDeclaredField("mDrawingTime");
                drawingTime.setAccessible(true);
                drawingTime.setLong(attachInfo, SystemClock.uptimeMillis());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void writePng(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the 100 does not change the output; the path is used as given,
            // not under the phone's storage root.
            drawScreen().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  wrote " + path);
    }

    private void draw(View view, Canvas canvas, int mode) {
        setDrawingTime(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, mode), View.MeasureSpec.makeMeasureSpec(HEIGHT, mode));
        // Centering offsets: a 300x200 dialog under AT_MOST gets (90, 300), and a decor measured
        // EXACTLY to 480x800 gets (0, 0).
        int left = (WIDTH - view.getMeasuredWidth()) / 2;
        int top = (HEIGHT - view.getMeasuredHeight()) / 2;
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        // save and restore keep the translation from reaching the next draw on the same canvas.
        canvas.save();
        canvas.translate(left, top);
        view.draw(canvas);
        canvas.restore();
    }
}
