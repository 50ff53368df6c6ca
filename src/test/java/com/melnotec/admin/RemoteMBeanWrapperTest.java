package com.melnotec.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Remote clients call the server MBeans through the proxies of
 * RemoteMBeanWrapper; methods with primitive parameters (setdebug,
 * setverbose, shutdown) must reach the MBean too.
 */
public class RemoteMBeanWrapperTest {

    public interface SwitchMBean {
        void setOn(boolean on);
        boolean isOn();
    }

    public static class Switch implements SwitchMBean {
        private boolean on = true;
        public void setOn(boolean on) {
            this.on = on;
        }
        public boolean isOn() {
            return on;
        }
    }

    @Test
    public void primitiveArgumentReachesMBean() throws Exception {
        Switch mbean = new Switch();
        SwitchMBean remote = (SwitchMBean) RemoteMBeanWrapper.getRemoteProxy(mbean);

        remote.setOn(false);

        assertFalse(mbean.isOn());
        assertEquals(Boolean.FALSE, Boolean.valueOf(remote.isOn()));
    }
}
