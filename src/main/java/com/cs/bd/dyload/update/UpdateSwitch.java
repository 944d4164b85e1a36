/*
 * Keeps a saved on/off flag for remote plugin updates and reports it to a listener. start() first
 * replays any saved value. It then sets up a repeating alarm and a connectivity listener, and both
 * call requestUpdateSwitch(). That method sends one request at a time on a background thread
 * through AbTestHttpHandler. A usable response reads plug_ins_update from the first entry of
 * datas.infos.cfgs, stores the result in shared preferences and notifies the listener, while a
 * malformed body turns the switch off. Offline or failed requests set mIsNetFail so a later
 * reconnect can retry, within the MAX_TRY_COUNT budget.
 */
package com.cs.bd.dyload.update;

import android.content.Context;
import android.text.TextUtils;

import com.cs.bd.commerce.util.CustomAlarm;
import com.bradetro.battery.util.LogUtil;
import com.cs.bd.commerce.util.NetworkUtil;
import com.cs.bd.commerce.util.network.NetworkStateMonitor;
import com.cs.bd.commerce.util.thread.AsyncExecutor;
import com.cs.bd.dyload.manager.DyManager;
import com.cs.bd.dyload.update.abtest.AbTestHttpHandler;
import com.cs.bd.dyload.util.DySharePreference;
import com.cs.bd.dyload.util.DyloadAlarm;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程更新的总开关：本地的更新开关默认是false，通过独立的请求来设置本地的开关
 */
public class UpdateSwitch {

    /**
     * Called from start() when a saved value exists, and again from the request callback after
     * every parsed response.
     */
    public interface IUpdateSwitchListener { // 更新开关监听器

        void onUpdateSwitch(boolean isSwitchOn);
    }

    /**
     * With value 1, one network failure allows one retry on reconnect. Further reconnects do
     * nothing until an accepted response or onBuyChannelChanged() resets mTryCount to 0.
     */
    private static final int MAX_TRY_COUNT = 1;

    private static final String TAG = "dyupdate";

    /**
     * Sent as the sid request parameter by AbTestHttpHandler.getParams().
     */
    private static String BUSINESS_ID = "292";

    private Context mContext;

    private IUpdateSwitchListener mListener;

    /**
     * mIsStarted stops start() from registering the alarm and network listener twice. It also
     * makes onBuyChannelChanged() do nothing before start().
     */
    private volatile boolean mIsStarted = false;
    /**
     * Set when a request is skipped for lack of network or fails in onException. The network
     * listener clears it before retrying.
     */
    private volatile boolean mIsNetFail = false;

    private int mTryCount = 0;

    /**
     * True from dispatch until onFinish accepts the response or onException fires. While it is
     * true, further calls to requestUpdateSwitch() return without sending anything.
     */
    private boolean mIsRequesting = false;
    /**
     * Incremented for each dispatched request. A callback whose captured id no longer matches is
     * dropped, so only the newest request can change state.
     */
    private int mRequestId;

    public UpdateSwitch(Context context, IUpdateSwitchListener listener) {
        // The application context is kept because the alarm and network listener outlive any
        // single screen.
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    /**
     * Any saved value is delivered to the listener synchronously, before any network work starts.
     */
    public void start() {
        if (mIsStarted) {
            return;
        }
        mIsStarted = true;

        // The "myswitch" key is absent until the first accepted response, so the listener is not
        // called here and the switch stays off.
        if (hasUpdateSwitch()) {
            mListener.onUpdateSwitch(loadUpdateSwitch());
        }

        // 添加定时器：每8小时拉一次abtest的信息
        DyloadAlarm
                .getAlarm(mContext)
                .alarmRepeat(DySharePreference.getInstance(mContext).get()
                        , 2
                        , 1000l
                        , 1000l * 60 * 60 * 8,
                        true,
                        new CustomAlarm.OnAlarmListener() {
                            // The alarm first fires about 1000 ms after scheduling, then every
                            // 1000*60*60*8 = 28,800,000 ms. Id 2 is the same id that onFinish
                            // passes to updateAlarmTime.
                            @Override
                            public void onAlarm(int id) {
                                requestUpdateSwitch();
                            }
                        });
        // 添加网络监听器：之前因网络失败时，联网之后重新拉一次abtest的信息
        NetworkStateMonitor.getInstance(mContext).addListener(
                new NetworkStateMonitor.NetworkStateListener() {
                    @Override
                    public void onNetStateChanged(boolean connected) {
                        // Retries only when the connection returns after a recorded failure. For
                        // example, a failure sets mIsNetFail, the next connect raises mTryCount
                        // from 0 to 1 and requests, and later connects are ignored.
                        if (connected && mIsNetFail && mTryCount < MAX_TRY_COUNT) {
                            mIsNetFail = false;
                            mTryCount++;
                            requestUpdateSwitch();
                        }
                    }

                    @Override
                    public void onWifiStateChanged(boolean connected) {
                    }
                });
    }

    /**
     * The request carries the buy channel as utm_source, so this forces a fresh request. Clearing
     * mIsRequesting lets the call through even while an older request is in flight. The older
     * response is dropped once the new request has incremented mRequestId.
     */
    public void onBuyChannelChanged() {
        if (!mIsStarted) {
            return;
        }
        mIsRequesting = false;
        mTryCount = 0;
        requestUpdateSwitch();
    }

    /**
     * Whether the key exists is what separates "never received" from a stored false.
     */
    private boolean hasUpdateSwitch() {
        return DySharePreference.getInstance(mContext).get().contains("myswitch");
    }

    private boolean loadUpdateSwitch() {
        return DySharePreference.getInstance(mContext).get().getBoolean("myswitch", false);
    }

    /**
     * commit() writes synchronously, so the value is stored before the listener hears of it.
     */
    private void saveUpdateSwitch(boolean isEnable) {
        DySharePreference.getInstance(mContext).get().edit().putBoolean("myswitch", isEnable).commit();
    }

    private void setUpdateSwitch(boolean isEnable) {
        saveUpdateSwitch(isEnable);
        mListener.onUpdateSwitch(isEnable);
    }

    /**
     * Returns at once when a request is in flight. When offline it only records mIsNetFail, so the
     * network listener can retry later.
     */
    private void requestUpdateSwitch() {
        LogUtil.debug(TAG, "UpdateSwitch#requestUpdateSwitch() called, mTryCount = " + mTryCount);

        if (mIsRequesting) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            mIsNetFail = true;
            return;
        }
        // 进行请求
        mIsRequesting = true;
        AsyncExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // The id is incremented on the executor thread and captured here, so the callback
                // can tell whether a newer request has started since.
                mRequestId++;
                final int requestId = mRequestId;
                AbTestHttpHandler handler = new AbTestHttpHandler(
                        mContext,
                        BUSINESS_ID,
                        DyManager.getInstance(mContext).getClientParams(),
                        new AbTestHttpHandler.IABTestHttpListener() {
                            @Override
                            public void onFinish(String businessId,
                                                 String responseStr) {
                                if (mRequestId != requestId) {
                                    LogUtil.debug("dytest",
                                            "[UpdateSwitch#onFinish] \u8fc7\u671f\u8bf7\u6c42\uff0c\u5e9f\u5f03");
                                    return;
                                }
                                // Any accepted response, even an empty one, frees the next request
                                // and resets the retry budget.
                                mIsRequesting = false;
                                mTryCount = 0;
                                DyloadAlarm
                                        .getAlarm(mContext)
                                        .updateAlarmTime(DySharePreference.getInstance(mContext).get(),
                                                2);
                                // An empty body leaves both the saved switch and the listener
                                // untouched.
                                if (!TextUtils.isEmpty(responseStr)) {
                                    boolean isOpen = false;
                                    try {
                                        JSONObject json = new JSONObject(
                                                responseStr);
                                        // For example,
                                        // {"datas":{"infos":{"cfgs":[{"plug_ins_update":1}]}}}
                                        // yields true and any other integer yields false. A
                                        // missing key or an empty cfgs array throws JSONException.
                                        isOpen = json
                                                .getJSONObject("datas")
                                                .getJSONObject("infos")
                                                .getJSONArray("cfgs")
                                                .getJSONObject(0)
                                                .getInt("plug_ins_update") == 1;
                                        setUpdateSwitch(isOpen);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // 发生异常表明配置有错，关闭更新开关
                                        setUpdateSwitch(false);
                                    }

                                }
                            }

                            @Override
                            public void onException(String businessId,
                                                    int statusCode) {
                                // A failure leaves the saved switch unchanged. It only frees the
                                // next request and lets one reconnect retry.
                                mIsRequesting = false;
                                mIsNetFail = true;
                            }
                        });
                handler.startRequest();
            }
        });
    }

}
