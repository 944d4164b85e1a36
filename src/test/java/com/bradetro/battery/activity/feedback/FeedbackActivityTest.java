/*
 * Opens the feedback screen from the main menu, then checks three things: empty text is refused
 * with a toast, filled text sends without one, and answering the trick banner with yes changes its
 * text. The answer is kept, so a later feedback screen shows no banner.
 */
package com.bradetro.battery.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bradetro.battery.OpenScreens;
import com.bradetro.battery.activity.main.MainActivity;
import com.tool.powercleanx.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    @Rule
    public final OpenScreens screens = new OpenScreens();

    @Test
    public void refusesEmptyTextSendsTheRestAndHidesTheBannerOnceAnswered() {
        // screens.setup returns the controller, so the screen after it can be reached through
        // get().
        ActivityController<MainActivity> main = screens.setup(MainActivity.class, null);
        shadowOf(main.get()).clickMenuItem(R.id.menu_feedback);
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());

        FeedbackActivity feedback = screens.setup(FeedbackActivity.class, started).get();
        // This view sends the feedback, and with the content field empty it refuses with a toast,
        // whose text is kept as the screen shows it.
        feedback.findViewById(R.id.iv_more).performClick();
        assertEquals("Email Can Not Be Blank", ShadowToast.getTextOfLatestToast());
        // Clears the recorded toasts so that the null check below sees only toasts shown after
        // this point.
        ShadowToast.reset();
        ((EditText) feedback.findViewById(R.id.et_content)).setText("The boost is quick");
        feedback.findViewById(R.id.iv_more).performClick();
        assertNull(ShadowToast.getLatestToast());

        // Yes changes the tip text and hides the button, while the banner itself stays on this
        // screen.
        feedback.findViewById(R.id.btn_yes).performClick();
        assertEquals(feedback.getString(R.string.feedback_trick_tips_yes),
                ((TextView) feedback.findViewById(R.id.tv_trick_tips)).getText().toString());
        assertEquals(View.GONE, feedback.findViewById(R.id.btn_yes).getVisibility());
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.rl_trick).getVisibility());
        // A new feedback screen opened after the answer hides the banner from the start, so the
        // answer outlives the screen it was given on.
        assertEquals(View.GONE, screens.setup(FeedbackActivity.class, new Intent()).get().findViewById(R.id.rl_trick).getVisibility());
    }
}
