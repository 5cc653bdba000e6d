/*
 * Supplies a configured Xerces SAX parser to each validator that needs one.
 */
package org.dalvibex.conformance.suite.validator;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;

/**
 * Abstraction around {@link SAXParser} instantiation.
 * 
 *
 */
public interface SAXParserFactory {

    public abstract SAXParser createParser() throws SAXException;

}
