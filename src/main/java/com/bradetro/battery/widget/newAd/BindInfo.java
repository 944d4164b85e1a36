/*
 * Annotation that AdSettings reads by reflection; RUNTIME retention keeps it visible to
 * getAnnotation, and supportAd has no default, so every use must set it.
 */
package com.bradetro.battery.widget.newAd;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@Keep
public @interface BindInfo {

    /**
     * 广告位的虚拟位ID，默认为0
     *
     * @return 返回当前广告的虚拟位ID
     */
    int virtualId() default 0;

    /**
     * 该广告位支持的广告类型
     *
     * @return int[]
     */
    int[] supportAd();
}
