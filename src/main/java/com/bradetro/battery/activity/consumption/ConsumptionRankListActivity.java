/*
 * Screen that lists apps ranked by power use, taken from ChargingTaskManager, with system apps
 * optionally left out. On create it starts DataService and runs itself on the UI thread as a
 * Runnable. Each run clears any pending run, reloads the list into the adapter and schedules
 * itself again a minute later on the list view, so a single reload chain lasts until onDestroy
 * removes it. The hide-system-apps choice is kept in preferences and applied again when it
 * changes. Tapping a row opens AppDetailDialog, and closing that dialog flags a reload for the
 * next onResume.
 */
package com.bradetro.battery.activity.consumption;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bradetro.battery.activity.BaseActivity;
import com.bradetro.battery.engine.icon.IconLoader;
import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.engine.service.DataService;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.bradetro.battery.usage.manager.ChargingTaskManager;
import com.bradetro.battery.usage.RankItem;
import com.bradetro.battery.util.AppUtils;
import com.tool.powercleanx.R;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionRankListActivity extends BaseActivity implements Runnable {
    private ListView listView = null;
    private ConsumptionAppAdapter adapter = null;
    private LinearLayout noDataView = null;
    private CheckBox hideSysAppCheckBox = null;
    private LinearLayout hideSysAppLayout = null;
    /**
     * Defaults to true when the preference has never been saved; the check listener keeps this
     * field and the stored value in step.
     */
    private boolean hideSysApp = true;
    private LinearLayout backLayout = null;
    /**
     * Set when an app detail dialog closes, and cleared by onResume, which then reloads once.
     */
    private boolean needRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumptionrank);
        initViews();
        startRankRefresh();
    }

    private void startRankRefresh() {
        startDataService();
        // Called on the UI thread from onCreate, so the first load runs at once and is not queued.
        runOnUiThread(this);
    }
    private void initViews() {
        hideSysAppCheckBox = (CheckBox) findViewById(R.id.consumption_hide_sysapp_checkbox);
        hideSysAppLayout = (LinearLayout) findViewById(R.id.consumption_hide_sysapp);
        PrefsHelper preferences = PrefsHelper.getInstance().openPreferencesWithMode(
                "consumption_rank_conf", MODE_PRIVATE);
        hideSysApp = preferences.getBoolean("key_consumption_hide_sys_app", hideSysApp);
        // Set before the change listener is attached below, so restoring the saved state does not
        // log statistics, write preferences or reload.
        hideSysAppCheckBox.setChecked(hideSysApp);
        listView = (ListView) findViewById(R.id.appListView);
        listView.setDividerHeight(0);
        noDataView = (LinearLayout) findViewById(R.id.no_data_view);
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(backClickListener);
        hideSysAppCheckBox.setOnCheckedChangeListener(new HideSysAppCheckedListener());
        hideSysAppLayout.setOnClickListener(new HideSysAppClickListener());
    }

    @Override
    public void finish() {
        // Every exit, including the back row, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        super.finish();
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private void showList(Boolean show) {
        // Guards against calls made before initViews has found the views.
        if (listView == null || noDataView == null) {
            return;
        }

        if (show) {
            listView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
        return;
    }

    private void loadRankData() {
        List<RankItem> originList = ChargingTaskManager.getInstance()
                .getRankItems();
        // Null or empty data shows the no-data view and leaves any existing adapter as it is.
        if (originList == null || originList.size() <= 0) {
            showList(false);
            return;
        } else {
            List<RankItem> sortedList = new ArrayList<RankItem>(0);
            // The filter runs after the empty check, so data holding only system apps shows an
            // empty list and not the no-data view.
            if (hideSysApp) {
                for (RankItem rankItem : originList) {
                    if (!rankItem.isSystem()) {
                        sortedList.add(rankItem);
                    }
                }
            } else {
                sortedList.addAll(originList);
            }
            // The first load creates and attaches the adapter; later loads swap its list and
            // notify, so the same adapter stays on the list view.
            if (adapter == null) {
                adapter = new ConsumptionAppAdapter(sortedList);
                listView.setAdapter(adapter);
            } else {
                adapter.setAppList(sortedList);
                adapter.notifyDataSetChanged();
            }
            showList(true);
        }
    }

    private void startDataService() {
        // Started each time the screen is created, before the first load.
        Intent service = new Intent(ConsumptionRankListActivity.this,
                DataService.class);
        startService(service);
    }

    @Override
    public void run() {
        // One chain at a time: a reload out of turn drops the pending one.
        listView.removeCallbacks(this);
        loadRankData();
        // 每分钟刷新一次
        listView.postDelayed(this, 60 * 1000L);
    }

    protected class ConsumptionAppAdapter extends BaseAdapter implements View.OnClickListener {
        /**
         * setAppList replaces the whole list; the caller must call notifyDataSetChanged afterward.
         */
        List<RankItem> appList = new ArrayList<RankItem>(0);

        public ConsumptionAppAdapter(List<RankItem> list) {
            appList = list;
        }

        public void setAppList(List<RankItem> list) {
            appList = list;
        }

        @Override
        public int getCount() {
            return appList.size();
        }

        @Override
        public Object getItem(int position) {
            if (appList != null && appList.size() > position) {
                return appList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A position past the end of the list returns the given convert view unchanged.
            if (appList != null && appList.size() > position) {
                ConsumptionViewHolder holder;
                RankItem item = appList.get(position);
                // A new row inflates the item layout once and caches its child views in a holder
                // stored as the row's tag; recycled rows reuse that holder.
                if (convertView == null) {
                    holder = new ConsumptionViewHolder();
                    convertView = LinearLayout.inflate(parent.getContext(), R.layout.item_consumoption_rank, null);
					holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.applist_item);
                    holder.appIcon = (ImageView) convertView.findViewById(R.id.appIcon);
                    holder.appNameView = (TextView) convertView.findViewById(R.id.appName);
                    holder.progressBar = (ProgressBar) convertView.findViewById(R.id.consumption_middle_Progress);
                    holder.valueView = (TextView) convertView.findViewById(R.id.consumptionValue);
                    holder.statusIcon = (ImageView) convertView.findViewById(R.id.consumptionStatus);
                    convertView.setTag(holder);
                } else {
                    holder = (ConsumptionViewHolder) convertView.getTag();
                }

                if (!TextUtils.isEmpty(item.getPackageName())) {
                    IconLoader.loadIcon(parent.getContext(), item.getPackageName(), holder.appIcon);
                } else {
                    holder.appIcon.setImageResource(R.drawable.empty_icon);
                }

                holder.appNameView.setText(item.getAppName(parent.getContext()));
                // 进度至少显示 2
                if ((int) item.getStats().percent < 2) {
                    holder.progressBar.setProgress(2);
                } else {
                    holder.progressBar.setProgress((int) item.getStats().percent);
                }
                holder.valueView.setText(item.getPercentText());
                // The status icon is chosen on each bind, so a package reported as stopped since
                // the last reload shows that state when its row is next drawn.
                if (AppUtils.isStoppedPackage(parent.getContext(), item.getPackageName())) {
                    holder.statusIcon.setBackgroundResource(R.drawable.consumption_app_stop);
                } else {
                    holder.statusIcon.setBackgroundResource(R.drawable.consumption_app_running);
                }

                holder.itemLayout.setEnabled(true);
                holder.itemLayout.setClickable(true);
                holder.itemLayout.setOnClickListener(this);
                // onClick reads this position tag to find the row's item; it is set again on every
                // bind because rows are recycled.
                holder.itemLayout.setTag(position);
                return convertView;
            }
            return convertView;
        }

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            // getItem returns null for a position no longer in the list, and no dialog opens in
            // that case.
            RankItem info = (RankItem) getItem(position);
            if (info != null) {
                AppDetailDialog mDialog = new AppDetailDialog(
                        ConsumptionRankListActivity.this, R.style.dialog3, info);
                // Closing the dialog only flags a refresh; the list reloads on the next onResume,
                // for example after the user returns from the settings or uninstall screen.
                mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        needRefresh = true;
                    }
                });
                mDialog.show();
            }
        }
    }

    /**
     * Child views of one list row, looked up once for each inflated row.
     */
    static class ConsumptionViewHolder {
		LinearLayout itemLayout;
        ImageView appIcon;
        ProgressBar progressBar;
        TextView appNameView;
        TextView valueView;
        ImageView statusIcon;
    }

    ;

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before running, so one dismiss causes one immediate reload; run also restarts
        // the one-minute timer.
        if (needRefresh) {
            needRefresh = false;
            runOnUiThread(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the self-repeating reload so nothing is posted after the screen is gone.
        listView.removeCallbacks(this);
    }

    private class HideSysAppCheckedListener implements
            CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            PrefsHelper preferences = PrefsHelper.getInstance().openPreferencesWithMode(
                    "consumption_rank_conf", MODE_PRIVATE);
            // The stored value read here is overwritten below by isChecked, which decides the new
            // setting.
            hideSysApp = preferences.getBoolean("key_consumption_hide_sys_app", hideSysApp);
            if (isChecked) {
                hideSysApp = true;
                // The statistics entry records which way the checkbox was set: 1 for hiding system
                // apps and 2 for showing them.
                StatisticsReporter.getInstance().logStatistics(
                        new CommonStatisticsBean(
                                "1",
                                "clean_tab_cli"));
            } else {
                hideSysApp = false;
                StatisticsReporter.getInstance().logStatistics(
                        new CommonStatisticsBean(
                                "2",
                                "clean_tab_cli"));
            }
            preferences.putBoolean("key_consumption_hide_sys_app",
                    hideSysApp);
            // Saved before the reload, so the choice lasts into the next creation of the screen.
            preferences.commit2();
            // Reloads at once with the new filter; the one-minute chain starts again from here.
            runOnUiThread(ConsumptionRankListActivity.this);
        }

    }

    ;

    /**
     * Tapping the row toggles the checkbox, which fires the checked listener, and that listener
     * saves the choice, logs it and reloads.
     */
    private class HideSysAppClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (hideSysAppCheckBox.isChecked()) {
                hideSysAppCheckBox.setChecked(false);
            } else {
                hideSysAppCheckBox.setChecked(true);
            }
        }
    }

}
