/*
 * Callback interface that receives compiler output and diagnostic message strings.
 */
package com.melnotec.jsp.api;

import com.melnotec.util.compiler.CompilerOutput;

public interface JspParseOutputListener {

	public void compilationComplete(CompilerOutput compilerOutput);
	
	public void showDiagnosticMessage(String message);
}
