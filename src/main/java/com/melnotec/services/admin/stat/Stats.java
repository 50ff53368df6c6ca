package com.melnotec.services.admin.stat;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * This class can be used for creating a data structure to hold a set of statistics. The
 * {@link #getStatistics()} can be used to get all the statistics.
 * <p>A class which extends from Stats can choose to not contain any fields and may use reflection
 * based accessors or it can contain a large number of {@link Statistic} subclasses
 * fields with the appropriate getting methods. In this case, if the getter methods are not
 * accessors then they would have to be no-args methods which return a {@link Statistic} instance.
 *
 */
public abstract class Stats implements Serializable {

  /**
   * This method returns the names of the {@link Statistic} instances contained in this object.
   * @return the names of all statistics.
   */
  public String[] getStatisticNames() {
    // Each name keeps its "get" prefix, so it can be passed as is to getStatistic(String).
    Method[] methods = getStatisticMethods();
    String[] names = new String[methods.length];

    for (int i = 0; i < methods.length; i++) {
      names[i] = methods[i].getName();
    }

    return names;
  }

  /**
   * Gets all the statistics contained within this statistics object.
   * @return the statistics
   */
  public Statistic[] getStatistics() {
    Method[] methods = getStatisticMethods();
    Statistic[] statistics = new Statistic[methods.length];

    // A getter that throws or cannot be accessed leaves its slot null, so callers must expect null
    // entries.
    for (int i = 0; i < methods.length; i++) {
      try {
        statistics[i] = (Statistic) methods[i].invoke(this, null);
      } catch (IllegalAccessException e) {
        // TODO Log this
      } catch (InvocationTargetException e) {
        // TODO Log this
      }
    }

    return statistics;
  }

  /**
   * Returns the named statistic if available.
   * @param name the name of the statistic of interest
   * @return the statistic or <code>null</code> if no statistic contained within this object by the
   * <code>name</code> @ param
   */
  public Statistic getStatistic(String name) {
    Statistic stat = null;
    try {
      // The name must be the full method name, such as "getFoo". Only methods declared by the
      // concrete class are found. A found method returning another type makes the cast throw
      // ClassCastException to the caller.
      Method m = getClass().getDeclaredMethod(name, null);

      if (m != null) {
        stat= (Statistic) m.invoke(this, null);
      }
    } catch (NoSuchMethodException e) {
      // TODO Log this
    } catch (IllegalAccessException e) {
      // TODO Log this
    } catch (InvocationTargetException e) {
      // TODO Log this
    }

    return stat;
  }

  /**
   * Get all the no-arg public methods which return a {@link Statistic} instance.
   * @return all the appropriate methods.
   */
  private Method[] getStatisticMethods() {
    List methodList = new ArrayList();
    // getDeclaredMethods() skips inherited methods and gives no set order, so only getters
    // declared directly in the concrete subclass are listed.
    Method[] methods = getClass().getDeclaredMethods();

    for (int i = 0; i < methods.length; i++) {
      Method method = methods[i];
      int modifier = method.getModifiers();

      if (Modifier.isPublic(modifier) && !Modifier.isAbstract(modifier)) {
        String methodName = method.getName().trim();

        if (methodName.startsWith("get")) {
          Class[] paramTypes = method.getParameterTypes();

          if (paramTypes.length == 0 &&
              Statistic.class.isAssignableFrom(method.getReturnType())) {
            methodList.add(method);
          }
        }
      }
    }

    Method[] selectedMethods = new Method[methodList.size()];

    for (int i = 0; i < selectedMethods.length; i++) {
      selectedMethods[i] = (Method) methodList.get(i);
    }

    return selectedMethods;
  }

  private static final long serialVersionUID = -5680240463732714996L;
}
