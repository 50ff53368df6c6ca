package com.melnotec.services.resource;

import java.lang.reflect.Method;

/**
 * Describes the message delivery methods and whether delivery through each
 * of them is transacted.
 */
public interface MDBTransactionInfo {

    /**
     * Pairs with isDeliveryTransacted, which answers for one Method at a time.
     */
    public Method [] getAllDeliveryMethods ();
    public boolean isDeliveryTransacted(Method method);
}
