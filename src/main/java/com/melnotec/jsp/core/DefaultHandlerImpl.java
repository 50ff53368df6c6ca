/*
 * Receives SAX parse events and routes each one to a tag handler taken from a map keyed by tag
 * name. Every handler gets the same HandlersVariable, which carries the framework, class helper,
 * output servlet name and parser controller. A stack holds the handlers of the open elements. The
 * first handler is started as soon as it is pushed. A later handler is started when its first
 * child element arrives, after it is marked as having a body, or else only at its own end tag.
 * Text goes to the innermost open handler. Failures surface as SAXException.
 */
package com.melnotec.jsp.core;

import com.melnotec.jsp.api.Framework;
import com.melnotec.jsp.handler.HandlersVariable;
import com.melnotec.jsp.handler.JspHandlers;
import com.melnotec.jsp.handler.JspTagHandlerBase;
import com.melnotec.jsp.util.ClassHelper;
import com.melnotec.util.jsp.parser.JspParseException;
import com.melnotec.util.jsp.parser.Region;
import com.melnotec.util.messages.PLogger;

import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

public class DefaultHandlerImpl extends DefaultHandler {

	/**
	 * Built per instance from a new JspHandlers. Lookups use the raw tag name and the keys
	 * "jsp:unInterpretedTag" and "jsp:root".
	 */
	Map tagHandlersMap;

	/**
	 * Supplied by the parser; endElement reads its line and column.
	 */
	Locator locator;

	/**
	 * The top entry is the handler of the innermost open element.
	 */
	Stack handlersStack = new Stack();

    String jspFilepath;

    /**
     * One instance is passed to every handler's setProperties.
     */
    HandlersVariable handlersVariable;

    private PLogger logger = PLogger.getLogger(DefaultHandlerImpl.class.getName());

    
    public DefaultHandlerImpl(String inputJspName,
            Framework framework,
            ParserController parserController,String outputServletName,
            ClassHelper classHelper) {

        this.jspFilepath=inputJspName;
        this.tagHandlersMap = new JspHandlers().getTagHandlers();
        this.handlersVariable = new HandlersVariable(inputJspName, framework,
                classHelper, outputServletName, tagHandlersMap, parserController);
	}

	/**
	 * SAX calls this before parsing starts; the locator then reports the parser's current
	 * position.
	 */
	public void setDocumentLocator(Locator locator) {
        this.locator = locator;
	}

	public void startElement(String nsURI, String localName, String rawName,
			Attributes attributes) throws SAXException {

        logger.debug(
            "NAMESPACEURI  [{0}] RAWNAME [{1}] ",
            nsURI, rawName);

		try {
			
			// The pair (namespace URI, raw name) is the name that each handler receives.
			String[] name = new String[2];
			name[0] = nsURI;
			name[1] = rawName;

			JspTagHandlerBase jspTagHandler;

			// Names without a prefix, such as "div", or elements with no namespace URI go to the
			// uninterpreted handler. A name such as "c:out" is looked up as written.
			if (nsURI == null || rawName.indexOf(':') == -1) {

				// no namespace prefix: use the uninterpreted tag handler
                jspTagHandler = ((JspTagHandlerBase) tagHandlersMap.get(
                            "jsp:unInterpretedTag"));
			} else {
				jspTagHandler = ((JspTagHandlerBase) tagHandlersMap.get(rawName));

				// A prefixed name that is not mapped and not "jsp:" makes the shared root handler
				// start for this element, with null attributes, and is then looked up again. If it
				// is still unmapped, or is an unmapped "jsp:" name, the null handler fails below
				// and surfaces as a SAXException.
				if (jspTagHandler == null) {
                    if (!rawName.startsWith("jsp:")) {
                        // Created a Dummy RootHandler and sets the Properties
                        // and starts
                        // the Element.
                        JspTagHandlerBase dummyRootHandler = ((JspTagHandlerBase) tagHandlersMap.get(
                                    "jsp:root"));
						dummyRootHandler.setProperties(name, null,
								handlersVariable, locator);

						dummyRootHandler.startElement();
                        jspTagHandler =
                            ((JspTagHandlerBase) tagHandlersMap.get(rawName));
					}

				}
            }

            // Each custom tag and uninterpreted tag occurrence gets its own clone of the mapped
            // handler, while other handlers are shared and reset by setProperties. The class name must match exactly,
            // so subclasses are not cloned.
            if (jspTagHandler.getClass().getName().equals(
                        "com.melnotec.jsp.handler.CustomTagHandler") || jspTagHandler.getClass().getName().equals(
                        "com.melnotec.jsp.handler.JspUnInterpretedHandler")) {
                jspTagHandler = (JspTagHandlerBase) jspTagHandler.clone();
			}

			// The attributes are copied because SAX may reuse the Attributes object after
			// startElement returns.
			jspTagHandler.setProperties(name,
					new AttributesImpl(attributes),
					handlersVariable, locator);

            logger.debug(
                "The Handling tagHandler is  [{0}] for tag  [{1}]",
                jspTagHandler.toString(), rawName);

			// The first element's handler is started as soon as it is pushed.
			if (handlersStack.empty()) {
				handlersStack.push(jspTagHandler);

				logger.debug("jsp:Root is pushed into stack ");

				jspTagHandler.startElement();

			} else {

				JspTagHandlerBase parentHandler = (JspTagHandlerBase) handlersStack
						.peek();

				String[] parentHandlerName = parentHandler.getName();

                // A parent is started only when its first child appears, and setBody(true) is set
                // before that start. A JspRootHandler parent, matched by exact class name, is not
                // started again.
                if (!parentHandler.getClass().getName().equals(
                            "com.melnotec.jsp.handler.JspRootHandler") &&
                        !parentHandler.hasBody()) {
					
					logger.debug(
						"The [{0}] has Body",parentHandlerName[1]);

					parentHandler.setBody(true);

					parentHandler.startElement();
				}

				// The child is pushed but not started; it starts when its own first child arrives
				// or at its end tag.
				handlersStack.push(jspTagHandler);

			}

        } catch (JspParseException jpe) {
            // A JspParseException is wrapped without logging; any other exception is logged with
            // code WEB1100 before it is wrapped.
            throw new SAXException(jpe);
		} catch (Exception e) {
            logger.logMessage("WEB1100",
                "Exception from startElement method for tagName:: "
                + rawName, e);

			throw new SAXException(e);
		}
	}
	

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		JspTagHandlerBase jspTagHandler=null;
		
		try {

			// Text seen before any element leaves the stack empty; peek then throws, nothing is
			// logged because no handler was found, and a SAXException is raised.
			jspTagHandler = (JspTagHandlerBase) handlersStack.peek();
			jspTagHandler.characters(ch, start, length);
        } catch (JspParseException jpe) {
            throw new SAXException(jpe);

		} catch (Exception e) {
		    if( jspTagHandler != null)
                logger.logMessage("WEB1100",
                    "Exception from characters method for " +
                    jspTagHandler.toString());

			throw new SAXException(e);
		}

	}

	public void endElement(String namespaceURI, String localName, String rawName)
			throws SAXException {
		JspTagHandlerBase handler;

        // The Region records the locator's position at this end tag.
        Region region = new Region(jspFilepath,
                locator.getLineNumber(), locator.getColumnNumber());

		handler = (JspTagHandlerBase) handlersStack.pop();

		logger.debug("Calling a endElement method for Tag  [{0}]",
                rawName);

		try {
			// A handler that never had a child was never started, so for an empty element it is
			// started and ended here in one step.
			if (handler.hasBody()) {
				handler.endElement(region);
			} else {
				handler.startElement();

				handler.endElement(region);
			}
        }catch (JspParseException jpe) {
            throw new SAXException(jpe);

        }  catch (Exception e) {
            logger.logMessage("WEB1100",
                "Exception from endElement method for " +
                        rawName);

			throw new SAXException(e);
		}
	}
}
