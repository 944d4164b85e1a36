/*
 * Fills the first screen of the uninstall dialog with the removed app's cached label and icon, and
 * wires the clean and close buttons. Tapping clean hides the hints panel and asks the shared view
 * model to start cleaning for the package. That call drives the animation and result presenters.
 * The close button just finishes the activity.
 */
package com.bradetro.battery.engine.uninstall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.battery.engine.statistics.EventReporter;
import com.cs.bd.utils.FileUtils;
import com.tool.powercleanx.R;

public class AppInfoPresenter extends CleanPresenter {

    private String packageName;
    private TextView cleanButton;
    private TextView appNameView;
    private TextView descriptionView;
    private ImageView iconView;
    private View hintsView;

    AppInfoPresenter(FragmentActivity activity, AppUninstallCleanViewModel viewModel) {
        super(activity, viewModel);

        bindViews();
    }

    private void bindViews() {
        // This is the same extra key that AppUninstallCleanActivity.start writes. The activity
        // finishes itself before creating presenters when the value is empty, so it is non-empty
        // here.
        packageName = activity.getIntent().getStringExtra("key_uninstall_app_package");
        cleanButton = findView(R.id.tv_clean);
        appNameView = findView(R.id.tv_app_name);
        iconView = findView(R.id.iv_app_icon);
        descriptionView = findView(R.id.tv_description);
        hintsView = findView(R.id.cl_hints_view);

        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideHints();
                // 启动清理
                getViewModel().startClean(packageName, activity);


                EventReporter.reportEvent("c000_uninstall_clean");
            }
        });

        findView(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AppUninstallCleanActivity ac = (AppUninstallCleanActivity)activity;


                activity.finish();
            }
        });

        // The app is already uninstalled, so its label comes from the cache AppUninstallManager
        // filled while the app was installed. A cache miss yields null and takes the generic
        // fallback below.
        String label = AppUninstallManager.getAppLabelCache(packageName);
        if (TextUtils.isEmpty(label)) {
            label = "应用";
        }
        // The dialog text is the label followed by a fixed sentence, so the fallback label also
        // appears inside the description.
        String content = label + "已卸载完成，但仍有残留的垃圾文件，建议马上清理";

        appNameView.setText(label);
        descriptionView.setText(content);
        iconView.setImageBitmap(loadIcon());
    }

    /**
     * Returns null when no icon file was saved for the package or the file cannot be decoded.
     * setImageBitmap(null) then leaves the icon view empty.
     */
    private Bitmap loadIcon() {
        String path = AppUninstallManager.getAppIconSavePath(packageName);
        boolean exist = FileUtils.isFileExist(path);
        if (!exist) {
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(path);

        return bitmap;
    }

    private void hideHints() {
        hintsView.setVisibility(View.GONE);
    }
}
