/*
 * Shows the about screen and wires its taps to a presenter that loads the version text and answers
 * update checks. onCreate builds the views first and only then creates the presenter, because
 * loadVersion calls straight back into setVersion, which needs the version view. Tapping the icon
 * or the app name shows a progress dialog and asks the presenter to check, and the presenter's
 * accept call closes it. Repeated title taps reveal diagnostic values, and the service and privacy
 * rows open the license screen.
 */
package com.bradetro.battery.activity.about;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bradetro.battery.activity.BaseActivity;
import com.bradetro.battery.activity.license.LicenseAgreementActivity;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.bradetro.battery.util.AppUtils;
import com.bradetro.battery.util.CommerceUtils;
import com.tool.powercleanx.R;

/**
 * 关于我们
 *
 */
public class AboutUsActivity extends BaseActivity implements AboutContract.AboutView {

    /**
     * Counts taps on the title and is never reset, so each reveal, at 10 and at 20 taps, happens
     * once per screen instance.
     */
    private int titleClickCount;
    private AboutContract.AboutPresenter presenter;

    private ImageView appIconView;
    private TextView appNameView;
    private TextView appVersionView;
    /**
     * A new dialog replaces this reference on each update tap; accept and onDestroy dismiss
     * whichever one it holds then.
     */
    private ProgressDialog progressDialog;

    private View.OnClickListener checkUpdateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("set_aboutus_vc_cli"));
            // With the presenter shown, checkUpdate calls accept straight away, so this dialog is
            // dismissed within the same click.
            progressDialog = new ProgressDialog(AboutUsActivity.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.wait_for_check_update));
            progressDialog.show();
            presenter.checkUpdate();
        }
    };

    private View.OnLongClickListener debugLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            presenter.onDebugLongClick();
            // Returning true consumes the long press, so the view raises no click after it.
            return true;
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initViews();
        // Created after initViews because loadVersion calls setVersion at once, and appVersionView
        // must already be found by then.
        presenter = new AboutPresenterImpl(this);
        presenter.loadVersion();
    }

    private void initViews() {
        initToolbar();

        appIconView = (ImageView) findViewById(R.id.iv_app_icon);
        appIconView.setOnClickListener(checkUpdateListener);

        appNameView = (TextView) findViewById(R.id.tv_app_name);
        appNameView.setOnClickListener(checkUpdateListener);

        appVersionView = (TextView) findViewById(R.id.tv_app_version);
        appVersionView.setOnLongClickListener(debugLongClickListener);


        // Runs after initToolbar has set this same view's text, so the title both names the screen
        // and counts taps.
        findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutUsActivity.this.titleClickCount++;
                // Only exact counts match: the 10th tap shows the commerce id and the 20th the
                // target SDK, while taps 11 to 19 or past 20 do nothing.
                if (titleClickCount == 10) {
                    // show commerce_id
                    String toast = String.valueOf(CommerceUtils.getCommerceIdInt(AboutUsActivity.this));
                    Toast.makeText(AboutUsActivity.this, toast, Toast.LENGTH_SHORT).show();
                } else if (titleClickCount == 20) {
                    String toast = String.valueOf(AppUtils.getTargetSdkVersion());
                    Toast.makeText(AboutUsActivity.this, toast, Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.tv_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the terms of service page in the license screen; the privacy row below
                // does the same with its own page.
                LicenseAgreementActivity.start(AboutUsActivity.this, "http://legal.example/service.html");
            }
        });


        findViewById(R.id.tv_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LicenseAgreementActivity.start(AboutUsActivity.this, "http://legal.example/privacy.html");
            }
        });

    }

    private void initToolbar() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(backClickListener);

        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText(R.string.about_us);
    }

    @Override
    public void setVersion(String version) {
        appVersionView.setText(version);
    }

    /**
     * The presenter's answer to checkUpdate: the check is over.
     */
    @Override
    public void accept(Object data) {
        dismissProgressDialog();
    }

    public void dismissProgressDialog() {
        // Dismisses only a dialog that exists and is showing; onDestroy calls this too, so that a
        // finishing screen leaves no dialog behind.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
    }
}
