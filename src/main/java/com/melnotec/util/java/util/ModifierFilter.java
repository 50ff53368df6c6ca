/*
 * Tests a member's modifier bits against two masks: every bit of requiredModifiers must be set and
 * no bit of nonAllowedModifiers may be. E.g. required PUBLIC with non-allowed STATIC accepts a
 * public instance method and rejects a public static one.
 */
package com.melnotec.util.java.util;

import com.melnotec.util.java.reflect.JavaTypeMember;

public class ModifierFilter {

    private int requiredModifiers;
    private int nonAllowedModifiers;

    public ModifierFilter(int requiredModifiers,int nonAllowedModifiers) {
        this.requiredModifiers = requiredModifiers;
        this.nonAllowedModifiers = nonAllowedModifiers;
    }
    
    public boolean accept(JavaTypeMember member) {
        int modifier = member.modifiers();
        if ((requiredModifiers & modifier) != requiredModifiers) {
            return false;
        }
        if ((nonAllowedModifiers & modifier) != 0) {
            return false;
        }
        return true;
    }
}
