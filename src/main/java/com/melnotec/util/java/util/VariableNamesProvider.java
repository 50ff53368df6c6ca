/*
 * Suggests candidate variable names for a type. The package is stripped, primitives get fixed
 * short names, and class names are split at case changes into linked word segments whose
 * combinations are built by WordSequence.populate. Array types yield plural forms. Java keywords
 * and names that cannot start an identifier are removed, and the rest are sorted longest first.
 */
package com.melnotec.util.java.util;

import com.melnotec.util.java.parser.util.StringUtilities;
import com.melnotec.util.java.parser.util.TypeName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class VariableNamesProvider {

	/**
	 * Compares o2 against o1, so lengths sort in descending order; Collections.sort is stable, so
	 * names of equal length keep the order in which they were generated.
	 */
	private static final Comparator COMPARATOR = new Comparator() {

		public int compare(Object o1, Object o2) {
			String s1 = (String)o2;
	    String s2 = (String)o1;
			return s1.length() - s2.length();
		}
	};


	/**
	 * For StringBuffer the segments String and Buffer generate stringBuffer, stringb, sBuffer, sb,
	 * buffer and b, which sorting reorders to stringBuffer, stringb, sBuffer, buffer, sb, b.
	 */
	public static List getVariableNames(TypeName type) {
		type = TypeName.getTypeName(StringUtilities.shortName(type.getType()),type.getDimensions());
		List list=null;
		if (type.isPrimitiveType()){
			list = new ArrayList();
			getVariableNamesForPrimitive(list, type);
		} else {
			list = getVariableNamesForNonPrimitive(type);
		}
		list=filter(list);
		return sort(list);
	}

	/**
	 * Drops keywords and any name whose first character Character.isJavaIdentifierStart rejects.
	 */
	private static List filter(List list) {
		for(Iterator it = list.iterator(); it.hasNext();) {
			String word = (String)it.next();
			if (StringUtilities.isJavaKeyWord(word)){
				it.remove();
			}
			if (!Character.isJavaIdentifierStart(word.charAt(0))) {
				it.remove();
			}
		}
		return list;
	}

	private static List sort(List list){
			Collections.sort(list, COMPARATOR);
			return list;
	}

	private static List getVariableNamesForNonPrimitive(TypeName type) {
		return getNames(type.getType(),type.getDimensions()>0);
	}

	/**
	 * Integer-like types get i, j and k, or the type name plus s for arrays, such as ints;
	 * boolean, char, float and double get fixed abbreviations; a type matching none of these
	 * branches adds nothing.
	 */
	private static void getVariableNamesForPrimitive(List list, TypeName type) {
		if (type.equals(TypeName.INT)||type.equals(TypeName.BYTE)||type.equals(TypeName.SHORT)||type.equals(TypeName.LONG)) {
			if (type.getDimensions()>0) {
				list.add(type.getType()+"s");
			} else {
				list.add("i");
				list.add("j");
				list.add("k");
			}
				
		} else if (type.equals(TypeName.BOOLEAN)) {
			if (type.getDimensions()>0) {
				list.add("flags");
				list.add("bools");
				list.add("booleans");
			}else {
				list.add("flag");
				list.add("bool");
				list.add("b");
			}
		} else if (type.equals(TypeName.CHAR)) {
			if (type.getDimensions()>0) {
				list.add("chars");
			}else {
				list.add("c");
				list.add("ch");
			}
		} else if (type.equals(TypeName.FLOAT)) {
			if (type.getDimensions()>0) {
				list.add("floats");
			}else {
				list.add("f");
			}
		} else if (type.equals(TypeName.DOUBLE)) {
			if (type.getDimensions()>0) {
				list.add("doubles");
			}else {
				list.add("d");
			}
		}
	}

	private static List getNames(String type) {
		return getNames(type,false);
	}

	/**
	 * An empty type yields no segments and so an empty list; plural forms are made only when the
	 * type has array dimensions.
	 */
	private static List getNames(String type, boolean plural) {
		WordSequence words = getWordSequences(type);
		List list = new ArrayList();
		if (words!=null) {
			list = words.populate(list);
			if (plural) {
				list = makePlural(list);
			}
			return list;
		}

		return list;
	}

	/**
	 * Appends es after a final s or S and s otherwise, so rats becomes ratses and node becomes
	 * nodes; each word must be non-empty.
	 */
	private static List makePlural(List list) {
		for(ListIterator it = list.listIterator();it.hasNext();){
			String word = (String)it.next();
			String pluralWord=null;
			if (Character.toLowerCase(word.charAt(word.length()-1))=='s') {
				pluralWord = word+"es";
			} else {
				pluralWord = word+"s";
			}
			it.set(pluralWord);
		}
		return list;
	}

	/**
	 * Splits type into segments at case boundaries and links them in order, returning the first. A
	 * non-uppercase character followed by an uppercase one closes a segment. An uppercase
	 * character followed by a lowercase one starts a new segment, first closing any uppercase run
	 * before it as an all-upper segment. The last character closes the final segment. For
	 * ASTManager this gives AST (all upper) and then Manager.
	 */
	private static WordSequence getWordSequences(String type) {
		char[] chars = type.toCharArray();
		int from = 0;
		WordSequence leader=null;
		WordSequence following=null;
		for(int i=0;i<chars.length;i++) {
			if (Character.isUpperCase(chars[i])) {
				if (i+1<chars.length) {
					if (Character.isLowerCase(chars[i+1])) {
						if (i>0&&Character.isUpperCase(chars[i-1])){
							following = new WordSequence(following, type, from, i, true);
						}
						from=i;
					}
				} else {
					following = new WordSequence(following, type, from, i+1, true);
				}
			} else {
				if (i+1<chars.length) {
					if (Character.isUpperCase(chars[i+1])){
						following = new WordSequence(following, type, from, i+1, false);
						from = i+1;
					}
				}else {
					following = new WordSequence(following, type, from, i+1, false);
				}
			}
			// leader keeps the first segment created, while following tracks the newest one so the
			// next segment can chain onto it.
			if (leader==null&&following!=null){
				leader = following;
			}
		}
		return leader;
	}

	/**
	 * One segment of the type name, stored as the whole string plus the half-open range from..to
	 * and doubly linked to its neighbours; the constructor also sets prev.next.
	 */
	private static class WordSequence {

		private String word;
		private boolean isAllUpper;
		private int from;
		private int to;
		private WordSequence next;
		private WordSequence prev;

		public WordSequence(WordSequence prev, String word, int from, int to , boolean upper) {
			this.word = word;
			this.from=from;
			this.to=to;
			this.isAllUpper=upper;
			this.prev = prev;
			if (prev!=null) {
				prev.next = this;
			}
		}

		public String toString() {
			return word.substring(from,to);
		}

		/**
		 * Extends every name built so far with this segment, adds the segment alone in lower case,
		 * then hands the result to the next segment. A mixed-case segment longer than one
		 * character also yields forms using only its lowercase initial; all-upper segments do not.
		 * For AST then Manager, AST gives ast, then Manager gives astManager, astm, manager and m.
		 */
		public List populate(List list) {
			String sequence = toString();
			char firstCharLower = Character.toLowerCase(sequence.charAt(0));
			List outList = new ArrayList(list.size());
			for (Iterator it = list.iterator(); it.hasNext();) {
				String nameSkeleton = (String) it.next();
				outList.add(nameSkeleton+sequence);
				if (!isAllUpper && sequence.length()>1) {
					outList.add(nameSkeleton+firstCharLower);
				}
			}
			outList.add(sequence.toLowerCase());
			if (!isAllUpper && sequence.length()>1) {
				outList.add(firstCharLower+"");
			}
			if (next!=null) {
				outList = next.populate(outList);
			}
			return outList;
		}
	}

	/**
	 * Prints suggestions for sample types, along with raw getNames results for edge inputs such as
	 * an empty string, acronyms, underscores and digits.
	 */
	public static void main(String[] args) {

		System.out.println("String "+getVariableNames(TypeName.getTypeName("String")));
		System.out.println("int "+getVariableNames(TypeName.INT));
		System.out.println("java.lang.String "+getVariableNames(TypeName.getTypeName("java.lang.String")));
		System.out.println("StringBuffer "+getVariableNames(TypeName.getTypeName("StringBuffer")));
		System.out.println("ASTNode "+getVariableNames(TypeName.getTypeName("ASTNode")));
		System.out.println("ASTNode[] "+getVariableNames(TypeName.getTypeName("ASTNode[]")));
		System.out.println("boolean "+getVariableNames(TypeName.getTypeName("boolean")));
		System.out.println("Rats[] "+getVariableNames(TypeName.getTypeName("Rats[]")));
		System.out.println("TheSat[] "+getVariableNames(TypeName.getTypeName("TheSat[]")));
		System.out.println("AST "+getVariableNames(TypeName.getTypeName("AST")));
		System.out.println("ASTManager "+getVariableNames(TypeName.getTypeName("ASTManager")));
		System.out.println("Package "+getVariableNames(TypeName.getTypeName("Package")));
		System.out.println("Class "+getVariableNames(TypeName.getTypeName("Class")));
		System.out.println("AST                 "+getNames("AST"));
		System.out.println("ASTManager          "+getNames("ASTManager"));
		System.out.println("List                "+getNames("List"));
		System.out.println("ListIterator        "+getNames("ListIterator"));
		System.out.println("A                   "+getNames("A"));
		System.out.println("                    "+getNames(""));
		System.out.println("HTTPConnectionURL   "+getNames("HTTPConnectionURL"));
		System.out.println("ProcessAST          "+getNames("ProcessAST"));
		System.out.println("list                "+getNames("list"));
		System.out.println("listAST             "+getNames("listAST"));
		System.out.println("a                   "+getNames("a"));
		System.out.println("XxYyZZaAAbBBcdeFGHIJK111111222"+getNames("XxYyZZaAAbBBcdeFGHIJK111111222"));
		System.out.println("A_B_C_abc           "+getNames("A_B_C_abc"));
		System.out.println("com.melnotec.sample.orderApp.ProductEJBLocalHome           "+getVariableNames(TypeName.getTypeName("com.melnotec.sample.orderApp.ProductEJBLocalHome")));
	}
}
