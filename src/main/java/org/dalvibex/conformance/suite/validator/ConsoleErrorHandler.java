/*
 * Console implementation of the project's ErrorHandler that prints every message to standard error
 * and remembers whether any error was reported.
 */
package org.dalvibex.conformance.suite.validator;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Writes errors and debug messages to the console, tracking whether any errors have been recorded.
 * 
 *
 */
public final class ConsoleErrorHandler implements ErrorHandler {
    /**
     * Starts true and becomes false on the first err call; nothing sets it back.
     */
    private boolean _allOK = true;
    /**
     * Always false, so debug messages are always printed.
     */
    private final boolean _quiet = false;

    
    @Override
    public boolean isAllOK() {
        return _allOK;
    }

    @Override
    public void err(String message) {
        System.err.println(message);
        _allOK = false;
    }

    @Override
    public void debug(String message) {
        if (!_quiet)
            System.err.println(message);
    }

    @Override
    public void warning(SAXParseException exception) throws SAXException {
        handleSax("warning", exception);
    }

    @Override
    public void error(SAXParseException exception) throws SAXException {
        handleSax("error", exception);
    }

    @Override
    public void fatalError(SAXParseException exception) throws SAXException {
        handleSax("fatal", exception);
    }

    /**
     * All three SAX severities go through err, so even a parser warning marks the run as not OK.
     */
    private void handleSax(String severity, SAXParseException exception) throws SAXException {
        err(String.format("[%s] %s", severity, exception));
    }
}
