/*
 * Defines the view and presenter roles of the news-paper screen: the presenter pushes news, an
 * empty state and ads into the view through these calls, and the view receives its presenter
 * through the ValueCallback it extends.
 */
package com.bradetro.battery.activity.newspaper;

import com.bradetro.battery.activity.Marker;
import com.bradetro.battery.activity.ValueCallback;
import com.bradetro.battery.usage.RankItem;
import com.bradetro.battery.widget.ad.BaseAdView;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import java.util.List;

public class PowerNewsPaperContract {

    public interface PowerNewsPaperView extends ValueCallback<PowerNewsPaperPresenter> {
        void showEmpty();

        void showNews(List<RankItem> news);

        BaseAdView getAdView();
    }

    /**
     * Optional extension: the presenter checks for it at run time and only then sends an HH:mm
     * time label.
     */
    public interface PowerNewsPaperTimeView extends PowerNewsPaperView {
        void showTime(String time);
    }

    public interface PowerNewsPaperPresenter extends Marker {
        void loadNews();

        void logAd();

        void attachView(PowerNewsPaperContract.PowerNewsPaperView view);

        void detach();

        void onAdLoaded(AdModuleInfoBean adInfo);

        int getRequestId();
    }
}
