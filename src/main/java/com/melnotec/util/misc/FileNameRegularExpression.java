package com.melnotec.util.misc;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.util.Stack;
import java.util.StringTokenizer;

/**
 * used for matching selector string with fully_qualified_file path string.
 */
public class FileNameRegularExpression {

    private Stack tokens = new Stack();
	private boolean debug = true;

	private static class WildCard {
	    public WildCard() {}
	}

	private static class WildChar {
	    public WildChar() {}
	}

    private static Tracer tracer = Tracer.getLogger("com.melnotec.util.misc.FileNameRegularExpression");

	private static final char DEFAULT_WILD_CARD = '*';
	private static final char DEFAULT_WILD_CHAR = '?';
	private static final char DEFAULT_ESCAPE_CHAR = '\\';

	/**
	 * Constructs RegularExpression with default rules.
	 * @param pattern pattern
	 */
	public FileNameRegularExpression(String pattern) {
			this(pattern, DEFAULT_ESCAPE_CHAR,
					DEFAULT_WILD_CARD, DEFAULT_WILD_CHAR);
	}

	/**
	 * Constructs RegularExpression with custom rules.
	 * @param pattern pattern
	 * @param wildCard The wildCard character
	 * @param wildChar The wildChar character
	 */
	public FileNameRegularExpression(String pattern, char wildCard, char wildChar) {
		String w1 = "" + wildCard;
		String w2 = "" + wildChar;
			Stack objects = new Stack();
			StringTokenizer selectorTokenizer = new StringTokenizer(pattern,
					w1+w2, true);

			while(selectorTokenizer.hasMoreTokens())
				objects.push(selectorTokenizer.nextToken());

			while(!objects.empty()) {
				Object tempVar = objects.pop();
				if(tempVar.equals(w1))
					tokens.push(new WildCard());
				else if(tempVar.equals(w2))
					tokens.push(new WildChar());
				else
				tokens.push((String) tempVar);
			}
	}

	/**
	 * Constructs RegularExpression with custom rules.
	 * @param pattern pattern
	 * @param escape The escape character.
	 * @param wildCard The wildCard character
	 * @param wildChar The wildChar character
	 */
	public FileNameRegularExpression(String pattern, char escape,
		char wildCard, char wildChar) {

			String escapeStr = "" + escape;
			String w1 = "" + wildCard;
			String w2 = "" + wildChar;
			Stack objects = new Stack();
			StringTokenizer selectorTokenizer = new StringTokenizer(pattern,
					escapeStr+w1+w2, true);
			debug("selectorTokenizer.size :"+selectorTokenizer.countTokens());

			while(selectorTokenizer.hasMoreTokens()) {
				String tempVar1 = selectorTokenizer.nextToken();
				debug("Tokens :"+tempVar1);
				objects.push(tempVar1);
			}

			// Reverse the stack
			objects = reverseStack(objects);

			while(!objects.empty()) {
				Object tempVar2 = objects.pop();

				debug("initial value pf tempVar2: "+tempVar2);

				if(tempVar2.equals(w1))
					tokens.push(new WildCard());
				else if(tempVar2.equals(w2))
					tokens.push(new WildChar());
				else if( (tempVar2.equals(escapeStr)) && !objects.empty() &&
									((objects.peek().equals(w1)) || objects.peek().equals(w2)) ) {
					debug("inside the exscape IF Statement val of tempVar2" + tempVar2);
					tokens.push((String) objects.pop());
				}
				else
					tokens.push((String) tempVar2);
				}

			// Reverse the stack
			tokens = reverseStack(tokens);

			debug("Tokens: "+tokens);
	}

	/**
	 * Checks whether the text match the given pattern, which is
	 * specified  when the object of this class is created
	 *
	 */
	public boolean match(String text) {
		return match((Stack) tokens.clone(), new StringBuffer(text));
	}

	private boolean match(Stack objects, StringBuffer buf) {

		debug("match: " + buf );

		if(objects.empty()) {
			debug("end of tokens");
			if(buf.length() == 0) return true;
			else return false;
		}

		Object tempVar = objects.pop();

		// Tokens are of 3 types :- String, WildChar, WildCard

		// If the token is a string, remove it from the buf
		// recursively call this function.

		if((tempVar instanceof String) ) {
					try {

					if(!buf.toString().startsWith((String)tempVar))
						return false;

					boolean toRet = match(objects, 
						new StringBuffer(buf.substring(((String)tempVar).length())));
																								debug("deleted string: "+tempVar);
					return toRet;
				} catch (Exception ex) {
					debug("could not delete string: "+tempVar+ " from "+buf);
					return false;
				}
		} else if ( tempVar instanceof WildChar) {
			// delete a char and make recursive call,
			try {
					String removeBuf = buf.substring(0,1) ;
					boolean toRet = match(objects, new StringBuffer (buf.substring(1)) ) ;
																									debug("deleted a char"+removeBuf);
					return toRet ;
			} catch (Exception ex) {
					debug("could not delete a char: "+buf);
					return false;
			}

		} else if (tempVar instanceof WildCard ) {

			// If the wildcard is the last token, return true,
			if(objects.empty()) {
				debug("no more tokens");
				return true;
			}

				Object temp2 = objects.pop();
				// If the token is String, make simple lastIndexOf check for pattern finding,
					// If found do recursive call to delete the string.

					if(temp2 instanceof String) {
						int index = buf.toString().lastIndexOf((String)temp2);

						while(index >= 0) {
							try {
								String deleteBuf = buf.substring(0, index+((String)temp2).length());
					boolean toRet = match((Stack) objects.clone(), new StringBuffer(
								buf.substring(index+((String)temp2).length()))) ;
					debug("deleted the string from buf "+deleteBuf) ;
					if(toRet) return true ;
							} catch (Exception ex) {
								tracer.throwing(Level.SEVERE, ex);
					debug("could not find "+temp2+" in "+buf);
					return false;
							}
							index = buf.toString().lastIndexOf((String)temp2, index - 1);
						}
						return false;
					} else {
							objects.push(temp2);
							for(int i = 0; i <= buf.length(); i++)
								if(match((Stack) objects.clone(), new StringBuffer(buf.substring(i))))
									return true;
							return false;
					}
		} else {
			throw new RuntimeException("Invalid token :"+tempVar);
		}

	}

	private void debug(String str) {
		if(debug) {
            if(tracer.isLoggable(Level.INFO))
                tracer.info("FileNameRegularExpression: " + str);
        }
	}

	private static Stack reverseStack(Stack stack) {

			Stack reversedStack = new Stack();
			while(!stack.empty()) reversedStack.push(stack.pop());

		return reversedStack;
	}

	public static void main(String[] args) {
		if(args.length!=3) {
			System.out.println("Usage : [default/custom] regex matchString");
			System.exit(-1);
		}

		FileNameRegularExpression obj = null;

		if(args[0].equals("default"))
			obj = new FileNameRegularExpression(args[1]);
		else
			obj = new FileNameRegularExpression(args[1], '\\', '%', '_');

		System.out.println(obj.match(args[2]));
	}
}
