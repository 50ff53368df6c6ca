/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.melnotec.util.collections;

class OrderedMap$1 {
}
