/*
 * Checks that the first ChannelInfo.Builder argument sets maxCount: " 50" with a leading space
 * still gives 50, while a negative, non-numeric or null value falls back to 200.
 */
package com.cs.bd.buychannel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChannelInfoTest {

    @Test
    public void theBlockNameGivesTheMaximumCountAndTwoHundredWhenItIsNoPositiveNumber() {
        assertEquals(50, new ChannelInfo.Builder(" 50", 1, "520", null, true, "p", "k").build().maxCount);
        assertEquals(200, new ChannelInfo.Builder("-3", 1, "520", null, true, "p", "k").build().maxCount);
        assertEquals(200, new ChannelInfo.Builder("block", 1, "520", null, true, "p", "k").build().maxCount);
        assertEquals(200, new ChannelInfo.Builder(null, 1, "520", null, true, "p", "k").build().maxCount);
    }
}
