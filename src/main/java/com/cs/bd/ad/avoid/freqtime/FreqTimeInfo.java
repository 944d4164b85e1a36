/*
 * Immutable holder for one server-time answer; all three times are fixed in the constructor.
 */
package com.cs.bd.ad.avoid.freqtime;

/**
 * The server time for frequency control: when it was asked for, what the server said and the
 * first time it ever said.
 */
public class FreqTimeInfo {

    private final long reqTime;
    private final long serverTime;
    private final long firstTime;

    /**
     * The arguments are request time, server time, first time, in that order; swapping two of the
     * longs still compiles.
     */
    public FreqTimeInfo(long reqTime, long serverTime, long firstTime) {
        this.reqTime = reqTime;
        this.serverTime = serverTime;
        this.firstTime = firstTime;
    }

    public long getReqTime() {
        return reqTime;
    }

    public long getServerTime() {
        return serverTime;
    }
}
