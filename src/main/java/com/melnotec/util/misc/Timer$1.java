/*
 * Declares an empty package-private class with no members.
 */
package com.melnotec.util.misc;

class Timer$1 {}
