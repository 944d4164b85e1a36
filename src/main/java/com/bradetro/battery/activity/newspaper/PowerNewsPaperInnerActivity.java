/*
 * Screen that lists up to three top-ranked non-system apps and hosts an ad view. On creation it
 * lays out the views, gives itself a default presenter, asks it for news and triggers its ad
 * logging, then turns on AdManager's avoid-same-time mode. onDestroy detaches the presenter and
 * then turns that mode off. The presenter calls back into showNews() and getAdView(), and its ad
 * events arrive through EventBus, so detaching is what stops them reaching a destroyed screen.
 */
package com.bradetro.battery.activity.newspaper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.battery.activity.BaseActivity;
import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.ad.AdManager;
import com.bradetro.battery.engine.icon.IconLoader;
import com.bradetro.battery.usage.RankItem;
import com.bradetro.battery.widget.ad.BaseAdView;
import com.bradetro.battery.widget.ad.PowerNewsPaperAdView;
import com.tool.powercleanx.R;

import java.util.List;

public class PowerNewsPaperInnerActivity extends BaseActivity implements PowerNewsPaperContract.PowerNewsPaperView {

    private PowerNewsPaperContract.PowerNewsPaperPresenter presenter;
    private FrameLayout layoutTop1;
    private ImageView iconTop1;
    private TextView nameTop1;
    private FrameLayout layoutTop2;
    private ImageView iconTop2;
    private TextView nameTop2;
    private FrameLayout layoutTop3;
    private ImageView iconTop3;
    private TextView nameTop3;
    private PowerNewsPaperAdView adView;
    private TextView loadingText;
    /**
     * Lazily loaded fallback icon for items with no package name, reused across items.
     */
    private Drawable defaultIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_power_news_paper_inner);
        initViews();
        initData();

        AdManager.getInstance().enableAvoidSameTime();
    }

    /**
     * Must run before initData(), because the presenter's showNews callback writes into these
     * fields.
     */
    public void initViews() {
        layoutTop1 = (FrameLayout) findViewById(R.id.app_layout_top1);
        iconTop1 = (ImageView) findViewById(R.id.iv_app_icon_top1);
        nameTop1 = (TextView) findViewById(R.id.tv_app_name_top1);
        layoutTop2 = (FrameLayout) findViewById(R.id.app_layout_top2);
        iconTop2 = (ImageView) findViewById(R.id.iv_app_icon_top2);
        nameTop2 = (TextView) findViewById(R.id.tv_app_name_top2);
        layoutTop3 = (FrameLayout) findViewById(R.id.app_layout_top3);
        iconTop3 = (ImageView) findViewById(R.id.iv_app_icon_top3);
        nameTop3 = (TextView) findViewById(R.id.tv_app_name_top3);
        adView = findViewById(R.id.power_inner_ad);
        loadingText = findViewById(R.id.tv_app_loading_text);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void initData() {
        // accept() attaches this activity as the view, which has to happen before loadNews() or
        // the result is dropped.
        accept(new PowerNewsPaperDefaultPresenter());
        presenter.loadNews();

        Log.w("PowerCleanerX", "initData: 请求广告");
        // For the default presenter this only writes a log line with request id 4112; the ad
        // itself comes through an EventBus event.
        presenter.logAd();

    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showNews(List<RankItem> news) {
        // An empty or null list leaves the loading text visible and all three slots as laid out.
        if (news == null || news.size() == 0) {
            return;
        }

        loadingText.setVisibility(View.GONE);

        // Fills min(size, 3) slots in order: 5 items fill slots 1 to 3, while 2 items fill slots 1
        // and 2 and leave slot 3 untouched.
        int count = 3;
        if (news.size() <= 3) {
            count = news.size();
        }
        for (int i = 0; i < count; i++) {
            RankItem rankItem = news.get(i);
            if (i == 0) {
                bindNewsItem(rankItem, layoutTop1, iconTop1, nameTop1);
            } else if (i == 1) {
                bindNewsItem(rankItem, layoutTop2, iconTop2, nameTop2);
            } else if (i == 2) {
                bindNewsItem(rankItem, layoutTop3, iconTop3, nameTop3);
            }
        }
    }

    /**
     * Makes the slot visible, then loads the icon by package name, or uses the system default
     * activity icon when the name is empty.
     */
    private void bindNewsItem(RankItem rankItem, FrameLayout app_layout, ImageView tv_app_icon, TextView tv_app_name) {
        app_layout.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(rankItem.getPackageName())) {
            IconLoader.loadIcon(BlueBatteryApplication.getAppContext(), rankItem.getPackageName(), tv_app_icon);
        } else {
            tv_app_icon.setImageDrawable(getDefaultIcon());
        }

        tv_app_name.setText(rankItem.getAppName(getContext()));
    }

    private Drawable getDefaultIcon() {
        if (defaultIcon == null) {
            defaultIcon = getContext().getPackageManager().getDefaultActivityIcon();
        }
        return defaultIcon;
    }

    @Override
    public BaseAdView getAdView() {
        return adView;
    }

    /**
     * A null presenter is replaced by a default one, so presenter is never null after this call.
     */
    @Override
    public void accept(PowerNewsPaperContract.PowerNewsPaperPresenter presenter) {
        if (presenter == null) {
            presenter = new PowerNewsPaperDefaultPresenter();
        }
        this.presenter = presenter;
        this.presenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        // Detach clears the presenter's view and unregisters it from EventBus, so later ad events
        // no longer reach this finished screen.
        if (presenter != null) {
            presenter.detach();
        }
        super.onDestroy();

        // Undoes the enableAvoidSameTime() call from onCreate.
        AdManager.getInstance().disableAvoidSameTime();
    }

    public Context getContext() {
        return this;
    }
}
