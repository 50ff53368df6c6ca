/*
 * Builds a TagLibraryInfo from a parsed TaglibModule. Library-level values go into fields
 * inherited from TagLibraryInfo, and each tag name the module lists becomes one TagInfo with
 * String-typed attributes. Each tag gets a TagExtraInfo in one of two ways: it is loaded through
 * the given class loader when the module names a class, or it is built from the module's declared
 * variables when no class is named. Each TagInfo is created after its TagExtraInfo, which is then
 * pointed back at the tag.
 */
package com.melnotec.jsp.util;

import com.melnotec.util.j2ee.xml.TaglibModule;

import java.util.List;

import javax.servlet.jsp.tagext.TagAttributeInfo;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.TagInfo;
import javax.servlet.jsp.tagext.TagLibraryInfo;
import javax.servlet.jsp.tagext.VariableInfo;

public class MelnotecTagLibraryInfo extends TagLibraryInfo
{

    /**
     * Kept only so getTagLibModule can hand it back; the constructor reads every tag and variable
     * value from it.
     */
    private TaglibModule tlModule;

    /**
     * Constructor.
     * 
     * @param prefix the prefix used in the taglib
     * @param uri  uri in taglib
     * @param tlModule taglib module
     * @param loader class loader used to load the TagExtraInfo classes
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public MelnotecTagLibraryInfo(String prefix, String uri, TaglibModule tlModule, ClassLoader loader) throws ClassNotFoundException, IllegalAccessException,
        InstantiationException {
        super(prefix, uri);
        this.prefix = prefix;
        this.uri = uri;
        this.tlModule = tlModule;
        // Library-level values are copied into fields inherited from TagLibraryInfo, and urn is
        // given the same value as uri.
        tlibversion = tlModule.getTaglibVersion();
        jspversion = tlModule.getJspVersion();
        shortname = tlModule.getShortName();
        urn = uri;
        info = tlModule.getInfo();
        List tagNames = tlModule.getTagNames();
        // One slot per tag name, in module order; the loop below fills every slot unless one of
        // the declared exceptions escapes first.
        tags = new TagInfo[tagNames.size()];

        for (int tagIndex = 0; tagIndex < tags.length; tagIndex++) {
            String tagName = (String) tagNames.get(tagIndex);
            String tagClassName = tlModule.getTagClassName(tagName);
            String tagBodyContent = tlModule.getTagBodyContent(tagName);
            String tagDescription = tlModule.getTagInfo(tagName);
            List attributeNames = tlModule.getAttributeNames(tagName);
            int attributeCount = attributeNames.size();
            TagAttributeInfo[] attributeInfos = new TagAttributeInfo[attributeCount];

            for (int attrIndex = 0; attrIndex < attributeCount; attrIndex++) {
                String attributeName = (String) attributeNames.get(attrIndex);
                String attributeRequired = tlModule.getAttributeRequired(tagName, attributeName);
                String attributeRtExprValue = tlModule.getAttributeRtExprValue(tagName, attributeName);
                // Boolean(String) yields true only for "true" in any letter case, so a value such
                // as "yes" or null becomes false.
                Boolean required = new Boolean(attributeRequired); // Note:: Not sure of format of attributeRequired if it is yes or true.
                Boolean rtExprValue = new Boolean(attributeRtExprValue); // Note:: Not sure of format of attributeRtExprValue - if it is yes or
                                                                            // true.
                attributeInfos[attrIndex] = new TagAttributeInfo(attributeName,
                                                                 required,
                                                                 "java.lang.String",
                                                                 rtExprValue);
            }

            // Get Tag Extra Information
            TagExtraInfo info = null;
            // An empty class name means the tag has no extra-info class of its own.
            String teiClassName = tlModule.getTeiClassName(tagName);
            
            if(!teiClassName.equals("")){
                // The named class is loaded through the given loader and built with its
                // no-argument constructor. Failures propagate as the exceptions this constructor
                // declares, and a class that is not a TagExtraInfo fails at the cast.
                info = (TagExtraInfo) loader.loadClass(teiClassName).newInstance();
            }

            // Variables from the module are turned into VariableInfo only when no extra-info class
            // was named, so a loaded class fully replaces them.
            if (info == null) {
                List runtimeVariableNames = tlModule.getVariableNames(tagName, true);
                List otherVariableNames = tlModule.getVariableNames(tagName, false);
                int runtimeCount = runtimeVariableNames.size();
                int otherCount = otherVariableNames.size();

                // With no variables of either kind, info stays null and the TagInfo below is built
                // without extra info.
                if ((runtimeCount + otherCount) > 0) {
                    // Runtime variables take the first runtimeCount slots and the others follow.
                    // For example, 2 runtime and 1 other give slots 0 and 1 flagged true and slot
                    // 2 flagged false.
                    VariableInfo[] variableInfos = new VariableInfo[runtimeCount + otherCount];
                    int variableIndex = 0;

                    // In a Variable info we need to populate the varialble Name,variable class,variable isScripttingVariable
                    // Declared and variable Scope values
                    // Create Variable info for runtime variables
                    for (int i = 0; i < runtimeCount; i++) {
                        String variableName = (String) runtimeVariableNames.get(i);
                        String variableScope = tlModule.getVariableScope(tagName, variableName, true);
                        String variableClass = tlModule.getVariableClass(tagName, variableName, true);
                        Boolean declared = new Boolean(tlModule.isVariableDeclared(tagName, variableName, true));
                        // Scope names are matched ignoring case, so "nested" maps to NESTED; a
                        // null or unrecognised scope keeps -1.
                        int scopeCode = -1;

                        if (variableScope != null) {
                            if (variableScope.equalsIgnoreCase("NESTED")) {
                                scopeCode = VariableInfo.NESTED;
                            } else if (variableScope.equalsIgnoreCase("AT_BEGIN")) {
                                scopeCode = VariableInfo.AT_BEGIN;
                            } else if (variableScope.equalsIgnoreCase("AT_END")) {
                                scopeCode = VariableInfo.AT_END;
                            }
                        }
                        variableInfos[variableIndex++] = new MelnotecVariableInfo(variableName,
                                                                                 variableClass,
                                                                                 declared.booleanValue(),
                                                                                 scopeCode, true);
                    }

                    // Same mapping as the runtime loop, but it queries the module with false and
                    // marks each entry as non-runtime.
                    for (int i = 0; i < otherCount; i++) {
                        String variableName = (String) otherVariableNames.get(i);
                        String variableScope = tlModule.getVariableScope(tagName, variableName, false);
                        String variableClass = tlModule.getVariableClass(tagName, variableName, false);
                        Boolean declared = new Boolean(tlModule.isVariableDeclared(tagName, variableName, false));
                        int scopeCode = -1;

                        if (variableScope != null) {
                            if (variableScope.equalsIgnoreCase("NESTED")) {
                                scopeCode = VariableInfo.NESTED;
                            } else if (variableScope.equalsIgnoreCase("AT_BEGIN")) {
                                scopeCode = VariableInfo.AT_BEGIN;
                            } else if (variableScope.equalsIgnoreCase("AT_END")) {
                                scopeCode = VariableInfo.AT_END;
                            }
                        }
                        variableInfos[variableIndex++] = new MelnotecVariableInfo(variableName,
                                                                                 variableClass,
                                                                                 declared.booleanValue(),
                                                                                 scopeCode, false);
                    }
                    // The synthesized extra info carries only the VariableInfo array built above.
                    info = new MelnotecTagExtraInfo();

                    MelnotecTagExtraInfo lvInfo = (MelnotecTagExtraInfo) info;
                    lvInfo.setVariableInfo(variableInfos);
                }
            }

            // Every attribute is typed java.lang.String, and info may be a loaded class, the
            // synthesized one, or null.
            TagInfo tag = new TagInfo(tagName,
                                      tagClassName,
                                      tagBodyContent,
                                      tagDescription,
                                      this,
                                      info,
                                      attributeInfos);

            if (info != null) {
                // The back link from the extra info to its tag can only be set after the TagInfo
                // exists.
                info.setTagInfo(tag);
            }
            tags[tagIndex] = tag;
        }
    }

    /**
     * Returns taglib module object.
     * @return TaglibModule
     * @see TaglibModule
     */
    public TaglibModule getTagLibModule(){
        // Returns the same module object that was passed to the constructor.
        return tlModule;
    }
}
