/*
 * Holds one channel's parameters in final public fields, which are filled only through Builder.
 * Callers pass the required values to the Builder constructor, may chain setForceUpdate and
 * setTags, and then call build, which copies the builder's current fields into a new ChannelInfo.
 * The maxCount limit is read from a string, with a fallback of 200.
 */
package com.cs.bd.buychannel;

import com.cs.bd.buychannel.internal.util.NumberUtil;

import java.util.List;

/**
 * <br>类描述: 渠道参数类]
 */
public class ChannelInfo
{

    public final int maxCount;
    /**
     * 广告位id
     */
    public final int position;
    /**
     * 渠道的产品ID
     */
    public final String productId;
    /**
     * 渠道来源
     */
    public final ChannelSource source;

    public final boolean enabled;
    /**
     * 渠道名称
     */
    public final String name;

    public final String label;

    public final boolean visible;

    /**
     * 商品URL
     */
    public final String url;

    /**
     * 渠道描述
     */
    public final String detail;

    /**
     * 标签
     */
    public final List<String> tags;

    public final boolean forceUpdate;

    public final boolean silent;

    private ChannelInfo(Builder builder)
    {
        maxCount = builder.maxCount;
        position = builder.position;
        productId = builder.productId;
        source = builder.source;
        enabled = builder.enabled;
        name = builder.url;
        label = builder.detail;
        visible = builder.visible;
        url = builder.title;
        detail = builder.name;
        // tags keeps the same list reference that was passed to setTags, so later changes to that
        // list show through; it is null if setTags was never called.
        tags = builder.tags;
        forceUpdate = builder.forceUpdate;
        silent = builder.silent;
    }

    /**
     * <br>类描述: 渠道类型]
     */
    public interface ChannelSource
    {
    }

    /**
     * <br>类描述: 建造者模式]
     */
    public static class Builder
    {
        public int maxCount;

        public int position;

        public String productId;

        public ChannelSource source;

        public boolean enabled;

        public String url;

        public String detail;

        public boolean visible;

        public String title;

        public String name;

        public List<String> tags;

        public boolean forceUpdate = false;
        /**
         * @param source 渠道来源
         */
        public Builder(String blockName, int position,String productId, ChannelSource source, boolean enabled,String channelParam,String channelKey) {
            // The result of toInt is kept only when it is positive: 50 stays 50, while 0 or -3
            // become 200.
            int count = NumberUtil.toInt(blockName, Integer.valueOf(0));
            // 未取到正数时默认为 200
            this.maxCount = Integer.parseInt(count > 0 ? String.valueOf(count) : "200");
            this.position = position;
            this.productId = productId;
            this.source = source;
            this.enabled = enabled;
            this.url = channelParam;
            this.detail = channelKey;
        }

        public Builder setForceUpdate(boolean forceUpdate)
        {
            this.forceUpdate = forceUpdate;
            return this;
        }

        public Builder setTags(List<String> tags)
        {
            this.tags = tags;
            return this;
        }


        /**
         * silent has no setter, so it stays false unless a caller assigns the public field before
         * calling build.
         */
        public boolean silent = false;

        /**
         * Each call makes a new instance from the builder's current state, so one builder can
         * produce several ChannelInfo objects.
         */
        public ChannelInfo build() {
            ChannelInfo channelInfo = new ChannelInfo(this);
            return channelInfo;
        }
    }
}
