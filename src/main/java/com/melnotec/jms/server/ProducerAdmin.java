/*
 * Serves one producer to management, reading its ProducerData and the server's live counts on
 * every call, with nothing cached. Destination lookups go by name through the owning admin; the
 * counts come from RemoteServerImpl.getProducerCounts, which hands back a copy.
 */
package com.melnotec.jms.server;

import com.melnotec.jms.core.JMSDestination;
import com.melnotec.jms.core.data.ProducerData;
import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.jms.MelnotecJMSException;
import com.melnotec.services.jms.ProducerStats;
import com.melnotec.services.jms.spi.admin.DestinationMBean;
import com.melnotec.services.jms.spi.admin.ProducerMBean;

import javax.management.ObjectName;

/**
 * Management of one producer of a session: its destination (none for a producer that names it
 * at each send) and the messages the server took from it.
 */
public class ProducerAdmin extends InMemoryAdmin implements ProducerMBean {

    private JMSServerAdmin owner;

    private RemoteServerImpl server;

    private ProducerData producer;

    public ProducerAdmin(JMSServerAdmin owner, RemoteServerImpl server, ProducerData producer) {
        this.owner = owner;
        this.server = server;
        this.producer = producer;
    }

    public String getProducerID() {
        return producer.getProducerID();
    }

    /** The destination of the producer, null when it names one at each send. */
    public DestinationMBean getDestination() throws MelnotecJMSException {
        if (producer.getDestination() == null)
            return null;
        // The owner is asked for this one name; an empty answer gives null, not an exception.
        DestinationMBean[] destinations = owner.getDestinations(new String[] { destinationName() });
        return destinations.length == 0 ? null : destinations[0];
    }

    public ObjectName getDestinationObjectName() {
        if (producer.getDestination() == null)
            return null;
        ObjectName[] names = owner.getDestinationObjectNames(new String[] { destinationName() });
        return names.length == 0 ? null : names[0];
    }

    public CountStatistic getSentMessageCount() {
        // Each call fetches a new copy, so the two statistics may come from different snapshots; a
        // closed or unknown producer yields zeros, with since set to the time of this call.
        RemoteServerImpl.Counts c = server.getProducerCounts(producer.getProducerID());
        return count("SentMessageCount", "Messages the server took from the producer", c.since, c.in);
    }

    public CountStatistic getPersistentMessageCount() {
        RemoteServerImpl.Counts c = server.getProducerCounts(producer.getProducerID());
        return count("PersistentMessageCount", "PERSISTENT messages the server took from the producer", c.since,
                c.persistent);
    }

    public Stats getStats() {
        // ProducerStats is built from the sent count alone.
        return new ProducerStats(getSentMessageCount());
    }

    public StatisticMetadata[] getStatisticMetadata() {
        return ProducerStats.getStatisticMetadata();
    }

    /**
     * Called only after the null check above, so the cast sees a non-null destination, which must
     * be a JMSDestination.
     */
    private String destinationName() {
        return ((JMSDestination) producer.getDestination()).getName();
    }
}
