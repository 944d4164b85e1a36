/*
 * Runtime-visible type annotation with a rebuild flag (off by default) and required start and end
 * time string arrays.
 */
package com.bradetro.battery.engine.abtest;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description: 测试开关信息
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TestInfo {
    boolean rebuild() default false;

    String[] startTime();

    String[] endTime();
}
