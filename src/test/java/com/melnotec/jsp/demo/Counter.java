/*
 * Plain bean with an int count, a name that starts as an empty string rather than null, and an
 * active flag, each read and set through a getter and setter.
 */
package com.melnotec.jsp.demo;

/** Bean used by the pages of {@link DemoWebApp}. */
public class Counter {
    private int count;
    private String name = "";
    private boolean active;

    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isActive() { return active; }
    public void setActive(boolean active) { this.active = active; }
}
