package com.melnotec.util.java.javadoc.html;

import com.melnotec.util.java.reflect.Field;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.JavaTypeMember;
import com.melnotec.util.java.reflect.Method;

/**
 * Specialized state information about the current invocation for hyperlink management and
 * resolution.
 *
 */
public class InvocationContext {

    /** Current project. */
    private Project project;

    /* Invocation point */
    private JavaType invocationPoint;

    /* Target type, or the invocation point */
    private JavaType targetType;

    /* Target JavaType member for link */
    private JavaTypeMember targetJTM;

    /* Javadoc for the target */
    private String javaDoc;

    /** URL to previous URL, if one exists. */
    private String previousUrl;

    /** URL to next URL, if one exists. */
    private String nextUrl;

    /**
     * Constructor. Important arguments for this context are:
     * @param project project
     * @param invocationPoint the type which contains the declaration being decorated
     * @param target this target which is being visited
     */
    public InvocationContext(final Project project,
                             final JavaType invocationPoint,
                             final JavaType target) {

        this(project, invocationPoint, target, target.getJavaDoc());
    }


    /**
     * Constructor. Important arguments for this context are:
     * @param project project
     * @param invocationPoint the type which contains the declaration being decorated
     * @param target this target which is being visited
     */
    public InvocationContext(final Project project,
                             final JavaType invocationPoint,
                             final Method target) {

        this(project, invocationPoint, target, target.getJavaDoc());
    }

    /**
     * Constructor. Important arguments for this context are:
     * @param project project
     * @param invocationPoint the type which contains the declaration being decorated
     * @param target this target which is being visited
     */
    public InvocationContext(final Project project,
                             final JavaType invocationPoint,
                             final Field target) {

        this(project, invocationPoint, target, target.getJavaDoc());
    }

    /**
     * Constructor. Important arguments for this context are:
     * @param project project
     * @param invocationPoint the type which contains the declaration being decorated
     * @param target this target which is being visited
     */
    public InvocationContext(final Project project,
                             final JavaType invocationPoint,
                             final LocalVariable target) {

        this(project, invocationPoint, target, null /* javadoc */);
    }

    /**
     * Constructor. Important arguments for this context are:
     * @param project project
     * @param invocationPoint the type which contains the declaration being decorated
     * @param targetJTM this target which is being visited
     * @param javaDoc javadoc of the target
     */
    private InvocationContext(final Project project,
                              final JavaType invocationPoint,
                              final JavaTypeMember targetJTM,
                              final String javaDoc) {

        this.project = project;

        this.invocationPoint = invocationPoint;
        this.targetJTM = targetJTM;
        this.javaDoc = javaDoc;

        // Get initial type, if an explicit type is not passed
        targetType = invocationPoint;
        if(targetJTM != null) {
            if(targetJTM instanceof JavaType) {
                targetType = (JavaType)targetJTM;
            } else {
                targetType = targetJTM.getOwnerType();
            }
        }
    }

    public Project project() {
        return project;
    }

    /**
     * Returns the type which contains the declaration being decorated.
     *
     * @return current invocation point
     */
    public JavaType invocationPoint() {
        return invocationPoint;
    }

    /**
     * Returns a {@link JavaType} for the current type being visited.
     * @return the type
     */
    public JavaType targetJavaType() {
        return targetType;
    }

    public JavaTypeMember targetJTM() {
        return targetJTM;
    }

    public String javaDoc() {
        return javaDoc;
    }

    /**
     * Outputs current target type and/or current JTM in a URL readable format.
     *
     */
    public String toURL() {

        return HTMLUtil.getURLString(targetType, targetJTM != targetType ? targetJTM : null);
    }

    /**
     * Set the previous URL, if available.
     * @param previousUrl
     */
    public void setPreviousUrl(final String previousUrl) {
        this.previousUrl = previousUrl;
    }

    /**
     * Set the next URL, if available.
     * @param nextUrl
     */
    public void setNextUrl(final String nextUrl) {
        this.nextUrl = nextUrl;
    }


    /**
     * Returns, possibly <code>null</code>, URL to previous URL.
     * @return previous URL
     */
    public String getPreviousUrl() {
        return previousUrl;
    }

    /**
     * Returns, possibly <code>null</code>, URL to next URL.
     * @return next URL
     */
    public String getNextUrl() {
        return nextUrl;
    }
}
