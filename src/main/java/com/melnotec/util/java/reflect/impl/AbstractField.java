/*
 * Supplies shared Field behaviour on top of four abstract accessors: display strings, source
 * lookups for the javadoc and the initializer, value equality and hashing, and a name-only
 * javaEquals. Both source lookups go through getVDF. It finds the outermost type's project AST and
 * reloads the owner type through the project's loader. It then takes the loaded field that equals
 * this one and asks ASTNodeLocater for the matching VariableDeclarationFragment. Types loaded from
 * class files, fields that cannot be matched, and lookup failures all give null; the IOException
 * and loader failures are printed and swallowed.
 */
package com.melnotec.util.java.reflect.impl;

import com.melnotec.util.java.JavaProject;
import com.melnotec.util.java.JavaTypeLoader;
import com.melnotec.util.java.JavaTypeLoaderException;
import com.melnotec.util.java.parser.ast.AST;
import com.melnotec.util.java.parser.ast.ASTNode;
import com.melnotec.util.java.parser.ast.FieldDeclaration;
import com.melnotec.util.java.parser.ast.VariableDeclarationFragment;
import com.melnotec.util.java.parser.util.StringUtilities;
import com.melnotec.util.java.parser.util.TypeName;
import com.melnotec.util.java.reflect.Field;
import com.melnotec.util.java.reflect.JavaType;
import com.melnotec.util.java.reflect.JavaTypeMember;
import com.melnotec.util.java.util.ASTNodeLocater;

import java.io.IOException;
import java.lang.reflect.Modifier;

public abstract class AbstractField implements Field {
	public abstract int modifiers();
	public abstract TypeName getType();
	public abstract String getName();
	public abstract JavaType getOwnerType();
	
	public String getDisplayName() {
		return getName();
	}
	
	public String getDisplayType() {
		// getType() is not null-checked here, unlike in equals, hashCode and toString.
		return StringUtilities.shortName(getType().getTypeNameAsString());
	}
	
	public String getJavaDoc() {
		ASTNode vdf = getVDF();
		if (vdf != null) {
			// The javadoc belongs to the whole FieldDeclaration, not to the fragment, so the
			// parent is climbed to. In "int a, b;" both fragments share one declaration and
			// therefore return the same javadoc.
			ASTNode fieldDeclaration = vdf.getParent();
			if ((fieldDeclaration != null) && (fieldDeclaration.getNodeType() == ASTNode.FIELDDECLARATION)) {
				ASTNode javaDoc = ((FieldDeclaration)fieldDeclaration).getJavaDoc();
				if (javaDoc != null)
					return javaDoc.getContentAsString();
			}
		}
		return null;
	}
	
	public String getInitializer() {		
		VariableDeclarationFragment vdf = getVDF();
		if (vdf != null) {
			ASTNode init = vdf.getInitializer();
			if (init != null)
				return init.getContentAsString();
		}
		return null;
	}

	
	private VariableDeclarationFragment getVDF() {
		// The AST is fetched by the outermost type's name, so a field of a nested type is searched
		// for in its enclosing top-level type's source.
		JavaType jt = getOwnerType().getRootType();
		// SOURCE_CLASS: type loaded from a jar class, no source available
		if (jt.getSourceType() == JavaTypeLoader.SOURCE_CLASS)
			return null;
		JavaProject jp = jt.getProject();
		
		try {
			String className = jt.getQualifiedName().getTypeNameAsString();

			AST ast = jp.getAST(className);
			JavaTypeLoader loader = jp.getLoader();
			
			Field realField = null;
			// The owner is reloaded through the project's loader, and the field is matched by
			// equals (modifiers, name, owner, type). The locater therefore receives that loader's
			// own Field instance, not this one.
			Field[] fields = loader.getJavaType(this.getOwnerType().getQualifiedName()).getFields();
			for (int i = 0; i < fields.length; i++) {
				if (fields[i].equals(this)) {
					realField = fields[i];
					break;
				}
			}
			if (realField == null)
				return null;
			
			if (ast != null) {
				// The result is cast to VariableDeclarationFragment, so the locater must return
				// that node kind for a Field.
				return (VariableDeclarationFragment)ASTNodeLocater.getCorrespondingASTNodeFor(ast, realField, jp.getResolverFor(ast), loader);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JavaTypeLoaderException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
     * Fields are compared by their modifiers, name, owner type and type.
     */
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Field)) return false;
		
		Field other = (Field) o;
		
		// Any Field implementation can be equal to this one, not just AbstractField subclasses;
		// null properties match only null.
		if ((this.modifiers() != other.modifiers()) ||
			(getName() != null ? !getName().equals(other.getName()) : other.getName() != null) ||
			(getOwnerType() != null ? !getOwnerType().equals(other.getOwnerType()) : other.getOwnerType() != null) ||
			(getType() != null ? !getType().equals(other.getType()) : other.getType() != null))
			return false;
		else 
			return true;
	}
	
	public boolean javaEquals(Field field) {
		if (field == null) return false;
		// Only names are compared, so same-named fields of different types or owners match.
		// field.getName() must not be null.
		return field.getName().equals(getName());
	}
	
	public boolean javaEquals(JavaTypeMember m) {
		if (!(m instanceof Field))
			return false;
		return javaEquals((Field) m);
	}
	
	public int hashCode() {
		// hashCode uses the same four properties as equals, so equal fields hash alike; each step
		// multiplies the running value by 29.
		int result = (getName() == null ? 0 : getName().hashCode());
		result = 29 * result + ((getType() == null) ? 0 : getType().hashCode());
		result = 29 * result + modifiers();
		result = 29 * result + ((getOwnerType() == null) ? 0 : getOwnerType().hashCode());
		return result;
	}
	
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		// For a private static int named count this builds "private static int count". With no
		// modifiers, the string starts with a space.
		buffer.append(Modifier.toString(modifiers())+ " ");
		buffer.append((getType() == null ? "" : getType().getTypeNameAsString()) + " ");
		buffer.append(getName());
		return buffer.toString();
	}
}
