/*
 * Makes the Xerces SAX parsers used by the validators, each set up to check namespaces and to
 * validate against the XML schemas that a document names.
 */
package org.dalvibex.conformance.suite.validator;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Creates a new validating {@link SAXParser} on each call.
 * 
 *
 */
public class ValidatingSAXParserFactory implements SAXParserFactory {

	@Override
	public SAXParser createParser() throws SAXNotRecognizedException, SAXNotSupportedException {
		SAXParser parser = new SAXParser();
		parser.setFeature("http://xml.org/sax/features/namespaces", true);
		parser.setFeature("http://xml.org/sax/features/validation", true);
		parser.setFeature("http://apache.org/xml/features/validation/schema", true);
		return parser;
	}
}
