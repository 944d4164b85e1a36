/*
 * The singleton's constructor fills a static table once, and each lookup scans that table and
 * returns the first matching entry.
 */
package com.bradetro.battery.widget.newAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 读取{@link AdRequestCode}中各请求码绑定的广告位ID及支持的广告类型
 */

public class AdSettings {

    private static boolean initialized;
    /**
     * Must stay above instance: static fields initialize in textual order, and loadBindings adds
     * to entries from inside the constructor.
     */
    private static List<RequestEntry> entries = new ArrayList<>();

    private static AdSettings instance = new AdSettings();

    public static AdSettings getInstance() {
        return instance;
    }

    private AdSettings() {
        loadBindings();
    }

    private void loadBindings() {
        Field[] declaredFields = AdRequestCode.class.getDeclaredFields();
        for (Field field : declaredFields) {
            try {
                // A field without BindInfo gives a null annotation, so the dereference below
                // throws and the catch skips that field.
                BindInfo bindInfo = field.getAnnotation(BindInfo.class);
                RequestEntry entry = new RequestEntry();
                // The fields are static, so Field.get ignores its object argument.
                entry.code = (Integer) field.get(AdRequestCode.class);
                entry.virtualId = bindInfo.virtualId();

                entry.supportAdIds = new ArrayList<>();
                addAllIds(entry.supportAdIds, bindInfo.supportAd());

                entries.add(entry);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<Integer> getSupportAdIds(int requestCode) {
        for (RequestEntry entry : entries) {
            if (entry.code == requestCode) {
                return entry.supportAdIds;
            }
        }

        // Unknown codes get a new empty list; a known code returns the stored list itself, so a
        // caller that changes it changes the table.
        return new ArrayList<>();
    }

    public int getVirtualId(int requestCode) {
        for (RequestEntry entry : entries) {
            if (entry.code == requestCode) {
                return entry.virtualId;
            }
        }

        // Codes not in the table fall back to 8657.
        return 8657;
    }

    /**
     * Returns the same value as getVirtualId, including the 8657 fallback.
     */
    public int getLocationId(int requestCode) {
        for (RequestEntry entry : entries) {
            if (entry.code == requestCode) {
                return entry.virtualId;
            }
        }

        return 8657;
    }

    private void addAllIds(List<Integer> ids, int[] originIds) {
        for (int originId : originIds) {
            ids.add(originId);
        }
    }

    private static class RequestEntry {
        /**
         * 广告位请求码
         */
        private int code;

        /**
         * 广告位ID
         */
        private int virtualId;

        /**
         * 支持的广告源ID列表
         */
        private List<Integer> supportAdIds;
    }
}
