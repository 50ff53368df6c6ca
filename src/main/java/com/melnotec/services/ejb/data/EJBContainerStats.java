/*
 * Holds the statistics reported for an EJB container and publishes the names and descriptions that
 * identify them. A caller builds an instance by passing eleven statistic objects to the
 * constructor, which only stores the references, and the getters hand those same objects back. The
 * static metadata arrays form three groups: base, clustered and clustered backup. The obtain
 * methods return either the base group alone or the groups joined in order for the clustered
 * cases. Each metadata entry pairs one name constant with its matching description constant.
 */
package com.melnotec.services.ejb.data;

import com.melnotec.services.admin.stat.AverageStatistic;
import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.RangeStatistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.admin.stat.TimeStatistic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class represents the statistics at the EJBContainer level.
 * 
 */
public class EJBContainerStats extends Stats {
    /**
     * Name constants come in pairs with a description constant of the same prefix, and each pair
     * feeds one StatisticMetadata in the arrays below, so changing a name constant changes the
     * identifier that the metadata publishes.
     */
    public static final String BEAN_ACCESS_COUNT = "beanAccessCount";
    public static final String BEAN_ACCESS_COUNT_DESCRIPTION = "total no of bean hits on the EJB Container";
    public static final String SLSB_INUSE = "sLSBInUseCount";
    public static final String SLSB_INUSE_DESCRIPTION = "total no of SLSB instances being used";
    public static final String SFSB_INUSE = "sFSBInUseCount";
    public static final String SFSB_INUSE_DESCRIPTION = "total no of SFSB instances being used";
    public static final String ENTITY_INUSE = "entityInUseCount";
    public static final String ENTITY_INUSE_DESCRIPTION = "total no of Entity instances being used";
    public static final String BYTES_TRANSFERRED = "bytesTransferred";
    public static final String BYTES_TRANSFERRED_DESCRIPTION = "Bytes Transferred for replication";
    public static final String SESSION_CREATION = "sessionCreation";
    public static final String SESSION_CREATION_DESCRIPTION = "Time taken to replicate the created session";
    public static final String SESSION_DELETION = "sessionDeletion";
    public static final String SESSION_DELETION_DESCRIPTION = "Time taken to replicate the session deletion";
    public static final String SESSION_UPDATION = "sessionUpdation";
    public static final String SESSION_UPDATION_DESCRIPTION = "Time taken to replicate the updated session";
    public static final String BKUP_SESSION_CREATION = "bkUpSessionCreation";
    public static final String BKUP_SESSION_CREATION_DESCRIPTION = "Time taken to replicate a session creation as backUp node";
    public static final String BKUP_SESSION_DELETION = "bkUpSessionDeletion";
    public static final String BKUP_SESSION_DELETION_DESCRIPTION = "Time taken to replicate a session deletion as a backUp node";
    public static final String BKUP_SESSION_UPDATION = "bkUpSessionUpdation";
    public static final String BKUP_SESSION_UPDATION_DESCRIPTION = "Time taken to replicate an updated session as a backUp node";

    /**
     * Fields keep the statistic objects exactly as passed in; none is null-checked, so a null
     * argument is simply returned by its getter.
     */
    private CountStatistic beanAccessCount;

    private RangeStatistic slsbInUse;

    private RangeStatistic sfsbInUse;

    private RangeStatistic entityInUse;

    private TimeStatistic sessionCreated;

    private TimeStatistic sessionDeleted;

    private TimeStatistic sessionUpdated;

    private TimeStatistic bkUpSessionCreated;

    private TimeStatistic bkUpSessionDeleted;

    private TimeStatistic bkUpSessionUpdated;

    private AverageStatistic bytesTransferred;

    /**
     * Arguments are positional and the statistic parameters share only three types, so passing the
     * deletion timing where the creation timing belongs still compiles and silently swaps the two;
     * the three backup parameters map to the bkUp fields and the transfer average comes last.
     */
    public EJBContainerStats(CountStatistic beanAccessCount, RangeStatistic slsbInUse,
            RangeStatistic sfsbInUse, RangeStatistic entityInUse, TimeStatistic sessionCreation,
            TimeStatistic sessionDeletion, TimeStatistic sessionUpdation,
            TimeStatistic sesslsBackUpcreation, TimeStatistic sesslsBackUpDeletion,
            TimeStatistic sesslsBackUpUpdation,AverageStatistic bytesTransferred) {
        this.beanAccessCount = beanAccessCount;
        this.slsbInUse = slsbInUse;
        this.sfsbInUse = sfsbInUse;
        this.entityInUse = entityInUse;
        this.sessionCreated = sessionCreation;
        this.sessionDeleted = sessionDeletion;
        this.sessionUpdated = sessionUpdation;
        this.bkUpSessionCreated = sesslsBackUpcreation;
        this.bkUpSessionDeleted = sesslsBackUpDeletion;
        this.bkUpSessionUpdated = sesslsBackUpUpdation;
        this.bytesTransferred = bytesTransferred;
    }
    
    /**
     * Base group of four entries; the bytes-transferred entry is not here but in the clustered
     * group, so only the two clustered obtain methods publish it.
     */
    public static StatisticMetadata[] metadataArray = {
            new StatisticMetadata(BEAN_ACCESS_COUNT, BEAN_ACCESS_COUNT_DESCRIPTION),
            new StatisticMetadata(SLSB_INUSE, SLSB_INUSE_DESCRIPTION),
            new StatisticMetadata(SFSB_INUSE, SFSB_INUSE_DESCRIPTION),
            new StatisticMetadata(ENTITY_INUSE, ENTITY_INUSE_DESCRIPTION) };
    
    
    
    public static StatisticMetadata[] clusteredMetadataArray ={
        new StatisticMetadata(SESSION_CREATION,SESSION_CREATION_DESCRIPTION),
        new StatisticMetadata(SESSION_DELETION,SESSION_DELETION_DESCRIPTION),
        new StatisticMetadata(SESSION_UPDATION,SESSION_UPDATION_DESCRIPTION),
        new StatisticMetadata(BYTES_TRANSFERRED,BYTES_TRANSFERRED_DESCRIPTION)
            
    };
    /**
     * Backup group, appended last and only by obtainClusteredWithBkUpStatisticMetadata.
     */
    public static StatisticMetadata[] clusteredBkUpMetadataArray = {
        new StatisticMetadata(BKUP_SESSION_CREATION,BKUP_SESSION_CREATION_DESCRIPTION),
        new StatisticMetadata(BKUP_SESSION_DELETION,BKUP_SESSION_DELETION_DESCRIPTION),
        new StatisticMetadata(BKUP_SESSION_UPDATION,BKUP_SESSION_UPDATION_DESCRIPTION)
    };
    
    /**
     * Returns the shared static array itself, not a copy, and the field is public and not final,
     * so an element changed or the field reassigned by any caller is seen by every later caller.
     */
    public static StatisticMetadata[] obtainStatisticMetadata() {

        return metadataArray;
    }
    
    /**
     * Builds a fresh array on each call by joining the base and clustered groups in that order,
     * giving 4 + 4 = 8 entries; toArray with a typed empty array yields a StatisticMetadata[],
     * which is why the cast from the raw list succeeds.
     */
    public static StatisticMetadata[] obtainClusteredStatisticMetadata(){
        List list = new ArrayList();
        list.addAll(Arrays.asList(metadataArray));
        list.addAll(Arrays.asList(clusteredMetadataArray));
     return (StatisticMetadata[])list.toArray(new StatisticMetadata[0]);
    }
    
    /**
     * Same joining with the backup group added at the end, giving 4 + 4 + 3 = 11 entries with the
     * base entries first; the StatisticMetadata elements themselves are the shared static ones.
     */
    public static StatisticMetadata[]  obtainClusteredWithBkUpStatisticMetadata(){
        List list = new ArrayList();
        list.addAll(Arrays.asList(metadataArray));
        list.addAll(Arrays.asList(clusteredMetadataArray));
        list.addAll(Arrays.asList(clusteredBkUpMetadataArray));
        return  (StatisticMetadata[])list.toArray(new StatisticMetadata[0]);
    }

    public CountStatistic getBeanAccessCount() {
        return this.beanAccessCount;
    }

    public RangeStatistic getSLSBInUseCount() {
        return this.slsbInUse;
    }

    public RangeStatistic getSFSBInUseCount() {
        return this.sfsbInUse;
    }

    public RangeStatistic getEntityInUseCount() {
        return this.entityInUse;
    }
    
    public TimeStatistic getSessionCreation(){
     return this.sessionCreated;
    }
    public TimeStatistic getSessionDeletion(){
        return this.sessionDeleted;
    }
    
    public TimeStatistic getSessionUpdation(){
        return this.sessionUpdated;
    }
    public TimeStatistic getBkUpSessionCreation(){
        return this.bkUpSessionCreated;
    }
    
    public TimeStatistic getBkUpSessionDeletion(){
        return this.bkUpSessionDeleted;
    }
    
    public TimeStatistic getBkUpSessionUpdation(){
        return this.bkUpSessionUpdated;
    }
    public AverageStatistic getBytesTransferred(){
        return this.bytesTransferred;
    }
}
