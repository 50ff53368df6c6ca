/*
 * Turns a jsp:setProperty action into Java source for the generated servlet's service method.
 * There are two entry points: endElement takes attributes already parsed by the SAX-driven XML
 * syntax, and handle parses them from the reader for the standard syntax. Both check the same
 * attribute rules, build a JspSetPropertyGenerator, give it a variable number and register it with
 * the framework. When generate runs, it introspects the bean class to find the property. It then
 * emits either a bulk copy from the request, a property-editor call, or a setter call with string
 * conversion. The classHelper field is set by the entry methods and read by the generator's bean
 * and class lookups, so an entry method must run before generate.
 */
package com.melnotec.jsp.handler;

import com.melnotec.jsp.api.Framework;
import com.melnotec.jsp.api.JspServiceMethodGenerator;
import com.melnotec.jsp.util.ClassHelper;
import com.melnotec.jsp.util.JspServletWriter;
import com.melnotec.jsp.util.JspUtil;
import com.melnotec.util.jsp.parser.BaseJSPReader;
import com.melnotec.util.jsp.parser.Cursor;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.messages.PLogger;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicInteger;

class JspSetPropertyHandler extends JspTagHandlerBase {

    private static final String OPEN_SETPROP = "<jsp:setProperty";

    /**
     * Shared by every handler instance and every thread; only the endElement path draws from it,
     * while handle takes its number from the framework instead.
     */
    private static final AtomicInteger elementSetPropIndex = new AtomicInteger();

    /**
     * Stays null until endElement or handle assigns it; the inner generator uses it to resolve the
     * bean's class and to load java.lang.String.
     */
    private ClassHelper classHelper = null;

    private PLogger logger = PLogger.getLogger(JspSetPropertyHandler.class.getName());

    /**
     * Called when the XML element closes. The region spans from startLoc, recorded by
     * setProperties, to endLoc. Validation allows attributes but rejects any non-blank body text.
     */
    public void endElement(Region endLoc) throws JspParseException {
        Region startloc = new Region(startLoc, endLoc);
        validate(startloc,true,false);

        Framework jspInfo = handlersVariable.getFrameWork();
        classHelper = handlersVariable.getClassHelper();
        // Only this path checks for a missing helper. A null here would otherwise surface later as
        // a NullPointerException inside the generator's bean introspection.
        if (classHelper == null) {
            String msg = "The helper class cannot by null";
            logger.debug(msg);
            throw new JspParseException(startLoc, msg);
        }       
        String beanname = attrs.getValue("name");
        String propname = attrs.getValue("property");
        String param = attrs.getValue("param");
        String value = attrs.getValue("value");
        logger.debug("Inside setProperty tag the values are beanname [{0}] propname [{1}] "
                     + "param  [{2}] value  [{3}]",
                     beanname, propname, param, value);
        
        String errMsg;
        if (beanname == null) {
            errMsg = "Attribute \"name\" not specified in setProperty action ";
            logger.logMessage("WEB1014","name","setProperty");
            throw new JspParseException(startloc, errMsg);
        }
        if (propname == null) {
           errMsg = " Attribute \"property\" not specified in setProperty action ";
           logger.logMessage("WEB1014","property","setProperty");
           throw new JspParseException(startloc, errMsg);
       }
        // For example, property="*" together with param="x" is rejected, because the wildcard
        // copies every matching request parameter and cannot take a single source.
        if (propname.equals("*") && (param != null || value != null)) {
            errMsg = " When the property attribute is specified as * attributes \"param\" or" +
                     " \"value\" should not be specfied in setProperty action ";
            logger.logMessage("WEB1100",startloc.toString() + errMsg );
            throw new JspParseException(startloc, errMsg);
        }
        // param and value are mutually exclusive; neither being present is allowed, and the
        // constructor then defaults param to the property name.
        if (param != null && value != null) {
            errMsg = " Both \"param\" and \"value\" should not be specified " +
                     "for setPropertyaction ";
            logger.logMessage("WEB1011","param","value","setProperty");
            throw new JspParseException(startloc, errMsg);
        }
               
        // The generator is only queued here; no source is written until the framework later
        // invokes generate.
        JspSetPropertyGenerator codeGen = new JspSetPropertyGenerator(startloc, beanname, propname, param, value);
        // Each tag from this path gets its own index, so generated variable names stay distinct.
        codeGen.setVariableNum(elementSetPropIndex.getAndIncrement() & Integer.MAX_VALUE);
        jspInfo.addServiceMethodGenerator(codeGen); 
    }
    
    /**
     * The reader's cursor is expected at the start of "<jsp:setProperty". That prefix is skipped,
     * and the remaining attributes are parsed XML-style, which leaves the cursor after the tag.
     * The recorded region runs from the original cursor to that point.
     */
    public void handle(BaseJSPReader reader, ServletFramework jspInfo) throws JspParseException {
              
        classHelper = jspInfo.getClassHelper();
        
        Cursor start = reader.getCursor();
                
        reader.advance(OPEN_SETPROP.length());
        
        Hashtable attribs =
            reader.parseTagAttributes(BaseJSPReader.XML_STYLE); 
        
        String beanname = (String) attribs.get("name");
        String propname = (String) attribs.get("property");
        String param = (String) attribs.get("param");
        String value = (String) attribs.get("value");
        
        logger.debug("Inside setProperty tag the values are beanname [{0}] propname [{1}] "
                     + "param  [{2}] value  [{3}]",
                     beanname, propname, param, value);
        
        String errMsg;
        if (beanname == null) {
            errMsg = "Attribute \"name\" not specified in setProperty action ";
            logger.logMessage("WEB1014","name","setProperty");
            throw new JspParseException(start, errMsg);
        }
       if (propname == null) {
           errMsg = " Attribute \"property\" not specified in setProperty action ";
           logger.logMessage("WEB1014","property","setProperty");
           throw new JspParseException(start, errMsg);
       }
        if (propname.equals("*") && (param != null || value != null)) {
            errMsg = " When the property attribute is specified as * attributes \"param\" or" +
                     " \"value\" should not be specfied in setProperty action ";
            logger.logMessage("WEB1100",start.toString() + errMsg );
            throw new JspParseException(start, errMsg);
        }
        if (param != null && value != null) {
            errMsg = " Both \"param\" and \"value\" should not be specified " +
                     "for setPropertyaction ";
            logger.logMessage("WEB1011","param","value","setProperty");
            throw new JspParseException(start, errMsg);
        }        
        
        Region sRegion = new Region(start,reader.getCursor());
        logger.debug("Inside setProperty tag the values are beanname [{0}] propname [{1}] "
                     + "param  [{2}] value  [{3}]",
                     beanname, propname, param, value);
            
        JspSetPropertyGenerator codeGen = new JspSetPropertyGenerator(
                    sRegion , beanname, propname, param, value);
       
        // The framework supplies the index for this path, so numbering does not depend on the
        // static counter used by endElement.
        codeGen.setVariableNum(jspInfo.getNextSetPropHandlerIndex());
        jspInfo.addServiceMethodGenerator(codeGen);        
    }    
      

    /**
     * Holds one setProperty action's attributes as plain data and writes its Java statements on
     * request; it reads the outer handler's classHelper and logger.
     */
    class JspSetPropertyGenerator implements JspServiceMethodGenerator {

        Region loc; // region for the entire bean attribute

        String beanname; // bean to be set

        String propname; // property name

        String param; // param attribute (defaults to the property name)

        String value; // value attribute (null if param is specified)

        /**
         * Left unset until generate finds the write method; the array and non-array helpers read
         * it to build the setter call.
         */
        String methodname; // name of bean method to be called

        /**
         * Set by the constructor when value arrived wrapped in expression delimiters, so the
         * generated code uses it as Java source instead of a string literal.
         */
        boolean valueIsExpression = false;

        /**
         * -1 means unassigned; endElement masks its counter with Integer.MAX_VALUE, so that path
         * never passes -1 even after the counter wraps (for example, -1 & MAX_VALUE gives
         * 2147483647).
         */
        int variableNum = -1;

        /**
         * Only the first assignment takes effect; later calls are ignored once a number other than
         * -1 is stored.
         */
        void setVariableNum(int num) {
            if (variableNum == -1) {
                variableNum = num;
            }
        }

        public Region getRegionOfResponsibility() {
            return loc;
        }

        JspSetPropertyGenerator(Region loc, String beanname, String propname,
                                String param, String value) {
            this.loc = loc;
            this.beanname = beanname;
            this.propname = propname;
            this.param = param;
            this.value = value;

            // For example, property="age" with no param makes the generated code read the request
            // parameter "age".
            if (this.param == null) {
                this.param = this.propname;
            }
            if (this.value != null) {
                // For example, "<%= x+1 %>" becomes " x+1 " and is marked as an expression.
                if (this.value.startsWith("<%=")
                    && this.value.endsWith("%>")) {
                    this.value
                            = this.value.substring(3, this.value.length() - 2);
                    this.valueIsExpression = true;
                }
                // This also accepts the "%=...%" form; for example, "%=total%" becomes "total".
                if (this.value.startsWith("%=") && this.value.endsWith("%"))
                {
                    this.value
                            = this.value.substring(2, this.value.length() - 1);
                    this.valueIsExpression = true;
                }
            }
        }

        /**
         * There are three outcomes: the wildcard copies every request parameter, a property with
         * an editor class goes through the editor, and any other property gets a direct setter
         * call whose argument depends on whether the type is an array.
         */
        public void generate(JspServletWriter out) throws JspParseException {
            if (this.propname.equals("*")) {
                // The bean name is emitted as a variable reference, so a variable of that name
                // must exist in the generated service method.
                out.println("JspRuntimeUtil.setPropertiesFromRequest("
                        + beanname + ",request);");
            } 
            else {
                // A null result means no property of the bean's class matched the name, even
                // ignoring case.
                PropertyDescriptor pd = getPropDescriptorOfProp();
                if ( pd==null) {
                    String errMsg = " Cannot find property descriptor for property " 
                        + propname +" in bean " + beanname +" in setProperty action ";
                    logger.logMessage("WEB1100",loc.toString() + errMsg );
                    throw new JspParseException(loc, errMsg);
                }
                // An editor class is used only when the bean's BeanInfo declares one for this
                // property.
                Class editorClass = pd.getPropertyEditorClass();
                if ( editorClass != null) {
                    genSetPropertyUsingEditor(out, pd, editorClass);
                }
                else {                    
                    Method writeMethod = pd.getWriteMethod();
                    Class mclass = pd.getPropertyType();

                    // A read-only property has no write method. getPropertyType can be null for an
                    // indexed property that lacks non-indexed accessors. Either case stops
                    // generation.
                    if( writeMethod == null || mclass == null ) {
                        String errMsg = " Cannot find method to set property "
                                        + propname + " of bean " + beanname
                                        + " in setProperty action ";
                        logger.logMessage("WEB1100",loc.toString() + errMsg );
                        throw new JspParseException(loc, errMsg);
                    }
                                        
                    // Stored in the field because the two helpers below build the call text from
                    // it.
                    methodname = writeMethod.getName ();                  

                    if (mclass.isArray()) {
                        // Property is an array; method must have array type;
                        // the base element type can be int, date
                        handleArrayCase (mclass, out);
                    }
                    else {
                        // Non-array case.
                        handleNonArrayCase (mclass, out);                        
                    }
                }
            }
        }
          
        
        /**
         * Emits a single runtime call that spans lines. The bean, property name and editor class
         * name come first, followed either by the request and a parameter name or by the value.
         */
        private void genSetPropertyUsingEditor(JspServletWriter out,
                PropertyDescriptor pd, Class editorClass) {
            
            out.println("JspRuntimeUtil.setPropertyUsingEditor(" + beanname + ", " 
                    + JspUtil.quoteString(pd.getName()) + ", " 
                    + JspUtil.quoteString(editorClass.getName()) + ", ");
            out.indentMore();
            // With no value, the runtime call gets the request and the parameter name, so the
            // lookup happens when the page is served.
            if (value == null) {
                out.println(" request, " + JspUtil.quoteString(param) + ");");
            }
            else {
                if( valueIsExpression == true ) {                
                    // The expression is cast to Object so that a primitive expression still fits
                    // the call's argument.
                    out.println("(Object)"+ JspUtil.stripExpression(value) +");");
                }
                else {
                    out.println(JspUtil.quoteString(value) +");");
                } 
            }
            out.indentLess();
            
        }

        
        // Generate code in non-array case
        private void handleNonArrayCase(Class mclass, JspServletWriter out)
                throws JspParseException {
        
            if (value == null) {
                // parameter specified but not value
                out.println ("String " +
                             getDummyVariableName () + " = " +
                             "request.getParameter(" +
                             JspUtil.quoteString (param) + ");");

                // A missing or empty parameter skips the setter, leaving the property's current
                // value untouched.
                out.println ("if ( (" + getDummyVariableName () + "!=null)"
                             + " && "
                             + "(!" + getDummyVariableName ()
                             + ".equals(\"\"))" + ")");

                out.indentMore ();
                        
                out.println (beanname + "." + methodname +"("
                             + getConverterMethod (mclass,
                                                   getDummyVariableName ())
                             + ");");
                 out.indentLess ();
            }
            else { // value specified
                // A static value is emitted as a quoted literal and wrapped in the type's
                // converter; getConverterMethod throws when the type has none.
                if (! valueIsExpression) {
                    // static value; convert it to relevant type first
                    out.println(beanname +"."+methodname+"("
                                + getConverterMethod (mclass,
                                                      JspUtil.quoteString (value))
                                + ");");
                }
                else {
                    // dynamic expression; pass it through as is
                    out.println(beanname +"."+methodname+"(" + value + ");");
                }
            }
        }


        // Generate code in array case
        private void handleArrayCase(Class mclass, JspServletWriter out) throws JspParseException {
            Class base = mclass.getComponentType(); // base component type

            if (value == null) {
                // parameter specified but not value

                // Values can be accepted from param attribute.
                // Only nondynamic values can be so accepted.

                String baseClassName = "java.lang.String";
                Class  baseClass = null;
                
                try {
                    // The lookup goes through classHelper, and the result is compared with equals
                    // against the component type, so a match needs the same Class object.
                    baseClass = classHelper.getClazz(baseClassName);
                } catch (ClassNotFoundException e) {  
                    logger.logMessage("WEB1100", e.getMessage(), e);
                    throw new JspParseException(e.getMessage());
                }
                                
                
                // A null result from getParameterValues, meaning the parameter is absent, skips
                // the setter.
                if( base.equals(baseClass) ) {
                    out.println("String[] " +
                                getDummyVariableName () + " = " +
                                "request.getParameterValues(" +
                                JspUtil.quoteString (param) + ");");
    
                    // The following will work when property type is
                    // java.lang.String[]
                    out.println("if (" + getDummyVariableName () + "!=null)");
    
                    out.indentMore ();
                    
                    out.println(beanname +"."+methodname +"("+
                                getDummyVariableName () + ");");
                    
                    out.indentLess ();                    
                }
                else {
                    // Find conversion function for base type to convert
                    // string to it, if no conversion function found (valHolder
                    // is null) complain.
                    
                    String valHolder = JspUtil.getStaticMethodNameToConvertStringToClass(base);

                    // This rejects a component type with no string converter, before any
                    // array-handling code is written.
                    if( valHolder == null) {
                        // Cannot set variable to anything from a string
                        String errMsg = "Cannot set non-string,non-primitive array type property "
                                        + propname + " in bean " + beanname
                                        + " in setProperty action ";
                        logger.logMessage("WEB1100",loc.toString() + errMsg );
                        throw new JspParseException(loc, errMsg);
                    }

                    // Ok, looks like we have a converter. Use code which looks
                    // like this -- 
                    //   String[] p_valu0 = request.getParameterValues("p");
                    //   if (p_valu0!=null){
                    //   T[] __p_valu0 = new T[p_valu0.length];
                    //   for(int __p_valu0_i = 0;__p_valu0_i<p_valu0.length;__p_valu0_i++)
                    //   __p_valu0[__p_valu0_i]=convert(p_valu0[__p_valu0_i]);
                    //   bean.setP(__p_valu0);}
                    
                    String name = getDummyVariableName(); 
                    // For example, param "ids" with variableNum 2 gives the source array
                    // ids_valu2, the loop index __ids_valu2_i and the converted array __ids_valu2.
                    String dummyVar1 ="__" + name +"_i";
                    String dummyVar2 = "__" + name;
                    
                    out.println("String[] " + name + " = "+
                                "request.getParameterValues(" +
                                JspUtil.quoteString (param) + ");");
                    
                    out.println("if (" +name+"!=null){");
                    
                    // For primitive components, getName yields the keyword; for example, int gives
                    // "int[] __ids_valu2 = new int[ids_valu2.length];".
                    out.println(base.getName()+"[] "+dummyVar2+ " = new "+base.getName()+
                                "["+name+".length];");
                    
                    out.println("for(int "+dummyVar1+" = 0;"+dummyVar1+"<"+name+".length;"+
                                        dummyVar1+"++)");
                    
                    // This repeats the lookup that produced valHolder above, so it is non-null
                    // here.
                    String func = JspUtil.getStaticMethodNameToConvertStringToClass(base);
                    
                    out.println(dummyVar2+"["+dummyVar1+"]="+func+
                                    "("+name+"["+dummyVar1+"]);");
                    
                    out.println(beanname +"."+methodname +"("+dummyVar2+");}");
                    out.indentMore ();
                }

            }
            else { // value specified.
                // Arrays accept a value only as an expression; a literal string has no array
                // conversion.
                if (! valueIsExpression) {
                    // Cannot accept any non-dynamic values here
                    String errMsg = "Cannot set array type property " + propname + 
                                    " in bean " + beanname +" in setProperty action ";
                    logger.logMessage("WEB1100",loc.toString() + errMsg );
                    throw new JspParseException(loc, errMsg);
                }
                else {
                    // dynamic expression as array type. just assign it and
                    // let Java complain if types did not match.
                    out.println(beanname +"."+methodname+"("+value+");" );
                }
            }
        }

        /**
         * For example, param "age" and variableNum 3 give "age_valu3". Distinct numbers keep two
         * setProperty actions on the same parameter from declaring the same local variable.
         */
        private String getDummyVariableName () {
            return (param + "_valu" + variableNum);
        }

        // Returns null if property not found in property list, else returns
        // the appropriate property descriptor
        private PropertyDescriptor getPropDescriptorOfProp()
                                       throws JspParseException {
            try {
                BeanInfo bi = null;
                Class cls = null;

                try {
                    cls = classHelper.getBeanType(beanname);
                } catch (ClassNotFoundException ce) {
                    String errMsg = "Cannot get class of bean " + beanname
                                    + " in setProperty action:";
                    logger.logMessage("WEB1100",loc.toString() + " " + errMsg , ce);
                    throw new JspParseException(loc, errMsg);
                }
                if (cls == null) {
                    String errMsg = "Cannot recognize the type of bean " + beanname
                                    + " in setProperty action ";
                    logger.logMessage("WEB1100",loc.toString() + " " + errMsg );
                    throw new JspParseException(loc, errMsg);
                }
                bi = Introspector.getBeanInfo(cls);
                if (bi == null) {
                    String errMsg = "Cannot obtain beaninfo for introspecting bean "
                                    + beanname + " in setProperty action ";
                    logger.logMessage("WEB1100",loc.toString() + " " + errMsg );
                    throw new JspParseException(loc, errMsg);
                }
                PropertyDescriptor props[] = bi.getPropertyDescriptors();
                for (int i = 0; i < props.length; i++) {
                    // The comparison ignores case, so property="Age" matches a descriptor named
                    // "age"; the first match in array order wins.
                    if (props[i].getName().equalsIgnoreCase(propname)) {
                        return props[i];
                    }
                }
            
                // Property not found
                return null;
                
            } catch (IntrospectionException ie) {
                String errMsg = "Error introspecting bean " + beanname
                                + " in  setProperty action:"+ ie;
                logger.logMessage("WEB1100",loc.toString() + " " + errMsg , ie);
                throw new JspParseException(loc, errMsg); 
            }
        }

        // Returns code to convert "s" (a string) to the given class type;
        // throws if no conversion is available
        private String getConverterMethod(Class mclass, String s)
                                                    throws JspParseException {
                        
            String valHolder = JspUtil
                    .getStaticMethodNameToConvertStringToClass(mclass);
            
            if (valHolder == null) {
                // Cannot set variable to anything from a string
               String errMsg = "Cannot set variable of Class " + mclass + 
                                " in setProperty action " ;
               logger.debug(errMsg);                  
               throw new JspParseException(loc, errMsg); 
            }
            
            if ( valHolder.equals("")) {
                // return s as it is
                return s;
            }
            
            return valHolder + "(" + s + ")";
        }

    }
    
}
