/*
 * Maps a modifier bit set to an array of modifier values. The array is chosen by the first access
 * flag found, checked in the order public, protected, private, then none, and by whether static is
 * set.
 */
package com.melnotec.util.java.parser.ast.util;

import java.lang.reflect.Modifier;

public class ModifierUtility
{

  public ModifierUtility()
  {
  }

  // Returns the modifier sets from the given access level up to public, keeping static.
  public static int[] getAllAllowedModifier(int mod)
  {
    // Every branch assigns an array, so the result is never null. Lengths are 1 for public, 2 for
    // protected, 4 for private and 3 for package access.
    int allowed[] = null;
    if(Modifier.isPublic(mod))
      if(Modifier.isStatic(mod))
      {
        allowed = new int[1];
        allowed[0] = 9;
      } else
      {
        allowed = new int[1];
        allowed[0] = 1;
      }
    else
    if(Modifier.isProtected(mod))
      if(Modifier.isStatic(mod))
      {
        allowed = new int[2];
        allowed[0] = 12;
        allowed[1] = 9;
      } else
      {
        allowed = new int[2];
        allowed[0] = 4;
        allowed[1] = 1;
      }
    else
    if(Modifier.isPrivate(mod))
      if(Modifier.isStatic(mod))
      {
        // In the private and package cases element 0 is the input mod itself, so any extra bits it
        // carries stay in that entry, while the later entries are fixed values.
        allowed = new int[4];
        allowed[0] = mod;
        allowed[1] = 8;
        allowed[2] = 12;
        allowed[3] = 9;
      } else
      {
        allowed = new int[4];
        allowed[0] = mod;
        allowed[1] = 0;
        allowed[2] = 4;
        allowed[3] = 1;
      }
    else
    if(Modifier.isStatic(mod))
    {
      allowed = new int[3];
      allowed[0] = mod;
      allowed[1] = 12;
      allowed[2] = 9;
    } else
    {
      allowed = new int[3];
      allowed[0] = mod;
      allowed[1] = 4;
      allowed[2] = 1;
    }
    return allowed;
  }
}
