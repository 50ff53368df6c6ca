package com.melnotec.resource.njdbc.xa;

import javax.sql.XADataSource;

/**
 * This interface will be implemented by the ones who wants to create their
 * specific xadatasources.For ex if someone(<code>userA</code>) wants to have
 * his/her own connection to the oracle at the time of creating XADatasource
 * (which is done by NJDBC only),then the <code>userA</code> has to interact
 * with this interface. <code>XADSCreator<code> should be kept in such a way that it can be get from the connection
 * override properties File.
 * 
 */

public interface XADSCreator {

    /**
     * This method has to be implemented by the ones who wants to create their
     * specific xadatasource. Inputs for this method are either at the time of
     * creating the <code>XADSCreator<code> instance or from the connection override properties file.
     * 
     * @return <code>XADataSource</code> The xadatasource instance created.
     */
    public XADataSource getXADataSource() throws Exception;
}
