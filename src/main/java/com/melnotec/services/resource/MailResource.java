/*
 * Holds the details of one mail resource, which is bound in naming as a Reference whose address
 * entries MailSessionFactory reads back to build a javax.mail.Session. As an MBean it also serves
 * statistics over two counters.
 */
package com.melnotec.services.resource;

import com.melnotec.resource.admin.ResourceMBeanAdapter;
import com.melnotec.services.admin.base.CouldNotStartException;
import com.melnotec.services.admin.base.CouldNotStopException;
import com.melnotec.services.admin.stat.CountStatistic;
import com.melnotec.services.admin.stat.Statistic;
import com.melnotec.services.admin.stat.StatisticMetadata;
import com.melnotec.services.admin.stat.Stats;
import com.melnotec.services.resource.spi.admin.MailResourceMBean;

import java.util.HashSet;
import java.util.Set;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.StringRefAddr;

/**
 * A mail resource. It is bound in naming as a reference that MailSessionFactory turns into a
 * javax.mail.Session for the mail host, sender and user of the resource.
 */
public class MailResource extends ResourceMBeanAdapter implements MailResourceMBean, Referenceable {

	private MailResourceDetails details;

	/**
	 * Ids of the statistics switched on; only the two MailStat ids can enter this set, since every
	 * addition either goes through checkStatistic or names them directly.
	 */
	private Set statsOn = new HashSet();

	private long sentMailCount;

	private long mailDeliveryFailureCount;

	public MailResource(MailResourceDetails details) {
		this.details = details;
	}

	public MailResourceDetails getDetails() {
		return details;
	}

	public String getJNDIName() {
		return details.name;
	}

	public String getMailHost() {
		return details.host;
	}

	public String getMailID() {
		return details.fromID;
	}

	public String getUserName() {
		return details.user;
	}

	public Reference getReference() throws NamingException {
		// The naming provider resolves the factory class name at lookup time; each address type
		// added below must match a name that MailSessionFactory reads.
		Reference ref = new Reference("javax.mail.Session",
				"com.melnotec.services.resource.MailSessionFactory", null);
		// MailSessionFactory does not read the "name" entry. Null fields still get an entry, and
		// the factory skips entries with null content; for example, a null user gives a session
		// with no authentication.
		ref.add(new StringRefAddr("name", details.name));
		ref.add(new StringRefAddr("host", details.host));
		ref.add(new StringRefAddr("from", details.fromID));
		ref.add(new StringRefAddr("user", details.user));
		ref.add(new StringRefAddr("password", details.password));
		ref.add(new StringRefAddr("store", details.defStore));
		ref.add(new StringRefAddr("transport", details.defTransport));
		return ref;
	}

	public void start() throws CouldNotStartException {
	}

	public void stop() throws CouldNotStopException {
	}

	public void startRecursive() throws CouldNotStartException {
	}

	/**
	 * The counts stay at zero: mail goes out through the javax.mail.Session looked up by the
	 * application, which does not report back to this resource.
	 */
	public Stats getStats() {
		long now = System.currentTimeMillis();
		// Both statistics span from the MBean's startTime to now, whether or not they were
		// switched on with startStats.
		return new MailStat(new CountStatistic(MailStat.SENT_MAIL_COUNT, "count",
				MailStat.SENT_MAIL_COUNT_DESCRIPTION, startTime, now, sentMailCount),
				new CountStatistic(MailStat.MAIL_DELIVERY_FAILURE_COUNT, "count",
						MailStat.MAIL_DELIVERY_FAILURE_COUNT_DESCRIPTION, startTime, now,
						mailDeliveryFailureCount));
	}

	public boolean isStatisticsProvider() {
		return true;
	}

	public void startStats(String[] statid, long sampleRate) throws IllegalArgumentException {
		// An unknown id throws partway through the array, and ids earlier in the array stay
		// switched on; sampleRate is not used.
		for (int i = 0; i < statid.length; i++)
			statsOn.add(checkStatistic(statid[i]));
	}

	public void startAllStats(long sampleRate) {
		statsOn.add(MailStat.SENT_MAIL_COUNT);
		statsOn.add(MailStat.MAIL_DELIVERY_FAILURE_COUNT);
	}

	public void stopStats(String[] statids) throws IllegalArgumentException {
		for (int i = 0; i < statids.length; i++)
			statsOn.remove(checkStatistic(statids[i]));
	}

	public void stopAllStats() {
		statsOn.clear();
	}

	public boolean isStatOn(String statid) {
		return statsOn.contains(statid);
	}

	public StatisticMetadata[] getStatisticMetadata() {
		return new StatisticMetadata[] {
				new StatisticMetadata(MailStat.SENT_MAIL_COUNT, MailStat.SENT_MAIL_COUNT_DESCRIPTION),
				new StatisticMetadata(MailStat.MAIL_DELIVERY_FAILURE_COUNT,
						MailStat.MAIL_DELIVERY_FAILURE_COUNT_DESCRIPTION) };
	}

	public Statistic getStatistic(String name) {
		// Builds the full Stats and picks one from it; an unknown name returns null here, whereas
		// startStats and stopStats throw for it.
		MailStat stat = (MailStat) getStats();
		if (MailStat.SENT_MAIL_COUNT.equals(name))
			return stat.getSentMailCount();
		if (MailStat.MAIL_DELIVERY_FAILURE_COUNT.equals(name))
			return stat.getDeliveryFailureCount();
		return null;
	}

	/**
	 * Returns the id unchanged so the caller can pass it straight to the set.
	 */
	private static String checkStatistic(String statid) {
		if (!MailStat.SENT_MAIL_COUNT.equals(statid)
				&& !MailStat.MAIL_DELIVERY_FAILURE_COUNT.equals(statid))
			throw new IllegalArgumentException("No statistic [" + statid + "]");
		return statid;
	}
}
