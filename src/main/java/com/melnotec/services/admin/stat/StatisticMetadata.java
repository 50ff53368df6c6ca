package com.melnotec.services.admin.stat;

import java.io.Serializable;

/**
 * This class contains the name and description of a particular statistic.
 */
 
public class StatisticMetadata implements Serializable {

    /**
     * Both fields are set only in the constructor, so an instance never changes after it is built.
     */
    private String statisticName;
    private String statisticDescription;


    /**
     * Constructs a statistic description object.
     */
    public StatisticMetadata(String statisticName, String statisticDescription) {
        this.statisticName = statisticName;
        this.statisticDescription = statisticDescription;
    }

    public String getStatisticName() {
        return this.statisticName;
    }
	
    public String getStatisticDescription() {
        return this.statisticDescription;
    }

}
