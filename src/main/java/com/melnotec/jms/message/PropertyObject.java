/*
 * Holds one message property as a type tag byte plus its raw value bytes. The typed accessors
 * decode those bytes through ByteConversions, clone copies the value array so the copies do not
 * share it, and getSize gives the stored length as one byte for the tag plus the value length.
 */
package com.melnotec.jms.message;

import com.melnotec.jms.util.ByteConversions;

class PropertyObject implements Cloneable {
    byte type = 0;
    byte[] value = null; 

    PropertyObject(byte type, byte[] value) {
        this.type = type;
        this.value = value;
    }    

    byte getType() {
        return type;
    }
    
    /**
     * Null value gives 1; a 4-byte int value gives 5.
     */
    int getSize() {
        int size = 1; // 1 for type byte
        if (value != null) size = size + value.length;
        return size;
    }
    
    public Object clone() throws CloneNotSupportedException {
        PropertyObject pobj = (PropertyObject) super.clone();
        pobj.type = type;
        if (value != null) {
            pobj.value = new byte[value.length];
            System.arraycopy(value,0, pobj.value,0, value.length);
        }
        return pobj;
    }
    
    public String toString() {
        try {
            // Decodes with the platform default charset; a null value throws NullPointerException,
            // which is caught and turned into a null result.
            return new String(value);
        }catch(Exception e) {
            return null;
        }
    }
    
    boolean toBool() {
        return ByteConversions.getBoolean(value);
    }
    
    byte toByte() {
        // Returns only the first byte; an empty array throws ArrayIndexOutOfBoundsException.
        return value[0];
    }
    
    short toShort() {
        return ByteConversions.getShort(value, 0);
    }
    
    int toInt() {
        return ByteConversions.getInt(value, 0);
    }
    
    long toLong() {
        return ByteConversions.getLong(value, 0);
    }
    
    float toFloat() {
        return ByteConversions.getFloat(value, 0);
    }
    
    double toDouble() {
        return ByteConversions.getDouble(value, 0);
    }
}
