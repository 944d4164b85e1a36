/*
 * Runtime-visible field annotation describing a test user: test, overdue and upgrade flags, plus
 * odds (default 1) and a time position (default 0).
 */
package com.bradetro.battery.engine.abtest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TestUserModel {
    boolean isTestUser() default true;
    boolean isOverdueUser() default false;
    boolean isUpGradeUser() default false;

    int odds() default 1;
    int timePostion() default 0;
}
