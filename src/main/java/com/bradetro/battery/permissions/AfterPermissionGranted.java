/*
 * Lets a method name the request code after which it should run again. PermissionHelper finds it
 * by reflection, which is why it keeps runtime retention and applies only to methods.
 */
package com.bradetro.battery.permissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method that PermissionHelper calls again once every permission of the request with
 * this code is granted.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    /**
     * The request code. It must equal the code passed to
     * PermissionHelper.onRequestPermissionsResult for the method to run.
     */
    int value();
}
