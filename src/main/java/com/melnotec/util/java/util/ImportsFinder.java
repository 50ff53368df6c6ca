/*
 * Parses a Java source file with a skeleton parser whose handler records only import callbacks,
 * returning the import names in the order reported.
 */
package com.melnotec.util.java.util;

import com.melnotec.util.java.parser.JavaSourceFile;
import com.melnotec.util.java.parser.impl.DefaultScanner;
import com.melnotec.util.java.parser.impl.JavaParser;
import com.melnotec.util.java.parser.impl.JavaSkeletonBuilder;
import com.melnotec.util.java.parser.impl.SkeletonCallBackHandlerAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImportsFinder {
	
	public ImportsFinder() {
		
	}
	
	public List getImports(File file) {
		
		String fileName = file.getName();
		
		String typeName = null;
		
		// The type name is the file name without its .java extension; for any other file it stays
		// null.
		if(fileName.endsWith(".java")) {
			typeName = fileName.substring(0, fileName.lastIndexOf('.'));
		}
		
		JavaSourceFile srcFile = null;
		try {
			srcFile = new JavaSourceFile(file, typeName);
		}catch(IOException ioExc) {
			ioExc.printStackTrace();
			return Collections.EMPTY_LIST;
		}
		ImportSkeletonCallBackHandlerAdapter callBackHandler = new ImportSkeletonCallBackHandlerAdapter();
		JavaSkeletonBuilder builder = new JavaSkeletonBuilder(callBackHandler);
		JavaParser parser = new JavaParser(new DefaultScanner(false, false, true, srcFile), builder);
		parser.parse();
		
		return callBackHandler.getImportList();
		
	}
	
	/**
	 * Inherits the adapter's callbacks and records only imports, creating the list on the first
	 * one.
	 */
	class ImportSkeletonCallBackHandlerAdapter extends SkeletonCallBackHandlerAdapter {
		
		List list;
		
		public void addImport(String name) {
			if(list == null) list = new ArrayList();
			list.add(name);
		}
		
		public List getImportList() {
			// With no imports reported, the shared immutable empty list is returned.
			if(list == null) return Collections.EMPTY_LIST;
			return list;
		}
	}

}
