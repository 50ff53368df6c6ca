/*
 * Tag extra info whose variable list is whatever array was last set, and which accepts every tag's
 * attributes as valid.
 */
package com.melnotec.jsp.util;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class MelnotecTagExtraInfo extends TagExtraInfo{

	/**
	 * Starts as an empty array, so a tag with no set variables declares none.
	 */
	private VariableInfo[] variableInfo = new VariableInfo[0];

	public VariableInfo[] getVariableInfo(TagData data){
		return variableInfo;
	}

	public void setVariableInfo( VariableInfo[] variableInfo ){
		this.variableInfo = variableInfo;
	}

	public boolean isValid(TagData data){
		return true;
	}



}
