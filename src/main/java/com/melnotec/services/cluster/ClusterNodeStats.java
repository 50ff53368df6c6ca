package com.melnotec.services.cluster;

import com.melnotec.services.admin.stat.AverageStatistic;
import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.TimeStatistic;

/**
 * This class will contain the current status of the cluster node. 
 */
public class ClusterNodeStats extends Stats{

    /** 
     * This attribute stores the average time a node from this cluster was in PREBOOT state. 
     */
    private TimeStatistic averageTimeInBootState;
    
    /** 
     * This attribute stores  the number of times temporaryConnectFailure occured for a node 
     * from this cluster. 
     */
    private CountStatistic[] temporaryConnectFailures;
    
    /** 
     * This attribute holds the recovery time for all nodes 
     * from this cluster which were down in the past. 
     */
    private TimeStatistic successfulRecoveryTimeInfo;
    
    /** 
     * This attribute stores the number of times a node of this cluster went down and then came
     * up after specified amount of time. 
     */
    private AverageStatistic successfulRecoveryAttemptsInfo;
    
    /** 
     * This attribute stores the number of times a node from this cluster was down 
     * since birth. 
     */
    private CountStatistic nodesDownSinceBirth;
    
    /** 
     * This attribute stores the number of times a node from this cluster was down 
     * since the clustered services was installed. 
     */
    private CountStatistic nodesDownSinceClusterStarted;
    
    /**
     * The arguments map in order onto the six fields under different names: avgInPreboot becomes
     * averageTimeInBootState and downSinceInstall becomes nodesDownSinceClusterStarted. References
     * are stored as passed, including the array, so later writes to that array show through
     * getTemporaryConnectFailures().
     */
    public ClusterNodeStats(TimeStatistic avgInPreboot,CountStatistic[] tempConnectFailures,
            TimeStatistic recoveryTimeInfo, AverageStatistic recoveryAttmptInfo,
            CountStatistic downSinceBirth,CountStatistic downSinceInstall){
        this.averageTimeInBootState = avgInPreboot;
        this.temporaryConnectFailures = tempConnectFailures;
        this.successfulRecoveryTimeInfo = recoveryTimeInfo;
        this.successfulRecoveryAttemptsInfo = recoveryAttmptInfo;
        this.nodesDownSinceBirth = downSinceBirth;
        this.nodesDownSinceClusterStarted = downSinceInstall;
    }
    
    /**
     * @return the averageTimeInBootState
     */
    public TimeStatistic getAverageTimeInBootState() {
        return averageTimeInBootState;
    }
    /**
     * @return the temporaryConnectFailures
     */
    public CountStatistic[] getTemporaryConnectFailures() {
        // Returns the stored array itself rather than a copy, so a caller writing into it changes
        // this object's statistics.
        return temporaryConnectFailures;
    }
    /**
     * @return the successfulRecoveryTimeInfo
     */
    public TimeStatistic getSuccessfulRecoveryTimeInfo() {
        return successfulRecoveryTimeInfo;
    }
    /**
     * @return the successfulRecoveryAttemptsInfo
     */
    public AverageStatistic getSuccessfulRecoveryAttemptsInfo() {
        return successfulRecoveryAttemptsInfo;
    }
    /**
     * @return nodesDownSinceBirth
     */
    public CountStatistic getNodesDownSinceBirth() {
       return nodesDownSinceBirth;
    }
    /**
     * @return nodesDownSinceClusterStarted
     */
    public CountStatistic getNodesDownSinceClusterStarted(){
        return nodesDownSinceClusterStarted;
    }
}
