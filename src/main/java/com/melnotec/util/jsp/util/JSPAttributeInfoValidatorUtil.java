/*
 * Checks attributes of JSP directives and standard actions. The isValid...Attribute methods test
 * whether a name appears in one of the fixed lists in JSPStandardAttributeInfo. The
 * ...AttributeValue methods test a value against a fixed list, a number format or a textual shape.
 * Every method is static and keeps no state, and most lookups go through isStringPresentInArray,
 * so those name and value matches are exact and case-sensitive. Value checks dereference their
 * argument, so callers must pass non-null strings; only isValidUseBeanID handles null.
 */
package com.melnotec.util.jsp.util;

public class JSPAttributeInfoValidatorUtil {

	public static boolean isValidIncludeDirectiveAttribute(String attributeName) {
		// Only "file" is accepted, so an include directive attribute named "page" or "File" gives
		// false.
		return isStringPresentInArray(JSPStandardAttributeInfo.includeDirectiveValidAttributeList,
				attributeName);
	}
	
	public static boolean isValidPageDirectiveAttribute(String attributeName) {
		// Matching against the twelve page names is case-sensitive, so "autoFlush" passes but
		// "autoflush" does not.
		return isStringPresentInArray(JSPStandardAttributeInfo.pageDirectiveValidAttributeList,
				attributeName);
	}
	
	public static boolean isValidTagLibDirectiveAttribute(String attributeName) {
		return isStringPresentInArray(JSPStandardAttributeInfo.taglibDirectiveValidAttributeList,
				attributeName);
	}
	
	public static boolean isValidForwardActionAttribute(String attributeName) {
		return isStringPresentInArray(JSPStandardAttributeInfo.forwardActionValidAttributeList,
				attributeName);
	}
	
	public static boolean isValidGetPropertyActionAttribute(String attributeName) {
		return isStringPresentInArray(JSPStandardAttributeInfo.getPropertyActionValidAttributeList,
				attributeName);
	}
	
	public static boolean isValidIncludeActionAttribute(String attributeName) {
		return isStringPresentInArray(JSPStandardAttributeInfo.includeActionValidAttributeList,
				attributeName);
	}
	
	public static boolean isValidParamActionAttribute(String attributeName) {
		return isStringPresentInArray(JSPStandardAttributeInfo.paramActionValidAttributeList,
				attributeName);
	}
	
	public static boolean isValidPluginActionAttribute(String attributeName) {
		return isStringPresentInArray(JSPStandardAttributeInfo.pluginActionValidAttributeList,
				attributeName);
	}
	
	public static boolean isValidSetPropertyActionAttribute(String attributeName) {
		return isStringPresentInArray(JSPStandardAttributeInfo.setPropertyActionValidAttributeList,
				attributeName);
	}
	
	public static boolean isValidUseBeanActionAttribute(String attributeName) {
		return isStringPresentInArray(JSPStandardAttributeInfo.useBeanActionValidAttributeList,
				attributeName);
	}
	
	
	//PageDirective StringUtil methods
	public static boolean isValidPageDirectiveLanguageAttributeValue(String attributeValue) {
		// Accepts exactly the lower-case string java, so "Java" or " java" fails.
		return attributeValue.equals(new String("java"));
	}
	
	//PageDirective StringUtil methods
	public static boolean isValidPageDirectiveSessionAttributeValue(String attributeValue) {
		return isStringPresentInArray(JSPStandardAttributeInfo.booleanAttributeValues, 
				attributeValue);
	}
	
	//PageDirective StringUtil methods
	public static boolean isValidPageDirectiveBufferAttributeValue(String attributeValue) {
		// "none" is accepted before the size rules because it has no "kb" suffix.
		if(attributeValue.equals("none")) {
			return true;
		} 
		// Guards the two-character suffix slice below, so "k" or "" returns false instead of
		// throwing.
		if(attributeValue.length() < 2) {
			return false;
		}
		// The suffix test ignores case, so both "8kb" and "8KB" go on to the number check.
		if(!attributeValue.substring(attributeValue.length()-2, attributeValue.length()).equalsIgnoreCase("kb")) {
			return false;
		}
		try {
			// The part before the suffix must parse as an int. For "8kb" it parses to 8 and
			// passes. "kb" leaves "" and "8.5kb" leaves "8.5", and both throw and return false.
			// The parsed value itself is never used.
			int size = Integer.parseInt(attributeValue.substring(0, attributeValue.length()-2));
		} catch(NumberFormatException nfe) {
			return false;
		}
		return true;
	}
	
	//PageDirective StringUtil methods
	public static boolean isValidPageDirectiveAutoFlushAttributeValue(String attributeValue) {
		return isStringPresentInArray(JSPStandardAttributeInfo.booleanAttributeValues, 
				attributeValue);
	}
	
	//PageDirective StringUtil methods
	public static boolean isValidPageDirectiveIsThreadSafeAttributeValue(String attributeValue) {
		return isStringPresentInArray(JSPStandardAttributeInfo.booleanAttributeValues, 
				attributeValue);
	}
	
	//PageDirective StringUtil methods
	public static boolean isValidPageDirectiveInfoAttributeValue(String attributeValue) {
		// Any info text is accepted.
		return true;
	}
	
	//PageDirective StringUtil methods
	public static boolean isValidPageDirectiveIsErrorPageAttributeValue(String attributeValue) {
		return isStringPresentInArray(JSPStandardAttributeInfo.booleanAttributeValues, 
				attributeValue);
	}
	
	/*
	 * a contentType should be of form "type/subtype;param=value"
	 * an invalid contentType is as follows: 
	 * "text/", "text/html/", "/text/html/" 
	 * "text/html;;" 
	 * "text/html"
	 */
	//PageDirective StringUtil methods
	public static boolean isValidPageDirectiveContentTypeAttributeValue(String attributeValue) {
		// The checks run in order and the first match rejects the value. "text/html;charset=UTF-8"
		// passes them all: it has one "/" at index 4 that is neither first nor last, a single ";"
		// that is not at the end, and an "=".
		if(attributeValue.indexOf("/") == -1) {
			return false;
		} else if (attributeValue.indexOf("/") == 0 || attributeValue.endsWith("/")) {
			return false;
		} else if (attributeValue.indexOf("/", attributeValue.indexOf("/")+1) != -1) {
			return false;
		} else if (attributeValue.indexOf(";") != -1 && attributeValue.endsWith(";")) {
			return false;
		} else if (attributeValue.indexOf(";", attributeValue.indexOf(";")+1) != -1) {
			return false;
		} else if (attributeValue.indexOf("=", attributeValue.indexOf("=")) == -1) {
			return false;
		}
		return true;
	}
	
	//IncludeActionStringUtil methods
	public static boolean isValidIncludeActionFlushAttributeValue(String attributeValue) {
		return isStringPresentInArray(JSPStandardAttributeInfo.booleanAttributeValues, 
				attributeValue);
	}
	
	//PluginActionStringUtil methods
	public static boolean isValidPluginActionTypeAttributeValue(String value) {
		return isStringPresentInArray(JSPStandardAttributeInfo.pluginActionTypeAttValues, value);
	}

	//PluginActionStringUtil methods
	public static boolean isValidPluginActionAlignAttributeValue(String value) {
		return isStringPresentInArray(JSPStandardAttributeInfo.pluginActionAlignAttValues, value);
	}

	//PluginActionStringUtil methods
	public static boolean isValidPluginActionHeightAttributeValue(String attributeValue) {
		int height ;
		try {
			// Any string Integer.parseInt accepts passes, such as "120". "120px" or "" throws and
			// returns false.
			height = Integer.parseInt(attributeValue);
		} catch(NumberFormatException nfe) {
			return false;
		}
		return true;
	}
	
	//PluginActionStringUtil methods
	public static boolean isValidPluginActionWidthAttributeValue(String attributeValue) {
		// Width follows the same integer rule as height.
		return isValidPluginActionHeightAttributeValue(attributeValue);
	}
	
	//UseBeanActionStringUtil methods
	public static boolean isValidUseBeanActionScopeAttributeValue(String attributeValue) {
		return isStringPresentInArray(JSPStandardAttributeInfo.useBeanActionScopeAttValues, attributeValue);
	}
	
	public static boolean isAttributeValuePossibleJSPExpression(String attValue) {
		// Both ends must match, so "<%= user %>" is true while "<%= user" is false; the text
		// between them is not examined.
		return attValue.startsWith("<%=") & attValue.endsWith("%>");
	}
	
	/**
	 * Scans the array in order with String.equals. An empty array or a null str gives false, while
	 * a null array throws.
	 */
	public static boolean isStringPresentInArray(String validValues[], String str) {
		for(int i = 0 ; i < validValues.length ; i++) {
			if(validValues[i].equals(str)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isValidUseBeanID(String id) {
        // Blank input such as "   " is rejected before any character test.
        if(id == null || id.trim().length() == 0) {
            return false;
        }
        // Tests the untrimmed string. " bean" fails because a space cannot start an identifier,
        // and "1bean" fails on the digit, while "myBean1" passes.
        if(!Character.isJavaIdentifierStart(id.charAt(0))) {
            return false;
        }
        for(int i = 1 ; i < id.length() ; i++) {
            if(!Character.isJavaIdentifierPart(id.charAt(i))) {
                return false;
            }
        }
		return true;
	}

}
