/*
 * An empty type used as the data parameter of PhotoViewHolder.bind.
 */
package com.bradetro.battery.activity.wechatclean;

public class PhotoPlaceholder {
}
