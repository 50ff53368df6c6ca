/*
 * Holds the XML tag names of elements in a resource adapter's deployment descriptor (ra.xml) as
 * string constants. ResourceAdapterData implements this interface so it can pass the names
 * unqualified to XMLUtil lookups.
 */
package com.melnotec.util.j2ee.xml;

/** Contains Tag names among elements under node &ltresourceadapter&gt in
 *  resource adapter's <em>deployment descriptor</em> (ra.xml). 
*/
public interface ResourceAdapterTagNames
{
    /**
     * As interface fields these are implicitly public static final, so any implementing class
     * reads them without qualification.
     */
    String DISPLAY_NAME                  = "display-name";
    String DESCRIPTION                   = "description";
    String ICON                          = "icon";
    String VENDOR_NAME                   = "vendor-name";
    String SPEC_VERSION                  = "spec-version";
    String EIS_TYPE                      = "eis-type";
    String VERSION                       = "version";
    
    String LICENSE                       = "license";
    String LICENSE_REQUIRED              = "license-required";
    
    /**
     * ResourceAdapterData reads each of these six tags as plain text with XMLUtil.getTextFor on
     * the resourceadapter element.
     */
    String MANAGED_CONNECTIONFACTORY_CLASS = "managedconnectionfactory-class";
    String CONNECTIONFACTORY_INTERFACE     = "connectionfactory-interface";
    String CONNECTIONFACTORY_IMPL_CLASS    = "connectionfactory-impl-class";
    String CONNECTION_INTERFACE            = "connection-interface";
    String CONNECTION_IMPL_CLASS           = "connection-impl-class";
    String TRANSACTION_SUPPORT             = "transaction-support";
    
    /**
     * Every config-property element under resourceadapter is collected first. The name, type and
     * value tags are then read inside each one to build a ConnectorConfigProperty.
     */
    String CONFIG_PROPERTY                 = "config-property";
    String CONFIG_PROPERTY_NAME            = "config-property-name";
    String CONFIG_PROPERTY_TYPE            = "config-property-type";
    String CONFIG_PROPERTY_VALUE           = "config-property-value";
    
    /**
     * Only the first authentication-mechanism element is consulted. The type and
     * credential-interface tags are read inside it, and an empty string is returned when it is
     * absent.
     */
    String AUTHENTICATION_MECHANISM        = "authentication-mechanism";
    String AUTHENTICATION_MECHANISM_TYPE   = "authentication-mechanism-type";
    String CREDENTIAL_INTERFACE            = "credential-interface";
    
    /**
     * The text of this tag counts as supported only when it equals "true", ignoring case.
     */
    String REAUTHENTICATION_SUPPORT        = "reauthentication-support";
    
    String SECURITY_PERMISSION             = "security-permission";
    String SECURITY_PERMISSION_SPEC        = "security-permission-spec";

    String RESOURCE_ADAPTER                = "resourceadapter";   
    String CONNECTOR                       = "connector";
    String RESOURCE_ADAPTER_CLASS          = "resourceadapter-class";
    String OUTBOUND_RESOURCE_ADAPTER       = "outbound-resourceadapter";
    String CONNECTION_DEFINITION           = "connection-definition";
    String INBOUND_RESOURCE_ADAPTER        = "inbound-resourceadapter";
    String MESSAGE_ADAPTER                 = "messageadapter";
    String MESSAGE_LISTENER                = "messagelistener";
    String MESSAGE_LISTENER_TYPE           = "messagelistener-type";
    String ACTIVATION_SPEC                 = "activationspec";
    String ACTIVATION_SPEC_CLASS           = "activationspec-class";
    String REQUIRED_CONFIG_PROPERTY = "required-config-property";
    
    String ADMIN_OBJECT                    = "adminobject";
    String ADMIN_OBJECT_INTERFACE          = "adminobject-interface";
    String ADMIN_OBJECT_CLASS              = "adminobject-class";
}
