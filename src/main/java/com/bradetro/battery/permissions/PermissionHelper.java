/*
 * Wraps the support library's runtime-permission calls. Callers first check with hasPermissions.
 * Then they request with requestPermissions, which may show a rationale dialog first. Finally they
 * forward the activity's result to onRequestPermissionsResult. That method splits the answer into
 * granted and denied lists, passes each list to receivers that implement the matching callback,
 * and runs the receivers' annotated methods only when every permission was granted.
 */
package com.bradetro.battery.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: checks them, asks for them (with the rationale first when the system says
 * the user should see it) and hands the answer to the receivers' callbacks and to their methods
 * marked with {@link AfterPermissionGranted}.
 */
public class PermissionHelper {

    public interface PermissionGrantCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);
    }

    public interface PermissionDeniedCallback {
        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    /**
     * Stops at the first permission that is not granted. With no permissions given, the result is
     * true.
     */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
                                          final String[] perms) {
        boolean showRationale = false;
        for (String perm : perms) {
            // One permission that needs a rationale is enough to show the dialog for the whole
            // request.
            showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!showRationale) {
            ActivityCompat.requestPermissions(activity, perms, requestCode);
            return;
        }
        // Only the OK button leads to the request. Dismissing the dialog any other way requests
        // nothing, and no result callback follows.
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(activity, perms, requestCode);
                    }
                })
                .show();
    }

    /**
     * Splits the answer into granted and denied permissions, calls each receiver's callbacks,
     * and when all were granted calls the receiver's methods marked with this request code.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // The two arrays are read by the same index, so grantResults must have at least as many
        // entries as permissions.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Each receiver is checked on its own, so an object may implement either callback, both,
        // or neither and still get its annotated methods run.
        for (Object receiver : receivers) {
            if (!granted.isEmpty() && receiver instanceof PermissionGrantCallback) {
                ((PermissionGrantCallback) receiver).onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty() && receiver instanceof PermissionDeniedCallback) {
                ((PermissionDeniedCallback) receiver).onPermissionsDenied(requestCode, denied);
            }
            // Runs annotated methods only when at least one permission came back and none was
            // denied. An empty answer therefore runs nothing.
            if (!granted.isEmpty() && denied.isEmpty()) {
                runAnnotatedMethods(receiver, requestCode);
            }
        }
    }

    private static void runAnnotatedMethods(Object receiver, int requestCode) {
        // getDeclaredMethods covers only the receiver's own class, so annotated methods inherited
        // from a superclass are not run.
        for (Method method : receiver.getClass().getDeclaredMethods()) {
            AfterPermissionGranted ann = method.getAnnotation(AfterPermissionGranted.class);
            // Methods that take parameters are skipped even when their code matches.
            if (ann != null && ann.value() == requestCode && method.getParameterTypes().length == 0) {
                try {
                    // Lets private methods be annotated and called too.
                    method.setAccessible(true);
                    method.invoke(receiver);
                } catch (Exception e) {
                    // Any reflection failure, including an exception thrown by the method itself,
                    // is rethrown unchecked and reaches the caller of onRequestPermissionsResult.
                    throw new RuntimeException("Cannot run " + method.getName(), e);
                }
            }
        }
    }
}
