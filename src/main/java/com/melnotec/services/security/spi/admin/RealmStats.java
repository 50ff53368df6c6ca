/*
 * Holds a snapshot of a realm's statistics: a range statistic for concurrent logged-in users, and
 * counts of logins and of logouts. The public constants give a name and a description for each
 * statistic. This class itself does not use them.
 */
package com.melnotec.services.security.spi.admin;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.Stats;

public class RealmStats extends Stats {

    public static final String CONCURRENT_LOGGEDIN_USERS = "concurrentLoggedInUsers";

    public static final String LOGIN_COUNT = "loginCount";

    public static final String LOGOUT_COUNT = "logoutCount";

    public static final String CONCURRENT_LOGGEDIN_USERS_DESCRIPTION = "Concurrent logged in users";

    public static final String LOGIN_COUNT_DESCRIPTION = "Number of users logged in";

    public static final String LOGOUT_COUNT_DESCRIPTION = "Number of users logged out";

    private RangeStatistic concurrentLoggedinUsers;

    private CountStatistic loginCount;

    private CountStatistic logoutCount;

    /**
     * Stores the three statistic references as given, without copying them or checking for null,
     * so the getters return the same objects.
     */
    public RealmStats(RangeStatistic concurrentLoggedinUsers, CountStatistic loginCount,
            CountStatistic logoutCount) {
        this.concurrentLoggedinUsers = concurrentLoggedinUsers;
        this.loginCount = loginCount;
        this.logoutCount = logoutCount;
    }

    public RangeStatistic getConcurrentLoggedinUsers() {
        return concurrentLoggedinUsers;
    }

    public CountStatistic getLoginCount() {
        return loginCount;
    }

    public CountStatistic getLogoutCount() {
        return logoutCount;
    }

}
