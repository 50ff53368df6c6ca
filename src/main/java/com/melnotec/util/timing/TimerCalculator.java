package com.melnotec.util.timing;

import com.melnotec.util.admin.base.ObjectNameValidator;
import com.melnotec.util.logging.DynLogTopicImpl;
import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.LogEnvironment;
import com.melnotec.util.logging.LogTopic;
import com.melnotec.util.logging.TraceContexts;
import com.melnotec.util.logging.TraceManager;
import com.melnotec.util.logging.Tracer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/*
 * Measures the time taken by different components at different places in the
 * server. Each calculator is registered as a dynamic log topic; enabling the
 * topic turns on diagnosis for the calculator.
 * 
 * Design overview:
 * ---------------
 * There are two types of timers. When start and stop are called in the same
 * method a CallTracingTimer is used, otherwise a SimpleTimer.
 */

public class TimerCalculator extends DynLogTopicImpl {

    /**
     * Registry of every calculator except the root, keyed by the id given to getCalculator
     * (without the "timer." prefix). It must stay declared above XTimer: static fields initialize
     * in text order, and building XTimer calls getCalculator, which reads this map.
     */
    private static HashMap map = new HashMap();;

    /**
     * The prefix for the topic names of all timer calculators.
     */
    private static final String TIMER = "timer.";

    /**
     * The name of the root timer calculator.
     */
    private static final String TIMER_KEY = "timer";

    /**
     * The level for logging histogram data.
     */
    private static final Level HistogramLevel = Level.WARNING;

    /**
     * True when no timer calculator is calculating.
     */
    private static boolean isNoneCalculating = true;

    /**
     * The tracer of this class.
     */
    private static Tracer tracer = Tracer.getLogger(
            TimerCalculator.class.getName());

    /**
     * The root calculator usable for overall timing calculation.
     */
    private static final TimerCalculator XTimer = getCalculator("timer");

    /** The separator that divides id components. */
    final static String ID_SEPARATOR = "/";

    /**
     * Created lazily on the first diagnosing start or stop and dropped by stopDiagnosis. Its kind
     * (CallTracingTimer or SimpleTimer) is fixed by stopsInSameMethod at creation.
     */
    private Timer timer;

    private SimpleIDTimer idTimer;

    /**
     * Created on the first stop while statistics are on. It is kept across stopStat and emptied
     * only by resetStat.
     */
    private TimeStatistic stat;

    /**
     * Stays null for the root calculator, since only non-root keys are assigned here.
     */
    private String name;

    private TimingLocation timingLocation;

    /**
     * Created by the first startWithID. An ending calculator with no map of its own borrows its
     * starting calculator's map in stopWithID.
     */
    private Map idMap;

    /**
     * True if the start and stop happen in the same method.
     */
    private boolean stopsInSameMethod;

    private static Map diagnosisDataMap = new HashMap();

    private boolean calculatingStat = false;

    private boolean diagnosing = false;

    /**
     * Cached OR of calculatingStat and diagnosing. Every method that changes either flag must
     * recompute it, because startTiming reads only this.
     */
    private boolean isCalculating = calculatingStat | diagnosing;

    private boolean isHistogramEnabled = false;

    /**
     * Shared by all calculators; holds the result of the last startDiagnosis or stopDiagnosis call
     * on any of them. getOptimizedCalculator reads it.
     */
    private static boolean isDiagnosing;

    /**
     * Set only for a calculator that ends timing begun by another. Null otherwise.
     */
    TimerCalculator startingCalculator;

    /**
     * Calculators created by getCalculator(TimerCalculator, TimingLocation) with this one as
     * parent. stopStat consults them.
     */
    List endingCalculators = new ArrayList(0);

    /**
     * Construct a TimerCalculator.
     * 
     * @param parent
     *            the parent
     * @param childname
     *            the child name
     */
    public TimerCalculator(LogTopic parent, String childname) {
        super(parent, childname);
        // Brings diagnosis in line with the parent topic's logging state at construction.
        setLogTopic(parent);
    }

    /**
     * Tells the calculator that computation is starting, and uses the ID to
     * identify the call. The call is ended by a call to
     * {@link #stopWithID(java.lang.Object)} with the same ID.
     *
     * <p><b>Usage:</b><br/>
     * startWithID(theCallable);
     * .<br/> .<br/>
     * <br/> stopWithID(theCallable);
     * <br/></p>
     *
     * @param callId The ID for identifying the computation.
     */
    public void startWithID(Object callId) {
        TimingContext tc = startTiming();
        // Double-checked so the map is created once under the instance lock. It is a synchronized
        // map so puts and removes from different calls are serialized.
        if (idMap == null) {
            synchronized (this) {
                if (idMap == null) {
                    idMap = Collections.synchronizedMap(new HashMap());
                }
            }
        }
        // startTiming may return null; it is stored anyway and later ignored by stop. A second
        // start with the same ID replaces the earlier context, which is then never stopped.
        idMap.put(callId, tc);
    }

    /**
     * Stops the timing started with the given ID.
     */
    public void stopWithID(Object callId) {
        if (idMap == null) {
            // The borrowed reference is kept in this calculator's own field. If the starting
            // calculator has no map yet, nothing is stopped.
            if (startingCalculator != null) {
                idMap = startingCalculator.idMap;
            }
        }
        if (idMap != null) {
            // Removing ensures each ID is stopped once. An unknown ID yields null, which stop
            // ignores.
            stop((TimingContext) idMap.remove(callId));
        }
    }

    public Object start() {
        return startTiming();
    }

    public void stop(Object context) {
        stop((TimingContext) context);
    }

    public static void stopCalc(Object context) {
        stopCalc((TimingContext) context);
    }

    /**
     * Starts timing and returns the context to be passed to stop, or null
     * when the calculator is not calculating.
     *
     * @return
     */
    public TimingContext startTiming() {
        Object key = null;
        long time = 0;

        // Callers pass this null back to stop, which ignores it.
        if (!isCalculating)
            return null;

        TimingContext ctx = new TimingContext(this, System.currentTimeMillis());

        // The count is filled only when diagnosing. Otherwise it keeps -1 from the constructor,
        // and stop skips the timer.
        if (diagnosing) {
            // Changing stopsInSameMethod after the timer exists has no effect until stopDiagnosis
            // drops it.
            if (timer == null) {
                if (stopsInSameMethod)
                    timer = new CallTracingTimer(true, diagnosisDataMap, name);
                else
                    timer = new SimpleTimer(true, diagnosisDataMap, name);
            }
            ctx.count = timer.start();
        }
        return ctx;
    }

    /**
     * Stops the timing of the given context and records the time taken. A
     * context is only stopped once, and only by its own calculator or by a
     * calculator ending its timing.
     *
     * @param ctx
     */
    public void stop(TimingContext ctx) {
        if (tracer.isLoggable(Level.INFO))
            tracer.info(new StringBuffer().append("stopping calculation for ").append(getID()).append(
                    " and context is: ").append(ctx).toString());

        // Accepts a context once, and only if it was started on this calculator or on its starting
        // calculator. An ending calculator can therefore close timing begun by its parent.
        if (ctx != null && !ctx.stopCalledOnce
                && (ctx.myCalculator == this || ctx.myCalculator == startingCalculator)) {

            if (tracer.isLoggable(Level.INFO))
                tracer.info("came in first if");
            // Milliseconds, e.g. started at 1000 and stopped at 1250 gives 250.
            long timeTaken = System.currentTimeMillis() - ctx.startTime;
            // Governed by the flag at stop time, not at start time.
            if (calculatingStat) {
                if (stat == null) {
                    stat = new TimeStatistic();
                }
                stat.updateData(timeTaken);
            }

            tracer.info(new StringBuffer().append("ctx.count is: ").append(ctx.count).toString());

            // Diagnosis may have been stopped since the start, dropping the timer, so it is
            // rebuilt here before use.
            if (ctx.count != -1) {
                // count == -1 means  diagnosis is turned off.
                if (timer == null) {
                    if (stopsInSameMethod)
                        timer = new CallTracingTimer(true, diagnosisDataMap, name);
                    else
                        timer = new SimpleTimer(true, diagnosisDataMap, name);
                }
                if (tracer.isLoggable(Level.INFO))
                    tracer.info(new StringBuffer().append("calling stop on actual timer with timeTaken: ").append(
                            timeTaken).toString());
                timer.stop(ctx.count, timeTaken);
            }

            // A second stop with the same context then falls through and records nothing.
            ctx.stopCalledOnce = true;

        } else {
            if (tracer.isLoggable(Level.WARNING, TraceContexts.XTimingDebugUser) && ctx != null
                    && !ctx.stopCalledOnce && ctx.myCalculator == this
                    && ctx.myCalculator != startingCalculator) {
            }
        }
    }

    /**
     * Routes to the calculator that created the context. Null is ignored.
     */
    public static void stopCalc(TimingContext ctx) {
        if (ctx != null)
            ctx.myCalculator.stop(ctx);
    }

    /**
     * Returns the name of this calculator.
     *
     * @return
     */
    public String getID() {
        return name;
    }

    /**
     * Propagates to the starting calculator, so contexts exist for this calculator to stop.
     */
    public void startStat() {
        calculatingStat = true;
        isCalculating = calculatingStat | diagnosing;
        if (startingCalculator != null)
            startingCalculator.startStat();
    }

    /**
     * Refused while any ending calculator still records statistics. Those calculators stop
     * contexts created here, so this one must keep producing them. Propagation upward rechecks the
     * same rule there.
     */
    public void stopStat() {
        Iterator i;
        if (endingCalculators != null) {
            for (i = endingCalculators.iterator(); i.hasNext(); ) {
                if (((TimerCalculator) i.next()).calculatingStat)
                    return;
            }
        }
        calculatingStat = false;
        isCalculating = calculatingStat | diagnosing;
        if (startingCalculator != null)
            startingCalculator.stopStat();
    }

    public void resetStat() {
        if (stat != null) {
            stat.resetData();
        }
    }

    public TimeStatistic getTimeStatistic() {
        return stat;
    }

    public void startDiagnosis() {
        isDiagnosing = true;
        diagnosing = true;
        isCalculating = calculatingStat | diagnosing;
    }

    /**
     * isDiagnosing is cleared for all calculators, even if others still diagnose.
     */
    public void stopDiagnosis() {
        isDiagnosing = false;
        diagnosing = false;
        isCalculating = calculatingStat | diagnosing;
        // Discards this calculator's diagnosis data. The next start builds a timer with the
        // current stopsInSameMethod.
        timer = null;
    }

    public TimingLocation getTimingLocation() {
        return timingLocation;
    }

    /**
     * The root calculator is never in the map, so its name is absent.
     */
    public static String[] getAllTasksNames() {
        return (String[]) map.keySet().toArray(new String[map.size()]);
    }

    /**
     * Returns the diagnosis timer's statistic, not the stat field. Null for an unknown name or
     * when no timer exists.
     */
    public static TimeStatistic getTimeStatistic(String taskName) {
        TimerCalculator currCalculator = (TimerCalculator) map.get(taskName);
        if (currCalculator == null)
            return null;
        if (currCalculator.timer == null)
            return null;
        return currCalculator.timer.getTimeStatistic();
    }

    public static TaskNode getTaskNode(String taskName) {
        TimeStatistic statistic = getTimeStatistic(taskName);
        if (statistic == null)
            return null;

        List taskList = new ArrayList();
        taskList.add(taskName);

        return new TaskNode(statistic, taskList, diagnosisDataMap);
    }

    public static Map getDataMap() {
        return diagnosisDataMap;
    }

    /**
     * Replaced rather than cleared, so a map returned earlier by getDataMap keeps its contents.
     */
    public static void clearData() {
        diagnosisDataMap = new HashMap();
        synchronized (map) {
            for (Iterator i = map.values().iterator(); i.hasNext();) {
                TimerCalculator currCalculator = (TimerCalculator) i.next();
                if (currCalculator.timer == null)
                    continue;
                currCalculator.timer.clearData();
            }
        }
    }

    public String toString() {
        if (timer != null)
            return timer.toString();
        else
            return System.getProperty("line.separator");
    }

    /**
     * Returns the calculator for a component of an application module.
     *
     * @param isSimpleTimer
     * @param appName
     * @param moduleName
     * @param componentName
     * @param timingLocation
     * @return
     */
    public static TimerCalculator getCalculatorForAppComponent(boolean isSimpleTimer, String appName,
            String moduleName,
            String componentName, TimingLocation timingLocation) {
        // Key layout: type/app/module/component/locationKey, e.g. type T and key K give
        // "T/app/mod/comp/K". All calls share one calculator per key, and the last call's location
        // and timer kind win.
        TimerCalculator calc = getCalculator(new StringBuffer().append(timingLocation.getType()).append(ID_SEPARATOR)
                .append(appName).append(ID_SEPARATOR).append(moduleName).append(ID_SEPARATOR).append(componentName)
                .append(ID_SEPARATOR).append(timingLocation.getKey()).toString());
        calc.timingLocation = timingLocation;
        calc.stopsInSameMethod = isSimpleTimer;

        return calc;
    }

    public static TimerCalculator getCalculatorForEJBBusinessMethod(boolean isSimpleTimer, String appName,
            String moduleName,
            String ejbName, String methodName, TimingLocation timingLocation) {
        TimerCalculator calc = getCalculator(new StringBuffer().append(timingLocation.getType()).append(ID_SEPARATOR)
                .append(appName).append(ID_SEPARATOR).append(moduleName).append(ID_SEPARATOR).append(ejbName)
                .append(ID_SEPARATOR).append(methodName).append(ID_SEPARATOR).append(timingLocation.getKey())
                .toString());
        calc.timingLocation = timingLocation;
        calc.stopsInSameMethod = isSimpleTimer;

        return calc;
    }

    public static TimerCalculator getCalculatorForResource(boolean isSimpleTimer, String jndiName,
            TimingLocation timingLocation) {
        // Key derived from the JNDI name.
        String jndiNameKey = ObjectNameValidator.parseName(jndiName);
        // The key holds the parsed JNDI name, not the raw one.
        TimerCalculator calc = getCalculator(new StringBuffer().append(timingLocation.getType()).append(ID_SEPARATOR).append(jndiNameKey).append(
                ID_SEPARATOR).append(timingLocation.getKey()).toString());
        calc.timingLocation = timingLocation;
        calc.stopsInSameMethod = isSimpleTimer;

        return calc;
    }

    /**
     * Returns the calculator for a sub task of a resource, or a dummy
     * calculator when statistics are turned off and nothing is diagnosing.
     *
     * @param isSimpleTimer
     * @param jndiName
     * @param subID
     * @param timingLocation
     * @return
     */
    public static TimerCalculator getCalculatorForResource(boolean isSimpleTimer, String jndiName, String subID,
            TimingLocation timingLocation) {

        String jndiNameKey = ObjectNameValidator.parseName(jndiName);
        // May return an unregistered dummy when statistics are switched off by system property.
        TimerCalculator calc = getOptimizedCalculator(new StringBuffer().append(timingLocation.getType()).append(
                ID_SEPARATOR).append(jndiNameKey).append(ID_SEPARATOR).append(subID).append(ID_SEPARATOR).append(
                timingLocation.getKey()).toString());
        calc.timingLocation = timingLocation;
        calc.stopsInSameMethod = isSimpleTimer;

        return calc;
    }

    public static TimerCalculator getCalculatorForJTA(boolean isSimpleTimer, TimingLocation timingLocation) {
        TimerCalculator calc = getCalculator(new StringBuffer().append(timingLocation.getType()).append(ID_SEPARATOR).append(
                timingLocation.getKey()).toString());
        calc.timingLocation = timingLocation;
        calc.stopsInSameMethod = isSimpleTimer;

        return calc;
    }

    /**
     * Returns list of calculators
     *
     * @param ejbName
     * @param timingLocation
     * @return
     */
    public static List findClaculatorsForEJBMethods(String appName, String moduleName, String ejbName,
            TimingLocation timingLocation) {
        // Matches by plain string prefix and suffix, not by whole id segments.
        String prefix = new StringBuffer().append(timingLocation.getType()).append(ID_SEPARATOR).append(appName)
                .append(ID_SEPARATOR).append(moduleName).append(ID_SEPARATOR).append(ejbName).toString();
        return findCalculators(prefix, timingLocation.getKey());
    }

    /**
     * Returns list of calculators at actual EJB timing location
     *
     * @param ejbName
     * @param timingLocation
     * @return
     */
    public static List findClaculatorsForActualEJBMethods(String appName, String moduleName, String ejbName,
            TimingLocation timingLocation) {
        // Same matching as findClaculatorsForEJBMethods. Only the location passed in selects which
        // calculators are found.
        String prefix = new StringBuffer().append(timingLocation.getType()).append(ID_SEPARATOR).append(appName)
                .append(ID_SEPARATOR).append(moduleName).append(ID_SEPARATOR).append(ejbName).toString();
        return findCalculators(prefix, timingLocation.getKey());
    }

    /**
     * Returns list of calculators of a resource at the given timing location
     *
     * @param jndiName
     * @param timingLocation
     * @return
     */
    public static List findClaculatorsForPreparedStmt(String jndiName, TimingLocation timingLocation) {
        // Built from jndiName as given, while the resource factories key on
        // ObjectNameValidator.parseName(jndiName). Callers pass a name in that parsed form to
        // match.
        String prefix = new StringBuffer().append(timingLocation.getType()).append(ID_SEPARATOR).append(jndiName)
                .toString();
        return findCalculators(prefix, timingLocation.getKey());
    }

    /**
     * The calculators whose keys start with prefix and end with postfix, read under the map's lock.
     */
    private static List findCalculators(String prefix, String postfix) {
        List calcList = new ArrayList();
        synchronized (map) {
            Iterator iterator = map.keySet().iterator();
            String name;
            while (iterator.hasNext()) {
                name = (String) iterator.next();
                if (name.startsWith(prefix) && name.endsWith(postfix)) {
                    Object temp = map.get(name);
                    if (temp != null)
                        calcList.add(temp);
                }
            }
        }
        return calcList;
    }

    /**
     * Returns the calculator for the given key at the given timing location.
     *
     * @param isSimpleTimer
     * @param key
     * @param timingLocation
     * @return
     */
    public static TimerCalculator getCalculator(boolean isSimpleTimer, String key, TimingLocation timingLocation) {
        TimerCalculator calc = getCalculator(new StringBuffer().append(timingLocation.getType()).append(ID_SEPARATOR).append(key).append(
                ID_SEPARATOR).append(timingLocation.getKey()).toString());
        calc.timingLocation = timingLocation;
        calc.stopsInSameMethod = isSimpleTimer;

        return calc;
    }

    public static TimerCalculator getCalculatorForTesting(boolean isSimpleTimer, TimingLocation timingLocation) {
        TimerCalculator calc = getCalculator(new StringBuffer().append(timingLocation.getType()).append(ID_SEPARATOR).append(
                timingLocation.getKey()).toString());
        calc.timingLocation = timingLocation;
        calc.stopsInSameMethod = isSimpleTimer;

        return calc;
    }

    public static TimerCalculator getCalculatorForDeployment(boolean isSimpleTimer, String deploymentName,
            TimingLocation timingLocation) {
        TimerCalculator calc = getCalculator(new StringBuffer().append(timingLocation.getType()).append(ID_SEPARATOR).append(deploymentName).append(
                ID_SEPARATOR).append(timingLocation.getKey()).toString());
        calc.timingLocation = timingLocation;
        calc.stopsInSameMethod = isSimpleTimer;

        return calc;
    }

    /**
     * Get the timer calculator.
     *
     * @param deploymentName
     * @param subID
     * @param timingLocation
     * @return
     */
    public static TimerCalculator getCalculatorForDeployment(boolean isSimpleTimer, String deploymentName,
            String subID,
            TimingLocation timingLocation) {
        TimerCalculator calc = getCalculator(new StringBuffer().append(
                timingLocation.getType()).append(ID_SEPARATOR).append(deploymentName).append(
                ID_SEPARATOR).append(subID).append(ID_SEPARATOR).append(timingLocation.getKey()).toString());
        calc.timingLocation = timingLocation;
        calc.stopsInSameMethod = isSimpleTimer;

        return calc;
    }

    /**
     * Returns a calculator that ends the timing begun by the given starting
     * calculator, and registers it with that calculator.
     *
     * @param parentCalc
     * @param timingLocation
     * @return
     */
    public static TimerCalculator getCalculator(TimerCalculator parentCalc, TimingLocation timingLocation) {
        if (tracer.isLoggable(Level.WARNING, TraceContexts.XTimingDebugUser)) {
            if (timingLocation.getStartingPoint() != parentCalc.timingLocation) {
                // The starting point of the location differs from the parent's location.
            }
        }
        TimingLocation startPoint = timingLocation.getStartingPoint();
        String parentID = parentCalc.getID();
        // Nests the ending calculator's id under its parent's, e.g. parent "T/app/K1" and location
        // key "K2" give "T/app/K1/K2".
        TimerCalculator calc = getCalculator(new StringBuffer().append(parentID).append(ID_SEPARATOR).append(
                timingLocation.getKey()).toString());
        calc.startingCalculator = parentCalc;
        calc.timingLocation = timingLocation;
        // Inherits the parent's timer kind, so both ends of one timing use the same kind.
        calc.stopsInSameMethod = parentCalc.stopsInSameMethod;
        if (!parentCalc.endingCalculators.contains(calc))
            parentCalc.endingCalculators.add(calc);

        return calc;
    }

    /**
     * Returns the calculator registered under the key, creating and
     * registering it as a dynamic log topic when needed.
     *
     * @param key
     * @return
     */
    private static TimerCalculator getCalculator(String key) {
        TimerCalculator calc;
        synchronized (map) {
            calc = (TimerCalculator) map.get(key);
        }
        if (calc == null) {
            String tkey = null;
            // The root topic is named "timer". Others are prefixed and use dots, e.g. key
            // "T/app/K" gives topic "timer.T.app.K".
            if (!key.equals(TIMER_KEY))
                tkey = TIMER + key;
            else
                tkey = key;

            // Topic names use '.' instead of the id separator.
            tkey = tkey.replace(ID_SEPARATOR.toCharArray()[0], '.');

            // Lookup, construction and registration all happen under the trace manager's
            // environment lock. The constructor reads the parent topic's logging state.
            synchronized (TraceManager.environmentLock) {
                synchronized (map) {
                    calc = (TimerCalculator) map.get(key);
                }
                if (calc == null) {
                    LogTopic parentTopic = TraceManager.getLogTopic(LogEnvironment.DEFAULT_TOPIC, tkey);
                    calc = new TimerCalculator(parentTopic, tkey);
                    TraceManager.registerDynTopic(LogEnvironment.DEFAULT_TOPIC, tkey, calc);
                    // The root never enters the map, so every lookup of "timer" builds and registers a new
                    // calculator.
                    if (!key.equals(TIMER_KEY)) {
                        calc.name = key;
                        synchronized (map) {
                            map.put(key, calc);
                        }
                    }
                }
            }
        }
        if (tracer.isLoggable(Level.INFO))
            ;
        return calc;
    }

    private static TimerCalculator getOptimizedCalculator(String key) {
        // While diagnosis runs, a real calculator is always returned.
        if (isDiagnosing)
            return getCalculator(key);
        // The property is read on every call. It counts as set only when equal to "true", ignoring
        // case; absent means false.
        Boolean noStats = new Boolean(System.getProperty("com.melnotec.nostats"));
        if (noStats.booleanValue()) {
            return makeDummyCalculator(key);
        }
        return getCalculator(key);
    }

    private static TimerCalculator makeDummyCalculator(String key) {
        return DummyCalculator.getDummyCalculator(key);
    }

    /**
     * Called by the trace manager to bring this topic in sync with others.
     *
     * @param parent the new parent topic
     */
    public void setLogTopic(LogTopic parent) {
        super.setLogTopic(parent);
        // A null parent leaves diagnosis as it was.
        if (parent == null)
            return;
        if (parent.isLogging())
            startDiagnosis();
        else
            stopDiagnosis();

        // Only the root topic drives isNoneCalculating. XTimer is still null while the root itself
        // is built, so the root sets it then.
        if (XTimer == null || this == XTimer) {
            // XTimer is null while it is itself being created.
            isNoneCalculating = !parent.isBranchLogging();
        }

    }

    /**
     * Lists only entries whose key starts with "com.melnotec.jms.server", skipping those that print
     * as an empty string.
     */
    public static String getStatus() {
        Iterator keyValPairs = map.entrySet().iterator();
        StringBuffer sb = new StringBuffer("{");

        for (int i = 0; i < map.size(); i++) {
            Map.Entry mapentry = (Map.Entry) keyValPairs.next();
            if (mapentry.getValue().toString().equals(""))
                continue;
            if (((String) mapentry.getKey()).startsWith("com.melnotec.jms.server"))
                sb.append(new StringBuffer().append(mapentry.getKey())
                        .append(",").append(mapentry.getValue()).append(
                                File.separatorChar).append("\n").toString());
        }

        sb.append("}");
        return sb.toString();
    }

    public static TimingContext startCalc(String calcID) {
        Object tc = null;

        // Fast exit when the root topic's branch is not logging. No calculator is looked up or
        // created.
        if (isNoneCalculating)
            return null;

        // Creates and registers the calculator on first use of this id.
        TimerCalculator calc = getCalculator(calcID);
        if (!calc.isCalculating)
            return null;
        else
            return (TimingContext) calc.start();
    }
}
