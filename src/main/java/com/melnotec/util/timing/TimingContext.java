/*
 * Carries one timing call from start to stop: the owning calculator, the start time, the diagnosis
 * count and whether stop already ran, which TimerCalculator.stop checks so a context is counted
 * once.
 */
package com.melnotec.util.timing;

public class TimingContext {

    TimerCalculator myCalculator;

    short count;

    long startTime;

    boolean stopCalledOnce;

    public TimingContext(TimerCalculator calc, short count) {
        myCalculator = calc;
        this.count = count;
        stopCalledOnce = false;
    }

    public TimingContext(TimerCalculator calc, long startTime) {
        myCalculator = calc;
        this.startTime = startTime;
        // -1 marks diagnosis as off; startTiming overwrites it with the timer's count when
        // diagnosing.
        count = -1;
        stopCalledOnce = false;
    }

    public String toString() {
        return new StringBuffer("TimingContext with TimerCalculator: ").append(
                myCalculator).append("count: ").append(count).append(
                " startTime: ").append(startTime).toString();
    }

}
