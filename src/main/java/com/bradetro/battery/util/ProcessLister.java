package com.bradetro.battery.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A class that lists all running process by contacting {@code /proc} directory.
 *
 *
 */
public class ProcessLister {

    /**
     * Process directories under /proc are named by their pid, which is made up only of digits.
     */
    static final class NumericFileFilter implements FilenameFilter {
        private Pattern pattern = Pattern.compile("^[0-9]+$");

        @Override
        public boolean accept(File dir, String filename) {
            return pattern.matcher(filename).matches();
        }
    }

    private static NumericFileFilter pidFilter = new NumericFileFilter();

    private static List<Integer> systemUids = new ArrayList<Integer>() {
        {
            add(0);
            add(1000);
            add(1001);
            add(2000);
            add(1007);
            add(1010);
            add(1013);
            add(1019);
            add(1016);
            add(1027);
            add(1002);
        }
    };

    /**
     * List pid sub-directories under {@code /proc/}. Each pid sub-directory was made up entirely of
     * digits.
     */
    public static List<String> listPids() {
        // Returns an empty list when /proc cannot be listed. The list from Arrays.asList is
        // fixed-size.
        File file = new File("/proc/");
        List<String> pids;
        if (!file.isDirectory()) {
            pids = new ArrayList<String>();
        } else {
            String[] children = file.list(pidFilter);
            pids = children != null ? Arrays.asList(children) : new ArrayList<String>();
        }

        return pids;
    }

    /**
     * Scan the process name in {@code dir}. The {@code dir} should be in the format {@code
     * /proc/{pid}/}, {@code pid} should be one of the values returns by {@link #listPids()}.
     *
     * @param dir
     */
    public static String readProcessName(String dir) {
        // cmdline contains all printable ASCII character from the process command line. We only need
        // the first part(or the whole string if no "\0" contained) because it's already the shortest
        // name(without any parameters) for the process.
        String cmdline = com.cs.bd.utils.FileUtils.readFileToString(dir + "cmdline");
        if (!TextUtils.isEmpty(cmdline)) {
            // Command-line arguments are separated by NUL, so the first element is the process
            // name. Example: "com.foo:remote\0--x" gives "com.foo:remote".
            String[] nameSpliter = cmdline.trim().split("\0");
            String name = nameSpliter[0];
            return name;
        }
        // Empty when cmdline is unreadable or empty, as it is for kernel threads.
        return "";
    }

    /**
     * Takes the first number after the "Uid:" label. Example: "Uid:\t10057\t10057\t10057\t10057"
     * splits on whitespace into ["Uid:", "10057", ...], giving 10057. Returns -1 when the line is
     * missing or the value does not parse.
     */
    public static int readProcessUid(String dir){
        String processUid = com.cs.bd.utils.FileUtils.readFileToString(dir + "status");
        if(!TextUtils.isEmpty(processUid)){
            final String regexUid  = "Uid:";
            String spliterNextLine = System.getProperty("line.separator");
            String[] status = processUid.split(spliterNextLine);
            for(String value : status){
                if(value.contains(regexUid)){
                    String[] nameSpliter = value.split("\\s+");//splite str with blank space
                    if(nameSpliter.length >= 2){
                        try{
                            return Integer.parseInt(nameSpliter[1]);
                        }catch(NumberFormatException e){
                            e.printStackTrace();
                            return -1;
                        }
                    }
                }
            }
        }
        return -1;
    }
    /**
     * Get the running process being managed by {@link android.app.ActivityManager}.
     *
     * This function will return running process of the system, merged with the processes found
     * under {@code /proc}.
     *
     * @param context the Context
     * @return a list of {@link ActivityManager.RunningAppProcessInfo} that represents a running
     *         process, or an empty list if there's no such process or something
     *         unexpected happens.
     */
    public static List<RunningAppProcessInfo> getRunningProcesses(Context context) {


        // Stays null if the call throws OutOfMemoryError. In that case only the /proc results are
        // used.
        List<RunningAppProcessInfo> appProcessInfos = null;

        // 获取ActivityManager管理的进程
        try {
            appProcessInfos = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        } catch (OutOfMemoryError e) {
            // getRunningAppProcesses接口会出现OutOfMemoryError
        }

        // 通过遍历/proc目录获取所有进程
        List<RunningAppProcessInfo> procProcessInfos = new ArrayList<RunningAppProcessInfo>();
        PackageManager pm = context.getPackageManager();
        List<String> pids = ProcessLister.listPids();
        // A failure on one pid is caught and logged, and the scan moves on to the next pid.
        for (int i = 0; i < pids.size(); i++) {
            try {
                String procDir = "/proc/" + pids.get(i) + "/";
                int pid = Integer.parseInt(pids.get(i));
                String processName = ProcessLister.readProcessName(procDir);
                if (!TextUtils.isEmpty(processName)) {
                    // The package name is the part before ':'. Example: "com.foo:remote" gives
                    // "com.foo".
                    String pkgName = TextUtils.isEmpty(processName) ? processName : processName.contains(":") ? processName.split(":")[0] : processName;
                    // Keeps only processes whose package is installed and not in the stopped state
                    // (see isSystemPackage).
                    if (!TextUtils.isEmpty(pkgName) && !isSystemPackage(context, pkgName)) {

                        RunningAppProcessInfo info = new RunningAppProcessInfo();
                        info.pid = pid;
                        info.processName = processName;
                        info.uid = ProcessLister.readProcessUid(procDir);
                        info.pkgList = pm.getPackagesForUid(ProcessLister.readProcessUid(procDir));
                        procProcessInfos.add(info);
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Merges and de-duplicates by pid. ActivityManager entries are added first, so they win
        // over /proc entries with the same pid.
        List<RunningAppProcessInfo> processInfos = new ArrayList<RunningAppProcessInfo>(0);
        Set<Integer> tmpPid = new HashSet<Integer>(0);
        if (appProcessInfos != null && appProcessInfos.size() > 0) {
            for (final RunningAppProcessInfo item : appProcessInfos) {
                if (tmpPid != null && processInfos != null && item != null) {
                    if (!tmpPid.contains(item.pid)) {
                        tmpPid.add(item.pid);
                        processInfos.add(item);
                    }
                }
            }
            // The source lists are emptied once copied, so only processInfos holds the entries.
            appProcessInfos.clear();
        }

        if (procProcessInfos != null && procProcessInfos.size() > 0) {
            for (final RunningAppProcessInfo item : procProcessInfos) {
                if (tmpPid != null && processInfos != null && item != null) {
                    if (!tmpPid.contains(item.pid)) {
                        tmpPid.add(item.pid);
                        processInfos.add(item);
                    }
                }
            }
            procProcessInfos.clear();
        }

        if (tmpPid != null) {
            tmpPid.clear();
        }

        LogUtil.log("rankCheck", "getRunningAppProcesses: processInfos size: " + processInfos.size());

        return processInfos;
    }


    /**
     * Returns true when the package lookup throws (for example, not installed) or when
     * FLAG_STOPPED is set. It returns false only for an installed, non-stopped package.
     */
    private static boolean isSystemPackage(Context context, String packagename) {
        boolean ret = true;
        try {
            if ((context.getPackageManager()
                            .getApplicationInfo(packagename, 0).flags & ApplicationInfo.FLAG_STOPPED) == 0)
                ret = false;
        } catch (Exception e) {
            ret = true;
        }
        return ret;
    }
}
