/*
 * Extends the SAX error handler with a success flag and plain-text error and debug reporting, so
 * the outcome of parsing can be checked afterwards.
 */
package org.dalvibex.conformance.suite.validator;

/**
 * We want to be able to check the outcome of a run. However, there's no way to inspect
 * this state of the org.xml.sax.helpers.DefaultHandler we pass to Xerces, so we need to wrap it with an inspectable version.
 * 
 *
 */
public interface ErrorHandler extends org.xml.sax.ErrorHandler {

    boolean isAllOK();

    void err(String message);

    void debug(String message);
}
