package com.melnotec.util.jms.selector;

/**
 * This is ParserVal class used by containing 
 * all different types which can be used in ParserVal
 * eg: ival used for all integers...
 */
public class ParserVal {
    public int ival;
    	
    public double dval;
    	
    public String sval;
    	
    public Object obj;
    	
    /**
     * Each constructor fills one field; the others keep their defaults (0, 0.0 or null).
     */
    public ParserVal(int val) {
        ival = val;
    }
    
    public ParserVal(double val) {
        dval = val;
    }
    
    public ParserVal(String val) {
        sval = val;
    }
    
    public ParserVal(Object val) {
        obj = val;
    }
    
}
