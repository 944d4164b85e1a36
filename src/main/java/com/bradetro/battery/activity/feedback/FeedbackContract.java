/*
 * Pairs the feedback screen's interfaces: the presenter receives user actions, and the view only
 * needs to hide the tips banner.
 */
package com.bradetro.battery.activity.feedback;

import com.bradetro.battery.activity.Marker;
import com.bradetro.battery.activity.ValueCallback;

public class FeedbackContract {

    public interface Presenter extends Marker {
        void checkTrickBanner();

        void submitFeedback(String content);

        void acceptTrick();

        void rejectTrick();
    }

    public interface View2 extends ValueCallback {
        void hideTrickBanner();
    }
}
