/*
 * Declares the steps of a code generator that writes a servlet source file, together with the
 * state that tag handlers share during generation. Generators are registered through the add
 * methods in four groups: imports, declarations, service-method declarations and service-method
 * code. generateCode drives the whole output; in CodeGenerationFramework it calls the output
 * methods in a fixed order. The remaining accessors expose the class name and standard method
 * helpers, the current custom tag parent name, a tag-declared flag and an include/forward count.
 */
package com.melnotec.jsp.api;

import com.melnotec.jsp.util.NameDefinition;
import com.melnotec.jsp.util.StandardMethodPageInfo;
import com.melnotec.util.jsp.parser.JspException;

import java.util.Vector;

/**
 * Defines the methods that are used for generating the servlet code for
 * jsp file
 */
public interface Framework {
   
    public void outputCopyrightInformation();

    public void outputPackageInformation();

    public void outputImportInformation() throws JspException;

    public void outputClassDefinitionStart() throws JspException;

    public void outputDeclarationInformation() throws JspException;

    public void outputStandardMethodInformation() throws  JspException;

    public void outputServiceMethodStartHeader() throws  JspException;
    
    public void outputGenerateCode() throws JspException;

    public void addImportGenerator(JspGenerator importGenerator);

    public void addDeclarationGenerator(JspGenerator declarationGenerator);

    public void addServiceMethodGenerator(JspGenerator serviceMethodGenerator);

    public void addServiceMethodDeclGenerator(
        JspGenerator serviceMethodDeclGenerator);

    public void generateCode() throws JspException;
    
    public void outputServiceMethodEndFooter() throws JspException;
    
    public void outputCloseDefinitionEnd();
    
    public String getCurrentCustomTagParentName();

    public void setCurrentCustomTagParentName(String currentTagParentName);

    public boolean isTagDeclared();
    
    public void setTagDeclared(boolean isTagDeclared);

    public StandardMethodPageInfo getstdMethPageGen();
    
    public NameDefinition getClassNameDecl();
    
    public void setIncludeForwardCount(int forwardCount);
    
    public int getIncludeForwardCount();
    
    public Vector getServiceMethodDeclGenerators();
}
