package com.bradetro.battery.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {
    protected Context context;
    //是否对用户可见
    private boolean userVisible;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stays null until the fragment is attached, so code running before onAttach must not rely
        // on it.
        context = activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        onVisibilityChanged(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible();
        } else {
            onInvisible();
        }
    }

    public void onVisibilityChanged(boolean visible) {
    }

    /**
     * 当前Fragment可见时回调。
     */
    protected void onVisible() {
    }

    /**
     * 当前Fragment不可见时回调。
     */
    protected void onInvisible() {
    }
}
