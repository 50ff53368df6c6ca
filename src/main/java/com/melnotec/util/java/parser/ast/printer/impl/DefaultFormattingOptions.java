/*
 * Groups the three option sets with the tab settings into one FormattingOptions object. Each
 * instance builds its own default indent, blank-line and spacing objects and hands them out
 * through plain getters. The tab and new-line settings are constants.
 */
package com.melnotec.util.java.parser.ast.printer.impl;

import com.melnotec.util.java.parser.ast.printer.BlankLinesOptions;
import com.melnotec.util.java.parser.ast.printer.FormattingOptions;
import com.melnotec.util.java.parser.ast.printer.IndentsAndBracesOptions;
import com.melnotec.util.java.parser.ast.printer.SpacesOptions;

public class DefaultFormattingOptions implements FormattingOptions {

    /**
     * Created once per instance and never reassigned here, so repeated getter calls return the
     * same objects.
     */
    private IndentsAndBracesOptions indentsAndBracesOptions = new DefaultIndentsAndBracesOptions();
    private BlankLinesOptions blankLinesOptions = new DefaultBlankLinesOptions();
    private SpacesOptions spacesOptions = new DefaultSpacesOptions();
    
    public IndentsAndBracesOptions getIndentsAndBracesOptions() {
        return indentsAndBracesOptions;
    }

    public BlankLinesOptions getBlankLinesOptions() {
        return blankLinesOptions;
    }

    public SpacesOptions getSpacesOptions() {
        return spacesOptions;
    }

    public boolean keepNewLines() {
        return true;
    }

    public boolean useTab() {
        return false;
    }

    /**
     * The tab size of 4 equals the indent returned by DefaultIndentsAndBracesOptions.getIndent, so
     * one indent level spans one tab width.
     */
    public int getTabSize() {
        return 4;
    }
}
