package com.melnotec.jsp.api;

/**
 * CodeGenerationFramework casts each service method generator to this type before use.
 */
public interface JspServiceMethodGenerator extends JspGenerator {
    // No Specific api is required for service method generator.
}
