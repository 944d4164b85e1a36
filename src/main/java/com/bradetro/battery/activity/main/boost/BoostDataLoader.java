/*
 * Reads RAM usage percent, running process count and storage usage percent on a worker thread and
 * hands each to the view through a numbered Message on messageHandler. Message 1 carries RAM usage
 * plus the isFromBoost flag, message 2 the process count and message 3 the storage percent. RAM
 * and process readings pass through the simulate methods, whose counters live on this instance. So
 * the first load shows the real reading and later loads on the same loader show it stepping down.
 */
package com.bradetro.battery.activity.main.boost;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bradetro.battery.engine.process.JunkSizeCalculator;
import com.bradetro.battery.util.LogUtil;
import com.bradetro.battery.util.MemoryUtil;
import com.bradetro.battery.util.ThreadUtil;

public class BoostDataLoader implements BoostContract.BoostPresenter {
    /**
     * Counts finished RAM loads; it is raised only after simulateRamUsage runs, so a value of 0
     * marks that call as the first.
     */
    private int ramLoadCount;
    /**
     * Running total taken off ramBaseline; lowering stops once it reaches 5.
     */
    private int ramReduceCount;
    /**
     * Last RAM value shown; each simulated step lowers it in place.
     */
    private int ramBaseline;
    /**
     * Process-count counterparts of the three RAM fields, used the same way by
     * simulateProcessNumber.
     */
    private int processLoadCount;
    private int processReduceCount;
    private final BoostContract.BoostView view;
    private int processBaseline;

    public BoostDataLoader(BoostContract.BoostView view) {
        this.view = view;
    }

    @Override
    public void startOptimize(final Context context, final boolean isFromBoost) {
        ThreadUtil.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // With a null context no message is sent, so the view gets no RAM value from this
                // call.
                if (context != null) {
                    int usedMemoryPercent = MemoryUtil.getUsedMemoryPercent(context);
                    int i = simulateRamUsage(usedMemoryPercent);
                    LogUtil.log("sh","loadRamUsage: " + usedMemoryPercent + "simulation : " + i);
                    ramLoadCount++;
                    // The boolean is boxed into msg.obj and unboxed by the cast in case 1 of
                    // messageHandler.
                    sendMessageWithObject(1, i, isFromBoost);
                }
            }
        });
    }

    @Override
    public void startBoost(Context context) {
        ThreadUtil.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // The context argument is not read here; the count comes from JunkSizeCalculator.
                int processNum = JunkSizeCalculator.getProcessCount();
                int i = simulateProcessNumber(processNum);
                LogUtil.log("sh","loadProcessNumber: " + i);
                processLoadCount++;
                sendMessage(2, i);
            }
        });
    }

    @Override
    public void onBoostStart() {
        ThreadUtil.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                int storagePercent = MemoryUtil.getUsedStoragePercent();
                LogUtil.log("sh","loadStorageUsage: " + storagePercent);
                sendMessage(3, storagePercent);
            }
        });
    }

    @Override
    public void finishBoost() {

    }

    // After the first load, lowers the shown value by 1-2 per call until about 5 has been taken off.
    private int simulateRamUsage(int usedMemoryPercent) {
        if (ramLoadCount == 0) {
            ramBaseline = usedMemoryPercent;
            return usedMemoryPercent;
        }
        // Example: baseline 60 and steps of 2, 1, 2 give 58, 57, 55, after which the total is 5
        // and later calls keep returning 55; steps of 2, 2, 2 end at 54 with a total of 6.
        if (ramReduceCount >= 5) {
            return Math.max(0, ramBaseline);
        }
        // Math.random() is below 1, so this is always 1 or 2.
        int reduce = (int)(Math.random() * 2 + 1);
        ramReduceCount += reduce;
        ramBaseline -= reduce;
        // Math.max keeps the shown value from dropping below 0.
        return Math.max(0, ramBaseline);
    }

    // Same stepwise lowering as simulateRamUsage, for the process count.
    private int simulateProcessNumber(int processNum) {
        if (processLoadCount == 0) {
            processBaseline = processNum;
            return processNum;
        }
        if (processReduceCount >= 5) {
            return Math.max(0, processBaseline);
        }
        int reduce = (int)(Math.random() * 2 + 1);
        processReduceCount += reduce;
        processBaseline -= reduce;
        return Math.max(processBaseline, 0);
    }

    /**
     * Built without a Looper argument, so it binds to the thread that constructs the loader and
     * runs handleMessage there, not on the worker thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int num = msg.arg1;
                    // The cast unboxes the Boolean that sendMessageWithObject stored, so case 1
                    // must only come from that method.
                    boolean isFromBoost = (boolean) msg.obj;
                    if (view != null) {
                        view.setProgress(num);
                        view.setCount(num);
                        view.setResult(num, isFromBoost);
                    }
                    break;
                case 2:
                    int num2 = msg.arg1;
                    if (view != null) {
                        view.setState(num2);
                    }
                    break;
                case 3:
                    int num3 = msg.arg1;
                    if (view != null) {
                        view.setScore(num3);
                    }
                    break;
            }
        }
    };

    private void sendMessage(int what, int num) {
        // Message.obtain takes a message from the shared pool instead of allocating one for each
        // value.
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = num;
        messageHandler.sendMessage(msg);
    }

    private void sendMessageWithObject(int what, int param1, Object param2) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = param1;
        msg.obj = param2;
        messageHandler.sendMessage(msg);
    }
}
