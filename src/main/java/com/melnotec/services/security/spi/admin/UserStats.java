/*
 * Holds a snapshot of one user's statistics: a time statistic for the user's login, a count of
 * attempts to access secure resources, and a count of those attempts that failed. The public
 * constants give names and descriptions for these statistics.
 */
package com.melnotec.services.security.spi.admin;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.TimeStatistic;

public class UserStats extends Stats {

    public static final String USER_LOGIN_DATA = "userLoginData";

    public static final String SECURE_RESOURCE_ACCESS_COUNT = "secureResourceAccessCount";

    public static final String SECURE_RESOURCE_ACCESS_FAILED_COUNT = "secureResourceAccessFailedCount";

    /**
     * The description constant that goes with USER_LOGIN_DATA is named
     * USER_LOGIN_SPAN_DESCRIPTION, so any code pairing names with descriptions must match them by
     * hand.
     */
    public static final String USER_LOGIN_SPAN_DESCRIPTION = "Login timing study about a particular user";

    public static final String SECURE_RESOURCE_ACCESS_COUNT_DESCRIPTION = "Number of attempts to access secure resources in all by a user";

    public static final String SECURE_RESOURCE_ACCESS_FAILED_COUNT_DESCRIPTION = "Number of attempts failed to access secure resources in all by a user";

    private TimeStatistic userLoginData;

    private CountStatistic secureResourceAccessCount;

    private CountStatistic secureResourceAccessFailedCount;

    /**
     * Stores the three statistic references as given, without copying them or checking for null.
     */
    public UserStats(TimeStatistic userLoginData, CountStatistic secureResourceAccessCount,
            CountStatistic secureResourceAccessFailedCount) {
        this.userLoginData = userLoginData;
        this.secureResourceAccessCount = secureResourceAccessCount;
        this.secureResourceAccessFailedCount = secureResourceAccessFailedCount;
    }

    /**
     * Returns the login time statistic. Callers must use this exact method name, which differs
     * from the field name.
     */
    public TimeStatistic getUserLogingData() {
        return this.userLoginData;
    }

    public CountStatistic getSecureResourceAccessCount() {
        return this.secureResourceAccessCount;
    }

    public CountStatistic getSecureResourceAccessFailedCount() {
        return this.secureResourceAccessFailedCount;
    }

}
