/*
 * Turns a calculator key, built by TimerCalculator's factory methods from a location type,
 * separator-joined ids and a location key, back into readable parts. getTaskInfo splits the key at
 * its first and last separator into type, middle and end-point key, then looks the location up in
 * TimingLocationRepository. For business-method, actual-method and prepared-statement locations it
 * also peels the last middle part off as the component. getEJBMethodSignature instead returns the
 * next-to-last token of the key.
 */
package com.melnotec.util.timing;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.util.StringTokenizer;

/*
 * This class decodes the timing calculator's key to a TaskInfo object.
 */
public class TimingKeyDecoder {

    private static Tracer tracer = Tracer
            .getLogger(TimingKeyDecoder.class.getName());

    /**
     * Get the methodname out of the timing calculator.
     */
    public static String getEJBMethodSignature(TimerCalculator calc) {
        String theKey = calc.getID();
        StringTokenizer st = new StringTokenizer(theKey,
                TimerCalculator.ID_SEPARATOR);
        int countTokens = st.countTokens();
        // Skipping all but the last two tokens leaves the next-to-last one: for
        // "EJB/app/mod/Bean/method/businessMethodTime" six tokens give walk 4 and the result
        // "method". With a single token, walk is -1 and the whole key comes back.
        int walk = countTokens - 2;
        for (int i = 0; i < walk; i++)
            st.nextToken();

        String classNameAndMethName = st.nextToken();
        return classNameAndMethName;
    }

    /**
     * Decodes a calculator key into a TaskInfo holding the timing location,
     * the component and, for method and statement locations, the method.
     */
    public static TaskInfo getTaskInfo(String key) {
        TaskInfo taskInfo = null;

        // The key needs at least two separators: with none, substring(0, -1) throws, and with one,
        // the middle substring's start lies past its end and throws.
        int begIndex = key.indexOf(TimerCalculator.ID_SEPARATOR);
        int lastIndex = key.lastIndexOf(TimerCalculator.ID_SEPARATOR);
        String type = key.substring(0, begIndex);
        String endPointType = key.substring(lastIndex + 1);
        TimingLocation location = TimingLocationRepository.getLocation(type,
                endPointType);
        // Everything between the first and last separator; for the key
        // "EJB/app/mod/Bean/method/businessMethodTime" this is "app/mod/Bean/method".
        String appOrModule = key.substring(begIndex + 1, lastIndex);
        String componentOrClass = null;
        String methodName = null;
        if (tracer.isLoggable(Level.INFO))
            tracer.info(new StringBuffer().append(" Key is: ").append(key)
                    .toString());
        if ((type.equals("EJB") || type.equals("StatefulSessionBean") || type
                .equals("EntityBean"))
                && endPointType.equals("businessMethodTime")) {
            // The last middle part becomes the component, so the example gives component "method
            // (BusinessMethod)" and app/module part "app/mod/Bean".
            int classBegIndex = appOrModule.lastIndexOf(TimerCalculator.ID_SEPARATOR);
            componentOrClass = appOrModule.substring(classBegIndex + 1);
            appOrModule = appOrModule.substring(0, classBegIndex);

            if (componentOrClass != null) {
                taskInfo = new TaskInfo(location, appOrModule, new StringBuffer(
                        componentOrClass).append(" (BusinessMethod)").toString());
            }

            if (tracer.isLoggable(Level.INFO))
                tracer.info(new StringBuffer()
                        .append(" returning from businessMethodTime: ").append(
                                taskInfo).append(" for key: ").append(key)
                        .toString());
        } else if ((type.equals("EJB")
                || type.equals("StatefulSessionBean") || type
                .equals("EntityBean"))
                && endPointType.equals("actualMethodExecutionTime")) {
            int classBegIndex = appOrModule
                    .lastIndexOf(TimerCalculator.ID_SEPARATOR);
            componentOrClass = appOrModule.substring(classBegIndex + 1);
            appOrModule = appOrModule.substring(0, classBegIndex);

            if (componentOrClass != null) {
                taskInfo = new TaskInfo(location, appOrModule, new StringBuffer(
                        componentOrClass).append(" (ActualMethod)").toString());
            }

            if (tracer.isLoggable(Level.INFO))
                tracer.info(new StringBuffer()
                        .append(" returning from actualMethodExecutionTime: ")
                        .append(taskInfo).append(" for key: ").append(key)
                        .toString());
        } else if (type.equals("DataSource")
                && endPointType.equals("preparedStmtExecTime")) {
            // Same split as the method branches, but the component name gets no suffix.
            int classBegIndex = appOrModule
                    .lastIndexOf(TimerCalculator.ID_SEPARATOR);
            componentOrClass = appOrModule.substring(classBegIndex + 1);
            appOrModule = appOrModule.substring(0, classBegIndex);

            if (componentOrClass != null)
                taskInfo = new TaskInfo(location, appOrModule, componentOrClass);
            if (tracer.isLoggable(Level.INFO))
                tracer.info(new StringBuffer().append(
                        " returning from preparedStmtExecTime: ").append(
                        taskInfo).append(" for key: ").append(key).toString());
        }

        // Other type and end-point pairs keep the whole middle part and no component.
        if (taskInfo == null)
            taskInfo = new TaskInfo(location, appOrModule);
        if (tracer.isLoggable(Level.INFO))
            tracer.info(new StringBuffer().append(" returning taskInfo: ")
                    .append(taskInfo).append(" for key: ").append(key)
                    .toString());
        return taskInfo;
    }

    public static TaskInfo getTaskInfo(TimerCalculator calculator) {
        // A calculator's ID is its map key, without the "timer." topic prefix, so it decodes
        // directly.
        return getTaskInfo(calculator.getID());
    }

    public static void main(String[] input) {
        // Calling the factory also creates the calculator and registers it as a dynamic log topic
        // if it does not exist yet.
        TaskInfo info = TimingKeyDecoder
                .getTaskInfo(TimerCalculator
                        .getCalculatorForEJBBusinessMethod(true, "app",
                                "mod", "com", "method",
                                TimingLocationRepository.EJBBusinessMethod));

        // Prints the names held by the TaskInfo decoded from the EJB business-method key.
        System.out.println(new StringBuffer().append("methodName:").append(
                info.getMethodName()).toString());
        System.out.println(new StringBuffer().append("componentName:").append(
                info.getComponentName()).toString());

        TaskInfo info1 = TimingKeyDecoder.getTaskInfo(TimerCalculator
                .getCalculatorForResource(false, "jndi", "key",
                        TimingLocationRepository.preparedStmtExecTime));

        System.out.println(new StringBuffer().append("methodName:").append(
                info1.getMethodName()).toString());
        System.out.println(new StringBuffer().append("componentName:").append(
                info1.getComponentName()).toString());
    }
}
