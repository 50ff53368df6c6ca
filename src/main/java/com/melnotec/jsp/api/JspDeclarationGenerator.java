package com.melnotec.jsp.api;

/**
 * CodeGenerationFramework casts each declaration generator to this type before it writes it.
 */
public interface JspDeclarationGenerator extends JspGenerator {
    // No specific API is required for declaration generator.
}
