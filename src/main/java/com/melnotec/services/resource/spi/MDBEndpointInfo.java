/*
 * Bundles what is needed to activate a message-driven bean: endpoint configuration, inbound
 * adapter, class loader, lifecycle manager, application, module, bean name, transaction settings
 * and adapter placement.
 */
package com.melnotec.services.resource.spi;

import com.melnotec.services.resource.MDBTransactionInfo;
import com.melnotec.util.j2ee.xml.EndpointConfiguration;

public interface MDBEndpointInfo {
    public EndpointConfiguration getEndpointConfiguration();

    public String getInboundAdapter();

    public ClassLoader getMDBClassLoader();

    public MDBLifeCycleManager getMDBLifeCyleManager();

    public String getApplicationName();

    public String getModuleName();

    public String getMDBName();

    public MDBTransactionInfo getTransactionInfo();

    public boolean isAdapterInApp();
}
