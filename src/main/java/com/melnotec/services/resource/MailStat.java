package com.melnotec.services.resource;

import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.Stats;

/**
 * Holds two mail counters. Each key string equals the name of its field below; for example,
 * SENT_MAIL_COUNT is "sentMailCount".
 */
public class MailStat extends Stats {

      //Defines keys to get mail resource statistics
    //uses key-value pairs
    /**
     * Specifies that this key is required to get mail send count
     */
    public static final String SENT_MAIL_COUNT = "sentMailCount";

    /**
     *Specifies that this key is required to get mail failure count
     */
    public static final String MAIL_DELIVERY_FAILURE_COUNT="mailDeliveryFailureCount";

     /**
     * Description for SENT_MAIL_COUNT
     */
    public static final String SENT_MAIL_COUNT_DESCRIPTION = "Number of mails sent";

    /**
     * Description for MAIL_DELIVERY_FAILURE_COUNT
     */
    public static final String MAIL_DELIVERY_FAILURE_COUNT_DESCRIPTION = "Number of mails that could not be delivered successfully";

    private CountStatistic sentMailCount;
    private CountStatistic mailDeliveryFailureCount;

    /**
     * Both arguments are CountStatistic, so swapping them compiles but swaps sent and failed
     * counts.
     */
    public MailStat(CountStatistic sentMailCount, CountStatistic mailDeliveryFailureCount){
        this.sentMailCount = sentMailCount;
        this.mailDeliveryFailureCount = mailDeliveryFailureCount;
    }

    public CountStatistic getSentMailCount() {
        return sentMailCount;
    }

    /**
     * Returns mailDeliveryFailureCount, the statistic keyed by MAIL_DELIVERY_FAILURE_COUNT, even
     * though the method name drops "Mail".
     */
    public CountStatistic getDeliveryFailureCount(){
        return mailDeliveryFailureCount;
    }

}
