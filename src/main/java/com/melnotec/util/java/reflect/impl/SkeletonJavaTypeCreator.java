/*
 * Builds SkeletonJavaType objects from the callbacks a skeleton parser fires while reading one
 * source, keeping top-level types in a list and attaching inner types to their enclosing type.
 * Calls must follow the parse order: setPackage before a top-level addType, each addX before its
 * setters, and each stopX to attach the finished member. currentType acts as a stack through
 * getOwnerType. currentMethod and currentConstructor tell stopParameter and setMethodThrowsList
 * which member is open.
 */
package com.melnotec.util.java.reflect.impl;

import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.parser.impl.JavaSkeletonBuilder;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.JavaType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SkeletonJavaTypeCreator implements JavaSkeletonBuilder.SkeletonCallBackHandler {
	
	/**
	 * Imports collected from the source, passed to each type when stopType completes it.
	 */
	private List importsList = new ArrayList();
	
	/**
	 * Holds top-level types only; nested types are attached to their parent in addType, so
	 * getJavaType never finds them.
	 */
	private List types = new ArrayList();
	
	private String packageName = "";
	
	private SkeletonJavaType currentType = null;
	private JavaTypeLoader loader;

	private SkeletonJavaType.StructureMethod currentMethod = null;
	private SkeletonJavaType.StructureConstructor currentConstructor = null;
	private SkeletonJavaType.StructureField currentField = null;
	private SkeletonJavaType.StructureParameter currentParam = null;

	private Object sourceId;

	public SkeletonJavaTypeCreator(JavaTypeLoader loader, Object sourceId) {
		this.sourceId = sourceId;
		this.loader = loader;
	}
	
	/**
	 * Linear search over the top-level types, matching the qualified type name exactly; returns
	 * null when none match.
	 */
	public JavaType getJavaType(String name) {
		Iterator it = types.iterator();
		while(it.hasNext()) {
			SkeletonJavaType type = (SkeletonJavaType) it.next();
			if(type.getQualifiedName().getType().equals(name)) return type;
		}
		
		return null;
	}

	public void setPackage(String name) {
		this.packageName = name;
	}

	public void addImport(String impt) {
		importsList.add(impt);
	}

	/**
	 * With no open type the new one is top-level and copies the current package name. Otherwise it
	 * becomes nested in the open type and is made current. Either way it gets this creator's
	 * loader and source id.
	 */
	public void addType() {
		SkeletonJavaType type = new SkeletonJavaType();
		if (currentType == null) {
			types.add(currentType = type);
			currentType.setPackageName(this.packageName);
		} else {
			SkeletonJavaType parent = currentType;
			currentType = type;
			parent.addNestedType(currentType);
		}
		currentType.setLoader(loader);
		currentType.setSourceId(sourceId);
	}

	public void setTypeIsClass(boolean isClass) {
		currentType.setIsClass(isClass);
	}

	public void setTypeName(String name) {
		currentType.setName(name);
	}

	public void setTypeModifiers(int mods) {
		currentType.setModifiers(mods);
	}

	public void setTypeJavaDoc(String doc) {
		// ignore java docs
		
	}

	public void setTypeExtendsName(String extName) {
		currentType.setExtendsName(extName);
	}

	public void setImplements(List interfaceNames) {
		currentType.setImplements(interfaceNames);
	}

	public void addMethod() {
		this.currentMethod = currentType.createStructureMethod();
	}

	public void setMethodName(String name) {
		currentMethod.setName(name);
	}

	public void setReturnType(TypeName tn) {
		currentMethod.setType(tn);
	}

	public void setMethodModifiers(int mods) {
		currentMethod.setModifiers(mods);
	}

	public void setMethodJavaDoc(String doc) {
		// ignore java docs
		
	}

	public void setMethodExtraArrayDims(int dims) {
		// Extends the return type already set by the given number of array dimensions, so
		// setReturnType must come first.
		currentMethod.setType(TypeName.getTypeName(currentMethod.getReturnType(), dims));
	}

	public void setMethodThrowsList(List throwList) {
		TypeName[] list = new TypeName[throwList.size()];
		int i = 0;
		Iterator it = throwList.iterator();
		while(it.hasNext()) {
			list[i++] = TypeName.getTypeName((String)it.next());
		}
		// An open method takes precedence; stopMethod clears currentMethod, so a constructor's
		// throws clause reaches the constructor branch.
		if(currentMethod != null) {
			currentMethod.setThrowsList(list);
		}else if(currentConstructor != null) {
			currentConstructor.setThrowsList(list);
		}
	}

	public void addConstructor() {
		currentConstructor = currentType.createStructureConstructor();
	}

	public void setConstructorName(String name) {
		currentConstructor.setName(name);
	}

	public void setConstructorModifiers(int mods) {
		currentConstructor.setModifiers(mods);
	}

	public void setConstructorJavaDoc(String doc) {
		// ignore java docs
	}

	public void addParameter() {
		currentParam = currentType.createStructureParameter();
	}

	public void setParameterExtraArrayDims(int dims) {
		currentParam.setType(TypeName.getTypeName(currentParam.getType(),dims));
		
	}

	public void setParameterName(String name) {
		currentParam.setName(name);
		
	}

	public void setParameterType(TypeName tn) {
		currentParam.setType(tn);
		
	}

	public void setParameterModifiers(int mods) {
		currentParam.setModifiers(mods);
		
	}

	/**
	 * Hands the collected imports to the finished type, then steps back to its owner, so the next
	 * addType nests there or, when the owner is null, starts a new top-level type.
	 */
	public void stopType() {
		currentType.populationComplete(importsList);
		currentType = (SkeletonJavaType) currentType.getOwnerType();
	}

	public void stopMethod() {
		// Clearing currentMethod lets later parameter and throws callbacks reach an open
		// constructor.
		currentType.addStructureMethod(currentMethod);
		currentMethod = null;
	}

	public void stopConstructor() {
		currentType.addConstructor(currentConstructor);
		currentConstructor = null;
	}

	/**
	 * A method being built is preferred over a constructor; with neither open the parameter is
	 * attached nowhere.
	 */
	public void stopParameter() {
		if (currentMethod != null) {
			currentMethod.addParameter(currentParam);
		} else if (currentConstructor != null) {
			currentConstructor.addParameter(currentParam);
		}

	}

	public void addField() {
		currentField = currentType.createStructureField();
	}

	public void setFieldType(TypeName tn) {
		currentField.setType(tn);
	}

	public void setFieldName(String name) {
		currentField.setName(name);
	}

	public void setFieldModifiers(int mods) {
		currentField.setModifiers(mods);
	}

	public void setFieldJavaDoc(String doc) {
		// ignore java docs
	}

	public void stopField() {
		currentType.addField(currentField);
	}

	public void stopImport() {
		// ignore imports
		
	}
}
