package com.melnotec.util.jsp.parser.html.util;

import com.melnotec.util.java.parser.util.Range;
import com.melnotec.util.jsp.parser.Region;

public class HTMLJSPParserUtil {
    /** 
     * Makes a {@link com.melnotec.util.java.parser.util.Range Range} 
     * from a {@link com.melnotec.util.jsp.parser.Region Region}
     * @param region
     * @return Range region
     */
    public static Range getRange(Region region) {
        // Range takes a start and a count. A Region from index 10 to index 15 becomes Range(10,
        // 5).
        return new Range(region.getStart().getIndex(), region.getEnd().getIndex() - region.getStart().getIndex());
    }
}
