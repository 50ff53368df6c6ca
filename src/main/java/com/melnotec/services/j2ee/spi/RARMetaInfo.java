/*
 * Exposes a resource adapter archive's name, descriptor module, library files and class path, as a
 * serializable type with a fixed version id.
 */
package com.melnotec.services.j2ee.spi;

import com.melnotec.util.j2ee.xml.RARModule;

import java.io.File;
import java.io.Serializable;
import java.net.URL;

public interface RARMetaInfo extends Serializable {
    long serialVersionUID = 1527043616880878197L;

    String getName();

    RARModule getRARModule();

    RARModule getRARModule(boolean refreshOverrides);

    File[] getLibraries();

    public URL[] getClasspath();
}
