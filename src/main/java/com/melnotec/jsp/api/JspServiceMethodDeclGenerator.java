package com.melnotec.jsp.api;

/**
 * CodeGenerationFramework casts each service method declaration generator to this type before use.
 */
public interface JspServiceMethodDeclGenerator extends JspGenerator {
    // No specific API is required for service method declaration generator.
}
