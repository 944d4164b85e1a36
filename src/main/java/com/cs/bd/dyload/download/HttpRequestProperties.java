/*
 * Lists extra HTTP header fields and values to send with a download. The list is null until set.
 */
package com.cs.bd.dyload.download;

import java.util.List;

/**
 * Extra request headers of a download.
 */
public class HttpRequestProperties {

    public List<HttpRequestProperty> mPropertyList;

    /**
     * One header: its field and value.
     */
    public static class HttpRequestProperty {
        public String mField;
        public String mValue;
    }
}
