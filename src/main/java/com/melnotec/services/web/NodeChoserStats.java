/*
 * Groups the statistics for choosing a node: how many decisions were attempted, how many ended
 * with a single node chosen, and the time spent choosing. The key constants name each statistic,
 * and the DESC strings give its label.
 */
package com.melnotec.services.web;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.TimeStatistic;

public class NodeChoserStats extends Stats {

    public static final String DECISION_COUNT = "decisionsCount";

    public static final String FINAL_DECISION_COUNT = "finalDecisionsCount";

    public static final String DECISION_TIME = "decisionTime";

    /**
     * This label and DECISION_TIME_DESC carry trailing spaces, so any code that compares, trims or
     * prints them gets the padding too.
     */
    public static final String DECISION_COUNT_DESC = "Number of accesses                                     ";

    public static final String FINAL_DECISION_COUNT_DESC = "Number of final decisions made(i.e single nodes chosen)";

    public static final String DECISION_TIME_DESC = "Time taken to choose                                   ";
    
    private CountStatistic decisionsCount; // Stores the decisions.

    /**
     * A final decision is one where a single node was chosen, as opposed to every decision counted
     * in decisionsCount.
     */
    private CountStatistic finalDecisionsCount; // Stores the final decisions.

    private TimeStatistic decisionTime;    // Stores the time taken to do the decision.


    public NodeChoserStats(CountStatistic decisionsCount,
            CountStatistic finalDecisionsCount,
            TimeStatistic decisionTime) {
        this.decisionsCount = decisionsCount ;
        this.finalDecisionsCount = finalDecisionsCount ;
        this.decisionTime = decisionTime ;
    }


    public CountStatistic getDecisionsCount() {
        return this.decisionsCount ;
    }

    public TimeStatistic getDecisionTime() {
        return this.decisionTime ;
    }

    public CountStatistic getFinalDecisionsCount() {
        return this.finalDecisionsCount ;
    }

}
