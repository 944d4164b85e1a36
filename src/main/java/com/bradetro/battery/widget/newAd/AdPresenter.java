/*
 * show is the entry point. It takes the ad out of the slot's cache, records the show time, then
 * branches on the ad object's runtime type. Video ads are handed to the activity; splash and
 * native ads replace whatever the container holds and make it visible. Only a native ad creates a
 * template, which destroy2 later clears. Clicks and the close button post to the default EventBus,
 * so subscribers get these events without holding this presenter.
 */
package com.bradetro.battery.widget.newAd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bradetro.battery.engine.ad.AdManager2;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.event.Counters;
import com.bradetro.battery.entity.event.Range;
import com.bradetro.battery.widget.newAd.template.AdTemplate;
import com.bradetro.battery.widget.newAd.template.TemplateCallback;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.cs.bd.ad.bean.AdModuleInfoBean;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.List;

/**
 * Shows a Pangle (data source 64) ad. Video ads play in the SDK's own screen, which reports their
 * events through the ad request. A splash goes into the container as the SDK draws it. Native
 * ads are drawn here in an AdTemplate; their clicks and the template's close are posted for the
 * position as Counters (count) and Range (start).
 */
public class AdPresenter extends AdBasePresenter {

    private AdTemplate template;

    public AdPresenter(Activity activity, ViewGroup container) {
        super(activity, container);
    }

    @Override
    public void show(final AdModuleInfoBean moduleInfo, Object adObject, final int position) {
        // An ad is shown once: the slot's cache must not hand it out again. The show time feeds
        // the slot's interval and frequency checks in AdConfigHelper.canShowAd.
        AdManager2.getInstance().removeCached(position);
        AdConfigHelper.recordShowTime(position);
        // An object of none of these four types falls through: it is still removed from the cache
        // and timed, but nothing is shown or reported.
        if (adObject instanceof TTFullScreenVideoAd) {
            ((TTFullScreenVideoAd) adObject).showFullScreenVideoAd(getActivity());
            StatisticsReporter.reportAdShow(moduleInfo);
        } else if (adObject instanceof TTRewardVideoAd) {
            ((TTRewardVideoAd) adObject).showRewardVideoAd(getActivity());
            StatisticsReporter.reportAdShow(moduleInfo);
        } else if (adObject instanceof TTSplashAd) {
            View splashView = ((TTSplashAd) adObject).getSplashView();
            // A view can have only one parent, and addView throws if it still has one, so the
            // splash view is detached from any earlier parent first.
            if (splashView.getParent() instanceof ViewGroup) {
                ((ViewGroup) splashView.getParent()).removeView(splashView);
            }
            getContainer().removeAllViews();
            getContainer().addView(splashView);
            getContainer().setVisibility(View.VISIBLE);
            StatisticsReporter.reportAdShow(moduleInfo);
        } else if (adObject instanceof TTNativeAd) {
            showNative(moduleInfo, (TTNativeAd) adObject, position);
        }
    }

    /**
     * Fills in the texts, lets the module's callback restyle the filled template, then attaches it
     * and registers it with the SDK. The show is reported from onAdShow, not at once as for the
     * other types.
     */
    private void showNative(final AdModuleInfoBean moduleInfo, TTNativeAd ad, final int position) {
        template = new AdTemplate(getActivity());
        AdTemplate.ViewHolder holder = template.getViewHolder();
        holder.titleView.setText(ad.getTitle());
        holder.descView.setText(ad.getDescription());
        holder.buttonView.setText(ad.getButtonText());
        if (moduleInfo.getModuleDataItemBean() != null) {
            // createFeature may return null, and then the template keeps its default look.
            TemplateCallback feature = createFeature(moduleInfo.getModuleDataItemBean().getVirtualModuleId());
            if (feature != null) {
                feature.onTemplateReady(template);
            }
        }
        holder.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing empties and hides the container but leaves template set, so destroy2
                // will still clear the container later.
                getContainer().removeAllViews();
                getContainer().setVisibility(View.GONE);
                Range range = new Range();
                range.setStart(position);
                EventBus.getDefault().post(range);
            }
        });

        getContainer().removeAllViews();
        getContainer().addView(template.getRootView());
        getContainer().setVisibility(View.VISIBLE);

        // The title and description go in as click views and the button as the creative view. Both
        // callbacks post the same event, so the split matters only to the SDK.
        List<View> clickViews = Arrays.<View>asList(holder.titleView, holder.descView);
        List<View> creativeViews = Arrays.<View>asList(holder.buttonView);
        // Registration comes after the template is added, so the views handed over are already
        // inside the container passed with them.
        ad.registerViewForInteraction(getContainer(), clickViews, creativeViews,
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        postClick(position);
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        postClick(position);
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        StatisticsReporter.reportAdShow(moduleInfo);
                    }
                });
    }

    private void postClick(int position) {
        Counters counters = new Counters();
        counters.setCount(position);
        EventBus.getDefault().post(counters);
    }

    @Override
    public void destroy2() {
        // Only a native show sets template, so after a splash or video show this leaves the
        // container as it is.
        if (template != null) {
            getContainer().removeAllViews();
            template = null;
        }
    }
}
