/*
 * Dialog that shows one ranked app's usage numbers and icon, with actions for that app. onCreate
 * inflates the layout, wires the views, fills the texts and the icon from the RankItem, and then
 * decides which action buttons to show. The package name saved while filling is the one the click
 * handler uses later. Force stop opens the system app-details page, uninstall hands off to an
 * uninstall helper, and each action, cancel and back all close the dialog.
 */
package com.bradetro.battery.activity.consumption;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.icon.IconLoader;
import com.bradetro.battery.usage.RankItem;
import com.cs.bd.commerce.util.AppUtils;
import com.tool.powercleanx.R;

public class AppDetailDialog extends Dialog implements View.OnClickListener {

    /**
     * fillDetails returns early when this is null.
     */
    private RankItem appInfo = null;
    /**
     * Holds the Activity passed to the constructor; the uninstall action casts it back to
     * Activity.
     */
    private Context context;

    private TextView cpuTimeView;
    private TextView screenTimeView;
    private ImageView appIcon;
    private LinearLayout detailLayout;

    private TextView forceStopView;
    private TextView uninstallView;
    private Button cancelButton;
    /**
     * Set by fillDetails and read by onClick; it stays null when fillDetails has no app info.
     */
    private String packageName;

    public AppDetailDialog(Activity context, int theme, RankItem info) {
        super(context, theme);
        this.context = context;
        this.appInfo = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.power_new_paper_process_detail);
        bindViews();
        // The order matters: views must be bound before filling or before the button update
        // touches them.
        fillDetails();
        updateButtons();
    }

    private void bindViews() {
        screenTimeView = (TextView) findViewById(R.id.power_cons_screen_time_total_tx_id);
        cpuTimeView = (TextView) findViewById(R.id.power_cons_cpu_time_total_tx_id);
        appIcon = (ImageView) findViewById(R.id.app_icon_id);
        detailLayout = (LinearLayout) findViewById(R.id.app_detail_ll_id);

        detailLayout.setOnClickListener(this);
        forceStopView = (TextView) findViewById(R.id.app_detail_force_stop);
        uninstallView = (TextView) findViewById(R.id.app_detail_uninstall);
        cancelButton = (Button) findViewById(R.id.app_detail_cancel);
        forceStopView.setOnClickListener(this);
        uninstallView.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Example: an installed system app keeps force stop and hides uninstall; a package the package
     * manager cannot find hides both buttons; this app's own entry also hides both.
     */
    protected void updateButtons() {
        String packageName = appInfo.getPackageName();
        PackageInfo packageInfo = null;
        try {
            // A missing package throws here; the exception is logged and packageInfo stays null.
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (packageInfo == null) {
            forceStopView.setVisibility(View.GONE);
            uninstallView.setVisibility(View.GONE);
        } else {
            forceStopView.setVisibility(View.VISIBLE);
            uninstallView.setVisibility(View.VISIBLE);
        }

        // Runs after the installed check, so it can only hide more buttons and never shows again a
        // button hidden above.
        if (context.getPackageName().equals(appInfo.getPackageName())) {
            forceStopView.setVisibility(View.GONE);
            uninstallView.setVisibility(View.GONE);
        } else {
            if (appInfo.isSystem()) {
                uninstallView.setVisibility(View.GONE);
            }
        }

    }

    private void fillDetails() {
        if (appInfo == null) {
            return ;
        }
        cpuTimeView.setText(appInfo.getValueText());
        screenTimeView.setText(appInfo.getDurationText());
        packageName = appInfo.getPackageName();
        // Without a package name, the system's default activity icon is shown instead.
        if (!TextUtils.isEmpty(appInfo.getPackageName())) {
            IconLoader.loadIcon(
                    BlueBatteryApplication.getAppContext(), appInfo.getPackageName(),
                    appIcon);
        } else {
            appIcon.setImageDrawable(BlueBatteryApplication.getAppContext()
                    .getPackageManager().getDefaultActivityIcon());
        }
    }

    /**
     * Builds the intent to suit the API level and starts it; if the start fails, the error is
     * logged and not thrown.
     */
    public static void openAppSettings(Context context, String packageName) {
        Intent intent = new Intent();
        final int apiLevel = Build.VERSION.SDK_INT;
        // From API 9 on, the public details action with a package URI is used; below that, the
        // settings app's details activity is addressed by class name.
        if (apiLevel >= 9) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromParts("package", packageName, null);
            intent.setData(uri);
        } else {
            // API 8 expects the package under the extra name pkg; lower levels use the longer
            // extra name.
            final String app_pkg_name = apiLevel == 8 ? "pkg"
                    : "com.android.settings.ApplicationPkgName";
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            intent.putExtra(app_pkg_name, packageName);
        }

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch closes the dialog after acting, which runs any dismiss listener the caller
        // set.
        switch (v.getId()) {
            case R.id.app_detail_force_stop:
                openAppSettings(context, packageName);
                this.dismiss();
                break;
            case R.id.app_detail_uninstall:
                // The cast holds because the constructor accepts only an Activity.
                AppUtils.uninstallApp((Activity) context, packageName);
                this.dismiss();
                break;
            case R.id.app_detail_cancel:
                this.dismiss();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // only dismiss the dialog
        this.dismiss();
    }
}
