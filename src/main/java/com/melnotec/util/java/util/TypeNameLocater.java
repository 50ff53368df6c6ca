/*
 * Answers whether a name appears among the token texts that a scan collects from Java source.
 * hasName builds a DefaultScanner over the text, and a Processor reads the tokens one at a time,
 * able to push one token back. It sorts the text of each token 0 that follows tokens 9 or 26, 15,
 * 22 or 29 into the four sets held by Names. Any exception during the scan makes process return
 * ALL_NAMES, so hasName then reports true for every name.
 */
package com.melnotec.util.java.util;

import com.melnotec.util.java.parser.JavaSourceFile;
import com.melnotec.util.java.parser.JavaSourceString;
import com.melnotec.util.java.parser.Scanner;
import com.melnotec.util.java.parser.impl.DefaultScanner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>Scans a java file to find out the names being used in that file.</p>
 * 
 *  
 */
public class TypeNameLocater {

	/**
	 * Fallback result whose contains always answers true, so a failed scan never reports a name as
	 * absent.
	 */
	protected static final Names ALL_NAMES = new Names() {
		public boolean contains(String name) {
			return true;
		}
	};

	public boolean hasName(char[] text, String name) throws IOException {
		return hasName(createScanner(text), name);
	}

	protected Scanner createScanner(char[] text) throws IOException {
		return new DefaultScanner(false, false, false, new JavaSourceString(
				text, ""));
	}

	public boolean hasName(Scanner scanner, String name) {
		return process(scanner).contains(name);
	}

	protected Names process(Scanner s) {
		try {
			return createProcessor(s).process();
		} catch (Exception e) {
			return ALL_NAMES;
		}
	}

	private Processor createProcessor(Scanner s) {
		return new Processor(s);
	}

	private class Processor {
		private Scanner scanner;
		private int token = -1;
		/**
		 * When set, the next getNextToken returns the last token again instead of reading a new
		 * one. This lets an inner loop hand the token it stopped on back to the outer switch.
		 */
		private boolean useExistingToken = false;

		public Processor(Scanner s) {
			scanner = s;
		}

		private Names process() {
			Names names = new Names();
			for (int token = getNextToken(); token != 103; token = getNextToken()) {
				switch (token) {
				case 9:
				case 26:
					// Only a token 0 directly after 9 or 26 is recorded; any other token is pushed
					// back so the switch sees it on the next round.
					token = getNextToken();
					if (token == 0) {
						names.addToTypeDeclarations(getCurrentTokenText(scanner));
					} else {
						useExistingToken = true;
					}
					break;
				case 15:
					// Records every token 0 after 15 and skips 100 and 101, until some other token
					// appears, which is pushed back. The inner break leaves only this for loop.
					for (token = getNextToken(); token != 103; token = getNextToken()) {
						if (token == 0) {
							names.addToExtends(getCurrentTokenText(scanner));
						} else if (token == 101
								|| token == 100) {
							// skip
						} else {
							useExistingToken = true;
							break;
						}
					}
					break;
				case 22:
					for (token = getNextToken(); token != 103; token = getNextToken()) {
						if (token == 0) {
							names.addToImplements(getCurrentTokenText(scanner));
						} else if (token == 101
								|| token == 100) {
							// skip
						} else {
							useExistingToken = true;
							break;
						}
					}
					break;
				case 29:
					processPossibleClassInstanceCreation(scanner, names);
					break;
				default:
				}
			}
			return names;
		}

		/**
		 * Collects the texts of token 0 as candidates and ignores 101. On 91 it skips to the
		 * matching 92 and, if 93 follows, adds everything collected and keeps scanning; otherwise
		 * the token after the parentheses is pushed back. Any other token ends the method and is
		 * consumed, not pushed back.
		 */
		private void processPossibleClassInstanceCreation(Scanner scanner,
				Names names) {
			List res = new ArrayList();
			for (int token = getNextToken(); token != 103; token = getNextToken()) {
				switch (token) {
				case 0:
					res.add(getCurrentTokenText(scanner));
					break;
				case 101:
					// ignore
					break;
				case 91:
					if (scanUntilMatchingRParen(scanner, names)) {
						if ((token = getNextToken()) == 93) {
							names.addToClassInstanceCreations(res);
							break;
						}
						useExistingToken = true;
						return;
					} else {
						// Unbalanced parentheses throw here, and process turns that into
						// ALL_NAMES.
						throw new IllegalStateException("Parens do not match");
					}
				default:
					return;
				}
			}
		}

		/**
		 * Counts 91 up and 92 down, starting from one, and returns true at zero. A nested 29 is
		 * handled recursively, so its parentheses are consumed there and not counted here.
		 * Reaching 103 first returns false.
		 */
		private boolean scanUntilMatchingRParen(Scanner scanner, Names names) {
			int count = 1;
			for (int token = getNextToken(); token != 103; token = getNextToken()) {
				if (token == 91) {
					count++;
				} else if (token == 92) {
					count--;
					if (count == 0) {
						return true;
					}
				} else if (token == 29) {
					processPossibleClassInstanceCreation(scanner, names);
				}
			}
			return false;
		}

		/**
		 * Copies the current token's characters out of the scanner's source buffer, using the
		 * token's start offset and length.
		 */
		private String getCurrentTokenText(Scanner scanner) {
			return new String(scanner.getSource().getContent().getChars(),
					scanner.getCurrentTokenStart(), scanner
							.getCurrentTokenLength());
		}

		protected int getNextToken() {
			if (!useExistingToken) {
				this.token = scanner.getNextConvertedToken();
				return token;
			} else {
				useExistingToken = false;
				return token;
			}
		}
	}

	protected static class Names {
		public String toString() {
			return "typeDeclarations       " + typeDeclarationsList
					+ "\nextends                " + extendsList
					+ "\nimplements             " + implementsList
					+ "\nclassInstanceCreations " + classInstanceCreationsList;
		}

		/**
		 * Each set stays null until its first add, which is why contains checks for null before
		 * each lookup.
		 */
		Set typeDeclarationsList;
		Set extendsList;
		Set implementsList;
		Set classInstanceCreationsList;

		private void addToClassInstanceCreations(Collection c) {
			if (classInstanceCreationsList == null) {
				classInstanceCreationsList = new HashSet();
			}
			classInstanceCreationsList.addAll(c);
		}

		public boolean contains(String name) {
			if (typeDeclarationsList != null) {
				if (contains(typeDeclarationsList, name)) {
					return true;
				}
			}
			if (extendsList != null) {
				if (contains(extendsList, name)) {
					return true;
				}
			}
			if (implementsList != null) {
				if (contains(implementsList, name)) {
					return true;
				}
			}
			if (classInstanceCreationsList != null) {
				if (contains(classInstanceCreationsList, name)) {
					return true;
				}
			}
			return false;
		}

		private boolean contains(Set set, String name) {
			return set.contains(name);
		}

		public void addToExtends(String text) {
			if (extendsList == null) {
				extendsList = new HashSet();
			}
			extendsList.add(text);
		}

		public void addToImplements(String text) {
			if (implementsList == null) {
				implementsList = new HashSet();
			}
			implementsList.add(text);
		}

		public void addToTypeDeclarations(Object obj) {
			if (typeDeclarationsList == null) {
				typeDeclarationsList = new HashSet();
			}
			typeDeclarationsList.add(obj);
		}
	}

	/**
	 * Prints the names collected from a fixed local source file.
	 */
	public static void main(String[] args) throws IOException {
		Names names = new TypeNameLocater()
				.process(new DefaultScanner(
						false,
						false,
						false,
						new JavaSourceFile(
								new File(
										"C:\\3.5\\studio30\\studio_tools\\com\\melnotec\\studio\\tools\\usages\\util\\test\\TestTypeNameLocaterFile.java"),
								"")));
		System.out.println("names " + names);
	}
}
