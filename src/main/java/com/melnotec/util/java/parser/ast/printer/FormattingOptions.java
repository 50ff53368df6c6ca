package com.melnotec.util.java.parser.ast.printer;

/**
 * Supplies formatting options for formatted code.
 */
public interface FormattingOptions {


    /**@return false to reformat the java code after the parsing.*/
    boolean keepNewLines();

    boolean useTab();

    /**
     * The tab width, read together with the useTab flag.
     */
    int getTabSize();
    

    IndentsAndBracesOptions getIndentsAndBracesOptions();

    BlankLinesOptions getBlankLinesOptions();

    SpacesOptions getSpacesOptions();


}
