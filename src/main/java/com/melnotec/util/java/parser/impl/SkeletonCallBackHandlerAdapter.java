/*
 * Every callback of JavaSkeletonBuilder.SkeletonCallBackHandler is implemented here as an empty
 * method, so a subclass can override just the notifications it cares about and inherit no-ops for
 * the rest. The adapter has no fields and keeps no state between calls, so it imposes no order on
 * them and ignores null or odd arguments alike.
 */
package com.melnotec.util.java.parser.impl;

import com.melnotec.util.java.parser.util.TypeName;

import java.util.List;

/**
 * A SkeletonCallBackHandler that ignores every call, for handlers that want only a few of them.
 */
public class SkeletonCallBackHandlerAdapter implements JavaSkeletonBuilder.SkeletonCallBackHandler {

    public void setPackage(String name) {
    }

    public void addImport(String impt) {
    }

    public void stopImport() {
    }

    public void addType() {
    }

    public void setTypeIsClass(boolean isClass) {
    }

    public void setTypeName(String name) {
    }

    public void setTypeModifiers(int mods) {
    }

    public void setTypeJavaDoc(String doc) {
    }

    public void setTypeExtendsName(String extName) {
    }

    /**
     * Raw List: the adapter never reads its elements, so an override must cast them to whatever
     * type the caller supplies.
     */
    public void setImplements(List interfaceNames) {
    }

    public void stopType() {
    }

    public void addField() {
    }

    public void setFieldType(TypeName tn) {
    }

    public void setFieldName(String name) {
    }

    public void setFieldModifiers(int mods) {
    }

    public void setFieldJavaDoc(String doc) {
    }

    public void stopField() {
    }

    public void addMethod() {
    }

    public void setMethodName(String name) {
    }

    public void setReturnType(TypeName tn) {
    }

    public void setMethodModifiers(int mods) {
    }

    public void setMethodJavaDoc(String doc) {
    }

    public void setMethodExtraArrayDims(int dims) {
    }

    /**
     * Same raw List as setImplements; an override that uses the throws list must cast its elements
     * itself.
     */
    public void setMethodThrowsList(List throwList) {
    }

    public void stopMethod() {
    }

    public void addConstructor() {
    }

    public void setConstructorName(String name) {
    }

    public void setConstructorModifiers(int mods) {
    }

    public void setConstructorJavaDoc(String doc) {
    }

    public void stopConstructor() {
    }

    public void addParameter() {
    }

    public void setParameterType(TypeName tn) {
    }

    public void setParameterName(String name) {
    }

    public void setParameterModifiers(int mods) {
    }

    public void setParameterExtraArrayDims(int dims) {
    }

    public void stopParameter() {
    }
}
