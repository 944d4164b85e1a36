package com.bradetro.battery.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.bradetro.battery.activity.BaseActivity;
import com.bradetro.battery.activity.about.AboutUsActivity;
import com.bradetro.battery.activity.cpucooldown.CPUCoolDownActivity;
import com.bradetro.battery.activity.deepclean.DeepCleanActivity;
import com.bradetro.battery.activity.feedback.FeedbackActivity;
import com.bradetro.battery.activity.junkclean.JunkCleanActivity;
import com.bradetro.battery.activity.main.boost.BoostFragment;
import com.bradetro.battery.activity.main.boost.BoostProcedureActivity;
import com.bradetro.battery.activity.main.boost.BoostState;
import com.bradetro.battery.activity.main.status.BatteryStatusFragment;
import com.bradetro.battery.activity.newspaper.PowerNewsPaperActivity;
import com.bradetro.battery.activity.optimize.OptimizeActivity;
import com.bradetro.battery.activity.optimize.viewholder.BatterySaveActivity;
import com.bradetro.battery.activity.wallpaper.WallpaperHelper;
import com.bradetro.battery.activity.whitelist.WhiteListActivity;
import com.bradetro.battery.activity.wxclean.WxCleanActivity;
import com.bradetro.battery.entity.process.Cursor2;
import com.bradetro.battery.widget.LinePagerIndicator;
import com.tool.powercleanx.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen: the battery tab and the boost tab. The screen is drawn in the shown tab's
 * colours, which the boost and save screens start their gradients from. Opened from the toolbar
 * notification, it opens the tool the notification's button names.
 */
public class MainActivity extends BaseActivity {
    private static final String EXTRA_TAB = "key_tab";

    private final Fragment[] pages = {BatteryStatusFragment.newInstance(0), BoostFragment.newInstance(0, 1)};
    private View mainLayout;
    private ViewPager viewPager;

    public static void start(Activity activity, int tab) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(EXTRA_TAB, tab);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mainLayout = findViewById(R.id.ll_main);
        viewPager = findViewById(R.id.vp_main);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                applyColors();
            }
        });
        LinePagerIndicator indicator = findViewById(R.id.lpi_tabs);
        indicator.setViewPgaer(viewPager);
        EventBus.getDefault().register(this);
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Selects the tab the intent names, and opens the tool of the notification button it came
     * from: 1 boost, 2 save battery, 3 junk clean, 4 cool down.
     */
    private void handleIntent(Intent intent) {
        viewPager.setCurrentItem(intent.getIntExtra(EXTRA_TAB, viewPager.getCurrentItem()));
        switch (intent.getIntExtra("key_intent_action", 0)) {
            case 1:
                BoostProcedureActivity.start(this, true);
                break;
            case 2:
                BatterySaveActivity.start(this, true);
                break;
            case 3:
                JunkCleanActivity.start(this, 2);
                break;
            case 4:
                CPUCoolDownActivity.start(this, true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (WallpaperHelper.shouldShowRecommend()) {
            WallpaperHelper.showRecommendDialog(this);
        }
    }

    /** The tools that no other screen opens, shown by the menu key. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_about:
                startActivity(new Intent(this, AboutUsActivity.class));
                return true;
            case R.id.menu_feedback:
                startActivity(new Intent(this, FeedbackActivity.class));
                return true;
            case R.id.menu_junk_clean:
                JunkCleanActivity.start(this, 0);
                return true;
            case R.id.menu_wx_clean:
                startActivity(new Intent(this, WxCleanActivity.class));
                return true;
            case R.id.menu_optimize:
                startActivity(new Intent(this, OptimizeActivity.class));
                return true;
            case R.id.menu_cpu_cooler:
                CPUCoolDownActivity.start(this, false);
                return true;
            case R.id.menu_deep_clean:
                startActivity(new Intent(this, DeepCleanActivity.class));
                return true;
            case R.id.menu_daily_report:
                startActivity(new Intent(this, PowerNewsPaperActivity.class));
                return true;
            case R.id.menu_white_list:
                startActivity(new Intent(this, WhiteListActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * A page posts its index when its colours change; only the shown page's colours are drawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageColorsChanged(Cursor2 cursor) {
        if (cursor.getPosition() == viewPager.getCurrentItem()) {
            applyColors();
        }
    }

    private void applyColors() {
        ColorProvider<?> page = (ColorProvider<?>) pages[viewPager.getCurrentItem()];
        int light = page.getLightColor();
        int dark = page.getDarkColor();
        // A page that has not loaded its figures yet has no colours: the screen keeps its own.
        if (light == 0 && dark == 0) {
            return;
        }
        mainLayout.setBackground(new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{light, dark}));
        BoostState.gradientStartColor = light;
        BoostState.gradientEndColor = dark;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
