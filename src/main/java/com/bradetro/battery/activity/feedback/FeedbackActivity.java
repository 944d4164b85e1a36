/*
 * Runs the feedback screen: a text box sent from the title bar's send icon, and a tips banner with
 * yes and close buttons. Each user action is passed to FeedbackPresenter, which stores the banner
 * choice in preferences and sends the text. The presenter must be created and the views found
 * before checkTrickBanner runs, because that call may hide trickLayout through hideTrickBanner.
 */
package com.bradetro.battery.activity.feedback;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradetro.battery.activity.BaseActivity;
import com.tool.powercleanx.R;

public class FeedbackActivity extends BaseActivity implements FeedbackContract.View2 {

    private TextView trickTipsView;

    private EditText contentInput;

    private Button yesButton;

    private Button closeButton;

    private RelativeLayout trickLayout;

    private FeedbackContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // The presenter's constructor calls accept on this activity at once, which is a no-op
        // here, so nothing depends on views being ready at this point.
        presenter = new FeedbackPresenter(this);
        initViews();
        // Must follow initViews: hideTrickBanner touches trickLayout, which is only assigned
        // there.
        presenter.checkTrickBanner();
    }

    private void initViews() {
        initTitleBar();
        trickTipsView = (TextView) findViewById(R.id.tv_trick_tips);
        trickLayout = (RelativeLayout) findViewById(R.id.rl_trick);
        yesButton = (Button) findViewById(R.id.btn_yes);
        closeButton = (Button) findViewById(R.id.btn_close);
        yesButton.setOnClickListener(yesClickListener);
        closeButton.setOnClickListener(closeClickListener);
        contentInput = (EditText) findViewById(R.id.et_content);
        contentInput.clearFocus(); // edit text default clear focus
    }

    private void initTitleBar() {
        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(backClickListener);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.feedback);
        // The title bar's right icon is reused as the send button, shown and given the send
        // drawable here.
        ImageView feedbackView = (ImageView) findViewById(R.id.iv_more);
        feedbackView.setVisibility(View.VISIBLE);
        feedbackView.setImageResource(R.drawable.ic_send_feedback);
        feedbackView.setOnClickListener(sendClickListener);
    }

    private View.OnClickListener sendClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The raw text is passed on untrimmed; the presenter rejects only null or empty input,
            // so whitespace-only text is still sent.
            String content = contentInput.getText().toString();
            presenter.submitFeedback(content);
        }
    };

    private View.OnClickListener yesClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Yes keeps the banner visible with new tip text and hides only the two buttons,
            // whereas close hides the whole banner.
            trickTipsView.setText(R.string.feedback_trick_tips_yes);
            presenter.acceptTrick();
            hideTrickButtons();
        }
    };

    private void hideTrickButtons() {
        closeButton.setVisibility(View.GONE);
        yesButton.setVisibility(View.GONE);
    }

    private View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            trickLayout.setVisibility(View.GONE);
            presenter.rejectTrick();
        }
    };

    /**
     * No-op; the presenter is already held in the field set in onCreate.
     */
    @Override
    public void accept(Object presenter) {
    }

    @Override
    public void hideTrickBanner() {
        trickLayout.setVisibility(View.GONE);
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

}
