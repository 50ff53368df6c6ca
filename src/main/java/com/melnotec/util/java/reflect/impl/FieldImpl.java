package com.melnotec.util.java.reflect.impl;

import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.JavaType;

import java.lang.reflect.Modifier;

/**
 * Basic implementation of the Java field interface.
 */
public class FieldImpl extends AbstractField {

    protected String name = null;

    protected TypeName type = null;

    protected int modifiers = 0;

    protected JavaType owner = null;

    protected FieldImpl() { /* nop */}

    public FieldImpl(String name, TypeName type, int modifiers, JavaType owner) {
        this.name = name;
        this.type = type;
        this.owner = owner;
        // owner must be non-null, and its modifiers are read once, here. A later change to the
        // owner's modifiers is not reflected.
        correctModifiersForInterface(modifiers, owner);
    }

    /**
     * Sets the modifiers of the field, adding PUBLIC, FINAL and STATIC when
     * the owner is an interface.
     */
    private void correctModifiersForInterface(int flags, JavaType owner) {
        int PUB_FIN_STA = Modifier.PUBLIC | Modifier.FINAL | Modifier.STATIC;
        // Multiplying by 1 or 0 picks the full mask or nothing. For an interface owner, flags 0
        // become 0x19 (PUBLIC 0x1 | STATIC 0x8 | FINAL 0x10). Otherwise flags are kept as given.
        int tempModifiers = PUB_FIN_STA * (Modifier.isInterface(owner.modifiers()) ? 0x1 : 0x0);

        modifiers = flags | tempModifiers;
    }

    public String getName() {
        return name;
    }

    public JavaType getOwnerType() {
        return owner;
    }

    public TypeName getType() {
        return type;
    }

    public int modifiers() {
        return modifiers;
    }
}
