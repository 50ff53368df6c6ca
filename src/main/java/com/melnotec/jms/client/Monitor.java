/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.melnotec.jms.client;

class Monitor {
}
