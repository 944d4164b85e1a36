/*
 * Builds a dialog from string resource ids with a fluent builder. The builder copies its values
 * into an immutable dialog object. show() creates a new AlertDialog each time it is called. Its
 * positive button opens the system's details page for this package with startActivityForResult, so
 * the calling activity's onActivityResult receives the request code when the user returns. The
 * negative button only closes the dialog.
 */
package com.bradetro.battery.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * A dialog that tells why a permission is needed and sends the user to this app's page of the
 * system settings, where it is granted. The activity's onActivityResult gets the request code when
 * the user comes back.
 */
public class AppSettingsDialog {

    /**
     * Must be an activity, not a plain context, because the settings page is opened with
     * startActivityForResult.
     */
    private final Activity activity;
    private final int title;
    private final int rationale;
    private final int positiveButton;
    private final int negativeButton;
    private final int requestCode;

    private AppSettingsDialog(Builder builder) {
        activity = builder.activity;
        title = builder.title;
        rationale = builder.rationale;
        positiveButton = builder.positiveButton;
        negativeButton = builder.negativeButton;
        requestCode = builder.requestCode;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(rationale)
                .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The package URI names this app, so the details page of this app opens.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton(negativeButton, null)
                .show();
    }

    /**
     * Takes string resource ids for the texts.
     */
    public static class Builder {
        /**
         * Resource ids left unset stay 0.
         */
        private final Activity activity;
        private int title;
        private int rationale;
        private int positiveButton;
        private int negativeButton;
        private int requestCode;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setRationale(int rationale) {
            this.rationale = rationale;
            return this;
        }

        public Builder setPositiveButton(int positiveButton) {
            this.positiveButton = positiveButton;
            return this;
        }

        public Builder setNegativeButton(int negativeButton) {
            this.negativeButton = negativeButton;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(this);
        }
    }
}
