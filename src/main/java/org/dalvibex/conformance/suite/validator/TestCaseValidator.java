/*
 * Checks one testcase file named by an index: its URI is resolved against the index file's URI,
 * the file is parsed once with the factory-made parser, and then once more per testcase module
 * with that module's content handler. Errors from the parser and the modules go to the shared
 * handler. A referenced file that does not exist is reported as an error instead of stopping the
 * run.
 */
package org.dalvibex.conformance.suite.validator;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.List;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;

/**
 * Checks the structure of a single testcase.xml file.
 * 
 *
 */
public class TestCaseValidator {

    private SAXParser _parser;
	private final ErrorHandler _errorHandler;
	private List<ConformanceSuiteValidatorModule> _testCaseModules;

	public TestCaseValidator(SAXParserFactory parserFactory, ErrorHandler errorHandler, List<ConformanceSuiteValidatorModule> testCaseModules) throws SAXException {
	    _errorHandler = errorHandler;
	    _parser = parserFactory.createParser();
        _parser.setErrorHandler(errorHandler);
        _testCaseModules = testCaseModules;
	}
	
	public void validateTestCase(URI indexFileURI, SuiteIndex.TestCase tc) throws SAXException, IOException {
        // Relative references resolve from the index file's location. For example, index
        // file:/suite/index.xml with uri "a/testcase.xml" gives file:/suite/a/testcase.xml.
        URI currentURI = indexFileURI.resolve(tc.getURI());
        try {
            _errorHandler.debug("Validating test case file " + currentURI.getPath() + " against schema");
            // The parser is reused, so the previous testcase's module handler is removed first.
            _parser.setContentHandler(null);
            _parser.parse(currentURI.toString());
            for (ConformanceSuiteValidatorModule module : _testCaseModules) {
                _errorHandler.debug("Validating test case file " + currentURI.getPath() + " with " + module.getName());
                _parser.setContentHandler(module.getContentHandler(currentURI, _errorHandler));
                _parser.parse(currentURI.toString());
                
            }
        } catch (FileNotFoundException e) {
            _errorHandler.err("[Error] Test suite index references nonexistent testcase: " + tc.getURI());
        }
	}

}
