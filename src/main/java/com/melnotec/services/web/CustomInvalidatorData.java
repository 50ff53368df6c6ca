package com.melnotec.services.web;

import java.io.Serializable;

/**
 * The custom invalidator part of an InvalidationData: its presence marks the data as custom.
 */
public class CustomInvalidatorData implements Serializable {
}
