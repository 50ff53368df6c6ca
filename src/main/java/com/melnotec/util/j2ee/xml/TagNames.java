package com.melnotec.util.j2ee.xml;

/**
 * Common super-interface of the descriptor tag-name constant interfaces.
 */
public interface TagNames
{
}
