package com.bradetro.battery.activity.charging;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bradetro.battery.activity.BaseActivity;
import com.bradetro.battery.activity.charging.card.ChargeAdItem;
import com.bradetro.battery.activity.charging.card.ChargeCardAdapter;
import com.bradetro.battery.activity.charging.card.ChargeSpacerItem;
import com.bradetro.battery.base.ChargingCard;
import com.bradetro.battery.engine.ad.AdManager2;
import com.bradetro.battery.engine.estimate.ChargingTimeEngine;
import com.bradetro.battery.entity.event.AdModuleConfig;
import com.bradetro.battery.entity.state.Tick;
import com.bradetro.battery.util.DensityUtil;
import com.power.system.battery.BatteryUtil;
import com.tool.powercleanx.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The charging screen: the battery level, the time left to a full charge as ChargingTimeEngine
 * estimates it, and the charge cards below (a spacer, then the charging ad of slot 4101 once it
 * has loaded). Opened when the charger is plugged in, and from the battery alerts.
 */
public class ChargingActivity extends BaseActivity {
    private static final int AD_SLOT = 4101;

    private TextView levelText;
    private TextView timeText;
    private ChargeCardAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging);
        levelText = findViewById(R.id.tv_charge_level);
        timeText = findViewById(R.id.tv_charge_time);
        levelText.setText(BatteryUtil.getLevel(this) + "%");

        adapter = new ChargeCardAdapter();
        List<ChargingCard> cards = new ArrayList<>();
        cards.add(new ChargeSpacerItem(DensityUtil.dpToPx(16f)));
        adapter.setItems(cards);
        RecyclerView cardList = findViewById(R.id.rv_charge_cards);
        cardList.setLayoutManager(new LinearLayoutManager(this));
        cardList.setAdapter(adapter);

        EventBus.getDefault().register(this);
        ChargingTimeEngine.getInstance().refreshChargeTime();
        AdManager2.getInstance().loadAdForApp(AD_SLOT);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /** The time to full, in seconds; -1 when there is no estimate. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChargeTime(Tick tick) {
        levelText.setText(BatteryUtil.getLevel(this) + "%");
        int seconds = tick.getTick();
        timeText.setText(seconds < 0 ? getString(R.string.charge_time_unknown)
                : getString(R.string.charge_time_left, seconds / 3600, seconds / 60 % 60));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdLoaded(AdModuleConfig config) {
        if (config.getModuleCount() == AD_SLOT) {
            adapter.getItems().add(new ChargeAdItem(config.getAdModule()));
            adapter.notifyDataSetChanged();
        }
    }

    /** The ad card's close button: drops the shown ad and loads the slot again. */
    public void refreshAdSlot() {
        List<ChargingCard> cards = adapter.getItems();
        for (int i = cards.size() - 1; i >= 0; i--) {
            if (cards.get(i) instanceof ChargeAdItem) {
                cards.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
        AdManager2.getInstance().removeCached(AD_SLOT);
        AdManager2.getInstance().loadAdForApp(AD_SLOT);
    }
}
