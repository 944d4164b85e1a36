/*
 * Base presenter that answers to ad events with request id 4112 instead of 4100.
 */
package com.bradetro.battery.activity.newspaper;

/**
 * PowerNewsPaper 默认的 Presenter
 */
class PowerNewsPaperDefaultPresenter extends PowerNewsPaperBasePresenter{
    @Override
    public int getRequestId() {
        return 4112;
    }
}
