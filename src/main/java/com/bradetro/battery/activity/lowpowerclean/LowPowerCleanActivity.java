/*
 * Low-power popup page that moves a card through a scan view, a result view and a settings panel
 * using vertical slide animations. On the first resume the card slides in with the scan view. Scan
 * start runs the junk size calculation on a worker thread, and scan end slides the card out, swaps
 * in the result view and slides it back, after which scheduleAutoFinish may close the page. The
 * settings button trades the card for the extended panel and the back button returns it. Boost
 * progress arrives over EventBus on the main thread and is passed to the result view; the
 * subscription made in onCreate is removed in onDestroy.
 */
package com.bradetro.battery.activity.lowpowerclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.ad.AdManager;
import com.bradetro.battery.engine.ad.AdManager2;
import com.bradetro.battery.engine.process.JunkSizeCalculator;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.bradetro.battery.entity.model.CommonStatisticsBean;
import com.bradetro.battery.entity.progress.Progress;
import com.bradetro.battery.util.AutoFinishTimer;
import com.bradetro.battery.util.DensityUtil;
import com.bradetro.battery.util.ListenerHolder;
import com.bradetro.battery.util.ThreadUtil;
import com.tool.powercleanx.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LowPowerCleanActivity extends Activity {

    // view
    private LinearLayout cardRoot;
    private RelativeLayout cardContent;
    private LinearLayout extendedRoot;
    private RelativeLayout extendedContent;
    private LowPowerScanView scanView;
    private LowPowerResultView adView;
    private LowPowerSettingView resultView;
    private ImageView closeButton;
    private ImageView settingButton;
    private ImageView backButton;
    
    private AutoFinishTimer boostHelper;
    private boolean mFirstResume = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_low_power_clean);
        // Registering here lets onBoostFinished receive Progress events for the whole life of the
        // page, and onDestroy must unregister it.
        EventBus.getDefault().register(this);
        AdManager2.getInstance().onAppPause(BlueBatteryApplication.getAppContext());
        
        initViews();
        initControllers();
        
      StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("f000_lowpower"));
    }

    private void initViews() {
    	cardRoot = (LinearLayout) findViewById(R.id.ll_low_power_card_root);
    	cardContent = (RelativeLayout) findViewById(R.id.ll_low_power_card_content_root);
        extendedRoot = (LinearLayout) findViewById(R.id.ll_low_power_extended_root);
    	extendedContent = (RelativeLayout) findViewById(R.id.ll_low_power_extended_content_root);
    	// The extended panel starts hidden; onScanFinished reads its visibility to decide whether
    	// to bring the card back.
    	extendedRoot.setVisibility(View.GONE);
        
        closeButton = (ImageView) findViewById(R.id.iv_low_power_card_close_btn);
        settingButton = (ImageView) findViewById(R.id.iv_low_power_card_setting_btn);
        backButton = (ImageView) findViewById(R.id.iv_low_power_back_btn);

    	closeButton.setOnClickListener(closeClickListener);
    	settingButton.setOnClickListener(settingClickListener);
    	backButton.setOnClickListener(backClickListener);
        
    	// Each content view is created once and then moved in and out of its container by the show
    	// methods.
    	scanView = new LowPowerScanView(this);
    	adView = new LowPowerResultView(this);
    	resultView = new LowPowerSettingView(this);
    }
    
    // finishes the page after a short delay when the result card is shown without an ad
    private void scheduleAutoFinish() {
        // Every condition must hold: the card has children, the result view is the first child of
        // the content area, card and result view are visible, and no ad has been shown. After the
        // settings button sets the card GONE, nothing is scheduled.
        if (cardRoot != null && cardRoot.getChildCount() > 0 
                && cardContent.getChildAt(0).equals(adView) 
                && cardRoot.getVisibility() == View.VISIBLE
                && adView.getVisibility() == View.VISIBLE
                && !adView.isAdShown()) {
            
            // Because it is posted on the card view, the finish runs two seconds later on the main
            // thread.
            cardRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishWithAnimation();
                }
            }, 2000);
        }
    }
    
    private void showScanView() {
        if (cardRoot != null) {
        	// Clearing first matters because adding a view that still has a parent throws. It also
        	// keeps one child at a time, so scheduleAutoFinish can test child 0.
        	cardContent.removeAllViews();
        	cardContent.addView(scanView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
    
    private void showAdView() {
        if (cardRoot != null) {
        	cardContent.removeAllViews();
        	cardContent.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void showResultView() {
        if (extendedContent != null) {
        	extendedContent.removeAllViews();
        	extendedContent.addView(resultView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initControllers() {
        scanView.setScanActionListener(new LowPowerScanView.ScanActionListener() {
            @Override
            public void onScanStart() {
                // The calculation runs off the main thread so the scan animation keeps moving.
                ThreadUtil.runOnWorkThread(new Runnable() {
                    @Override
                    public void run() {
                        JunkSizeCalculator.calculate(BlueBatteryApplication.getAppContext());
                    }
                });
            }

            @Override
            public void onScanEnd() {
                onScanFinished();
            }
        });

        adView.setOnAdClickListener(new LowPowerResultView.OnAdClickListener() {
            @Override
            public void onClick() {
            	
              finishWithAnimation();
            }
        });
        
        // The timer reports the home key to boostListener, which finishes the page; onDestroy
        // unregisters the timer.
        boostHelper = new AutoFinishTimer(this, boostListener);
    }
    
    private void onScanFinished() {
        // The result view is swapped in while the card is off screen. The card slides back only if
        // the settings panel is not showing; otherwise it stays translated out of view.
        animateOut(cardRoot, new AnimatorListenerAdapter() {
        	
            @Override
            public void onAnimationEnd(Animator animation) {
            	showAdView();
                if (extendedRoot.getVisibility() != View.VISIBLE) {
                    animateIn(cardRoot, new AnimatorListenerAdapter() {
                        
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            scheduleAutoFinish();
                        }
                    });
                }
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // The entrance runs only once, so returning from the background does not restart the scan.
        if(mFirstResume) {
            animateIn(cardRoot, new AnimatorListenerAdapter() {
                
                @Override
                public void onAnimationStart(Animator animation) {
                    // Adding the scan view at animation start makes it appear as the card begins
                    // sliding down from above.
                    showScanView();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The scan animation waits until the card has settled in place.
                    scanView.startScanAnimation();
                }
            });

            mFirstResume = false;
        }
    }

    private void animateIn(final View view, AnimatorListenerAdapter listener) {
        ObjectAnimator animation = createSlideInAnimator(view);
        if (listener != null) {
            animation.addListener(listener);
        }
        animation.start();
        // Visibility is set after start, so a view left GONE by the settings or back flow becomes
        // visible for the slide.
        view.setVisibility(View.VISIBLE);
    }

    private void animateOut(View view, AnimatorListenerAdapter listener) {
        ObjectAnimator animation = createSlideOutAnimator(view);
        if (listener != null) {
            animation.addListener(listener);
        }
        animation.start();
    }

    private ObjectAnimator createSlideInAnimator(View view) {
        // The value runs from -DensityUtil.screenHeight to 0: the view starts one screen height
        // above its layout position and drops into place, slowing down over 600 ms.
        PropertyValuesHolder slideUpValuesHolder = PropertyValuesHolder.ofFloat("translationY", -DensityUtil.screenHeight, 0);
        ObjectAnimator slideInAnimator = ObjectAnimator.ofPropertyValuesHolder(view, slideUpValuesHolder);
        slideInAnimator.setDuration(600);
        slideInAnimator.setInterpolator(new DecelerateInterpolator());
        if (slideInAnimator.isRunning()) {
            slideInAnimator.end();
        }
        return slideInAnimator;
    }

    private ObjectAnimator createSlideOutAnimator(View view) {
        // This is the reverse slide, speeding up as it goes. The view keeps its final offset, so
        // it stays out of view until animateIn moves it back.
        PropertyValuesHolder slideUpValuesHolder = PropertyValuesHolder.ofFloat("translationY", 0, -DensityUtil.screenHeight);
        ObjectAnimator slideInAnimator = ObjectAnimator.ofPropertyValuesHolder(view, slideUpValuesHolder);
        slideInAnimator.setDuration(600);
        slideInAnimator.setInterpolator(new AccelerateInterpolator());
        if (slideInAnimator.isRunning()) {
            slideInAnimator.end();
        }
        return slideInAnimator;
    }

    private void finishWithAnimation() {
        animateOut(cardRoot, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // finish waits for the slide-out so the card leaves the screen before the page
                // closes.
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back is consumed on ACTION_DOWN, so the default finish does not run and the page closes
        // only after the slide-out.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private View.OnClickListener closeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			  // The close click is logged before the page starts to leave.
			  StatisticsReporter.getInstance().logStatistics(new CommonStatisticsBean("c000_lowpower_unshow"));

		      finishWithAnimation();
		}
	};
	
	private View.OnClickListener settingClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			animateOut(cardRoot, new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// GONE makes the visibility check in scheduleAutoFinish fail while the
					// settings panel is open.
					cardRoot.setVisibility(View.GONE);
					showResultView();
					animateIn(extendedRoot, new AnimatorListenerAdapter() {
						@Override
			            public void onAnimationStart(Animator animation) {
			                extendedRoot.setVisibility(View.VISIBLE);
			            }
					});
				}
			});
		}
	};
	
	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Coming back slides the card in again and may restart the two-second countdown if the
			// result view is showing with no ad. If the scan view is still in the card, nothing is
			// scheduled.
			animateOut(extendedRoot, new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					extendedRoot.setVisibility(View.GONE);
					animateIn(cardRoot, new AnimatorListenerAdapter() {
						@Override
			            public void onAnimationStart(Animator animation) {
			                cardRoot.setVisibility(View.VISIBLE);
			            }
						
						@Override
                        public void onAnimationEnd(Animator animation) {
						    scheduleAutoFinish();
					    }
					});
				}
			});
		}
	};

    private ListenerHolder.OnFinishListener boostListener = new ListenerHolder.OnFinishListener() {

        @Override
        public void onHomeKey() {
            finishWithAnimation();
        	super.onHomeKey();
        }
    };

    @Override
    protected void onDestroy() {
        // The ad manager is called only when the result view reports that an ad was shown.
        if (adView != null && adView.isAdShown()) {
            AdManager.getInstance().disableAvoidSameTime();
        }
        if (boostHelper != null) {
            boostHelper.unregister();
        }
        // Unregistering stops EventBus from keeping a reference to the finished page.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBoostFinished(Progress progress) {
        // ThreadMode.MAIN delivers this on the main thread, so the result view can be updated
        // directly; the progress percent is passed on as the kill size.
        int total = progress.getPercent();
        if (adView != null) {
            adView.setKillSize(total);
        }
    }
    
}
