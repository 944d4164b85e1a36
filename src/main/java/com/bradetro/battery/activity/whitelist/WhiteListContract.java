/*
 * Groups the interfaces linking the two whitelist screens to their presenters. One presenter
 * serves the whitelist and one the add list, and both activities use the shared view type.
 */
package com.bradetro.battery.activity.whitelist;

import com.bradetro.battery.activity.Marker;
import com.bradetro.battery.activity.ValueCallback;
import com.bradetro.battery.entity.model.WhiteListAdapterBean;

import java.util.List;

/**
 * 应用白名单
 *
 */

public class WhiteListContract {

    /**
     * Implemented by WhiteListModel. getWhiteAppList returns the live list that removeApp and
     * loadApps change.
     */
    public interface WhiteListPresenter extends Marker {

        /**
         * 从白名单中删除应用
         *
         * @param app 要删除的应用
         */
        void removeApp(WhiteListAdapterBean app);

        /**
         * 加载应用列表
         */
        void loadApps();

        /**
         * 获取应用列表
         *
         * @return 应用列表
         */
        List<WhiteListAdapterBean> getWhiteAppList();
    }


    /**
     * Implemented by AddWhiteListModel. updateWhiteApp persists one change at a time.
     */
    public interface AddWhiteListPresenter extends Marker {

        /**
         * 添加应用到白名单或从白名单中删除
         *
         * @param app     应用
         * @param isWhite 是否白名单
         */
        void updateWhiteApp(WhiteListAdapterBean app, boolean isWhite);

        /**
         * 获取没有在白名单中的应用
         *
         * @return 应用列表
         */
        List<WhiteListAdapterBean> getAppList();
    }

    /**
     * Adds no methods beyond ValueCallback.
     */
    public interface WhiteListView extends ValueCallback {

    }
}
