/*
 * Records a failure to load or resolve a Java type as a DefaultProblem of kind TYPE_LOADING_TYPE.
 * It carries a category code and two names: the type that failed and the source type. Both names
 * are kept in fields and are also set as the details array. toString prints that array after a
 * readable label for the category.
 */
package com.melnotec.util.java.reflect;

import com.melnotec.util.java.impl.DefaultProblem;
import com.melnotec.util.java.parser.util.TypeName;

import java.util.Arrays;

/**
 * This Problem type represents failures while loading or resolving java types.
 */
public class TypeLoadingProblem extends DefaultProblem {

  public static final int NAME_RESOLUTION_FAILURE = 1001;
  public static final int NAME_RESOLUTION_AMBIGUOUS = 1002;
  public static final int SUPER_CLASS_TYPE_LOADING_FAILURE = 1003;
  public static final int SUPER_CLASS_TYPE_CIRCULAR_LOADING_FAILURE = 1004;
  public static final int SUPER_INTERFACE_TYPE_LOADING_FAILURE = 1005;
  public static final int SUPER_INTERFACE_TYPE_CIRCULAR_LOADING_FAILURE = 1006;

  private TypeName failedType = null;
  private TypeName sourceType = null;


  public TypeLoadingProblem(int problemCategory, TypeName failedType, TypeName sourceType) {
    // The message is null, so the category and the details carry all the information.
    super(TYPE_LOADING_TYPE, problemCategory, null);

    this.failedType = failedType;
    this.sourceType = sourceType;

    // The order is the failed type first, then the source type. toString prints them as a list,
    // for example "[Foo, Bar]".
    setDetails(new Object[]{failedType, sourceType});
  }

  public TypeName getFailedType() {
    return failedType;
  }

  public TypeName getSourceType() {
    return sourceType;
  }

  public String toString() {
    String type = null;

    // Any category without a case below prints as "Unknown".
    switch (getCategory()) {
      case NAME_RESOLUTION_FAILURE : type = "NameResolutionFailure"; break;
      case NAME_RESOLUTION_AMBIGUOUS : type = "NameResolutionAmbiguous"; break;
      case SUPER_CLASS_TYPE_LOADING_FAILURE : type = "SuperClassTypeLoadingFailure"; break;
      case SUPER_INTERFACE_TYPE_LOADING_FAILURE : type = "SuperInterfaceTypeLoadingFailure"; break;
      default : type = "Unknown";
    }
    return new StringBuffer().append("TypeLoadingProblem ").
              append(type).
              append(" : details :- ").append(Arrays.asList(getDetails())).toString();
  }
}
