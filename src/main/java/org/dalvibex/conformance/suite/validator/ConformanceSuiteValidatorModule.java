/*
 * Extension contract for extra checks: a module declares which kind of file it inspects and
 * supplies a SAX content handler for each such file parsed.
 */
package org.dalvibex.conformance.suite.validator;

import java.net.URI;

import org.xml.sax.ContentHandler;

/**
 * Interface to be implemented by entities which perform further checks on a conformance suite.
 * 
 *
 */
public interface ConformanceSuiteValidatorModule {
	
	public ExtensionPointType getExtensionPoint();

	public ContentHandler getContentHandler(URI uri, ErrorHandler errorHandler);
	
	public String getName();
}
