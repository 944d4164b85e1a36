/*
 * Turns raw UsageStats2 records into a ranked list of RankItem objects. It maps installed packages
 * by uid, wraps each record whose uid is not -1, attaches a package name and a system flag, and
 * drops items that the junk check flags. It then writes value and unit onto each record according
 * to mode, derives each record's percent of the total, and sorts the list by percent, highest
 * first. The records passed in are changed in place.
 */
package com.bradetro.battery.usage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bradetro.battery.engine.process.JunkSizeCalculator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class UsageListBuilder {

    public static List<RankItem> buildUsageList(Context context, UsageStats2[] array, int mode) {

        List<RankItem> statsList = new ArrayList<>(0);

        HashMap<Integer, ApplicationInfo> uidMap = new HashMap<>(0);

        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pkgList = pm.getInstalledPackages(0);
        for (int i = 0; i < pkgList.size(); i++) {
            ApplicationInfo applicationInfo = pkgList.get(i).applicationInfo;
            // Packages that share a uid overwrite each other, so the last one listed wins.
            uidMap.put(applicationInfo.uid, applicationInfo);
        }

        for (UsageStats2 entry : array) {
            if (entry.uid == -1) {
                continue;
            }
            RankItem item = new RankItem(context, entry);
            ApplicationInfo applicationInfo = uidMap.get(Integer.valueOf(entry.uid));
            if (applicationInfo != null) {
                if (!TextUtils.isEmpty(applicationInfo.packageName)) {
                    item.setPackageName(uidMap.get(Integer.valueOf(entry.uid)).packageName);
                }
                item.setSystem((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
            } else {
                // A uid with no installed package counts as system, and its package name stays
                // empty for the junk check.
                item.setSystem(true);
            }

            //过滤掉一些我们认为不是真实app的应用
            if (JunkSizeCalculator.isJunk(item.getPackageName())) {
                continue;
            }

            statsList.add(item);
        }

        double total = 0;
        for (RankItem entry : statsList) {
            if (entry.getStats().uid == -1) continue;

            switch (mode) {
                case 0:
                    entry.getStats().value = entry.getStats().estimate;
                    entry.getStats().unit = "W";
                    break;
                case 1:
                    // Both fields are long, so this division truncates, e.g. energy 7001 over
                    // duration 2 gives 3500; a zero duration divides by 1.
                    entry.getStats().value = entry.getStats().energy / (entry.getStats().duration == 0 ? 1 : entry.getStats().duration);
                    entry.getStats().unit = "W";
                    break;
                case 2:
                    entry.getStats().value = entry.getStats().energy;
                    entry.getStats().unit = "J";
                    break;
                // Any other mode falls back to the mode 0 estimate.
                default:
                    entry.getStats().value = entry.getStats().estimate;
                    entry.getStats().unit = "W";
                    break;
            }
            total += entry.getStats().value;
        }

        // With a zero total, every percent comes out 0 instead of dividing by zero.
        if (total == 0) {
            total = 1;
        }

        //计算百分比
        for (RankItem entry : statsList) {
            // E.g. values 300 and 100 give a total of 400 and percents of 75 and 25.
            entry.getStats().percent = 100 * entry.getStats().value / total;
        }

        //排序
        Collections.sort(statsList, new Comparator() {
            @Override
            public int compare(Object significanceList, Object significanceList2) {
                return compareItems((RankItem) significanceList, (RankItem) significanceList2);
            }

            public int compareItems(RankItem significanceList, RankItem significanceList2) {
                // A higher percent sorts first; Collections.sort is stable, so equal percents keep
                // their input order.
                if (significanceList.getStats().percent > significanceList2.getStats().percent) {
                    return -1;
                } else if (significanceList.getStats().percent < significanceList2.getStats().percent) {
                    return 1;
                }
                return 0;
            }
        });

        uidMap.clear();
        return statsList;
    }
}
