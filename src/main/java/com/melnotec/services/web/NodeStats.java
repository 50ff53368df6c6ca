/*
 * Collects per-node dispatch statistics: counts of successful dispatches, unsuccessful dispatches
 * and discarded sockets, and timings for serving a request and for getting, releasing and
 * discarding a socket. The constructor takes all seven statistics by position, and each getter
 * returns one of them unchanged. The key constants name each statistic, and the DESC strings hold
 * labels padded with spaces.
 */
package com.melnotec.services.web;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.TimeStatistic;

public class NodeStats extends Stats {

    public static final String SUCCESS_COUNT = "successDispatchCount";

    public static final String UNSUCCESS_COUNT = "unsuccessDispatchCount";

    /**
     * The key reads averageServeTime, matching the field name, while its description says time
     * taken to dispatch.
     */
    public static final String SERVE_TIME = "averageServeTime";

    public static final String SOCKET_DISCARD = "socketDiscardCount";

    public static final String SOCKET_GET_TIME = "socketGetTime";

    public static final String SOCKET_RELEASE_TIME = "socketReleaseTime";

    public static final String SOCKET_DISCARD_TIME = "socketDiscardTime";

    /**
     * Every description here ends in trailing spaces, so code that compares or trims these labels
     * must allow for the padding.
     */
    public static final String SUCCESS_COUNT_DESCRIPTION = "successful dispatches             ";

    public static final String UNSUCCESS_COUNT_DESCRIPTION = "unsuccessful dispatches           ";

    public static final String SOCKET_DISCARD_DESC = "sockets discarded                 ";

    public static final String SERVE_TIME_DESC = "Time taken to dispatch            ";

    public static final String SOCKET_GET_TIME_DESC = "Time taken to get a socket        ";

    public static final String SOCKET_RELEASE_TIME_DESC = "Time taken to release a socket    ";

    public static final String SOCKET_DISCARD_TIME_DESC = "Time taken to discard a socket    ";

    private CountStatistic successDispatchCount; // Stores the number of

    // successful dispatches made to
    // a node.

    private CountStatistic unsuccessDispatchCount; // Stores the number of

    // unsuccessful requests made
    // to the node.

    private CountStatistic socketDiscardCount; // Stores the number of

    // sockets discarded to the
    // node.

    private TimeStatistic averageServeTime; // Stores the average time taken

    // by the node to serve a
    // request.

    private TimeStatistic socketGetTime;

    private TimeStatistic socketReleaseTime;

    private TimeStatistic socketDiscardTime;

    /**
     * The arguments are positional and several share a type, so swapping two CountStatistic or
     * TimeStatistic arguments compiles but mislabels the data. Note that averageServeTime is the
     * fourth argument, after the three counts.
     */
    public NodeStats(CountStatistic successDispatchCount,
            CountStatistic unsuccessDispatchCount,
            CountStatistic socketDiscardCount,
            TimeStatistic averageServeTime,
            TimeStatistic socketGetTime,
            TimeStatistic socketReleaseTime,
            TimeStatistic socketDiscardTime) {
        this.successDispatchCount = successDispatchCount;
        this.unsuccessDispatchCount = unsuccessDispatchCount;
        // These assignments run in a different order from the parameters. That is harmless, since
        // each one only stores a reference.
        this.averageServeTime = averageServeTime;
        this.socketDiscardCount = socketDiscardCount;
        this.socketGetTime = socketGetTime;
        this.socketReleaseTime = socketReleaseTime;
        this.socketDiscardTime = socketDiscardTime;
    }

    public CountStatistic getSuccessDispatchCount() {
        return this.successDispatchCount;
    }

    public CountStatistic getUnsuccessDispatchCount() {
        return this.unsuccessDispatchCount;
    }

    public TimeStatistic getSocketGetTime() {
        return this.socketGetTime;
    }

    public TimeStatistic getSocketReleaseTime() {
        return this.socketReleaseTime;
    }

    public TimeStatistic getSocketDiscardTime() {
        return this.socketDiscardTime;
    }

    public CountStatistic getSocketDiscardCount() {
        return this.socketDiscardCount;
    }

    /**
     * Returns the serve-time statistic exactly as passed; this class computes no average itself.
     */
    public TimeStatistic getAverageServeTime() {
        return this.averageServeTime;
    }
}
