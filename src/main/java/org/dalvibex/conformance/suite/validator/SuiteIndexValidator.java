/*
 * Checks one index file at a time. It first parses the file with the factory-made parser, errors
 * going to the shared handler, then reads it into a SuiteIndex with JAXB. Next it re-parses the
 * file once per index module, with that module's content handler installed, and optionally
 * validates every testcase the index lists. The parser and unmarshaller are created once in the
 * constructor and reused for each file.
 */
package org.dalvibex.conformance.suite.validator;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.SAXException;

/**
 * Reusable component which checks the structure of a single conformance suite index file. The valid files should be accompanied by a set of testcase files. If it's been requested, the accompanying testcase files are then checked too.
 * 
 *
 */
public class SuiteIndexValidator {

    private Unmarshaller _unmarshaller;
    private ErrorHandler _errorHandler;
    private SAXParser _parser;
    private boolean _validateCases;
    private SAXParserFactory _parserFactory;
    private List<ConformanceSuiteValidatorModule> _suiteIndexModules;
    private List<ConformanceSuiteValidatorModule> _testCaseModules;

    public SuiteIndexValidator(SAXParserFactory parserFactory,
	    ErrorHandler errorHandler, boolean validateCases,
	    List<ConformanceSuiteValidatorModule> suiteIndexModules,
	    List<ConformanceSuiteValidatorModule> testCaseModules)
	    throws JAXBException, SAXException {
	_errorHandler = errorHandler;
	// Bound to SuiteIndex only, so the unmarshaller reads just the index-file structure.
	_unmarshaller = JAXBContext.newInstance(SuiteIndex.class)
		.createUnmarshaller();
	_parserFactory = parserFactory;
	_parser = parserFactory.createParser();
	// Installing the handler here routes every later parse's errors into the shared outcome flag.
	_parser.setErrorHandler(_errorHandler);
	_validateCases = validateCases;
	_suiteIndexModules = suiteIndexModules;
	_testCaseModules = testCaseModules;
    }

    public SuiteIndex validateSuiteIndexFile(URI indexFileURI)
	    throws SAXException, IOException, JAXBException {
	_errorHandler.debug("Validating suite index file "
		+ indexFileURI.getPath());
	// Errors found here reach the handler, but the file is still unmarshalled and passed to the
	// modules afterwards. The previous index file's module handler is removed first.
	_parser.setContentHandler(null);
	_parser.parse(indexFileURI.toString());
	_errorHandler.debug("");

	SuiteIndex testcaseIndex = (SuiteIndex) _unmarshaller
		.unmarshal(new File(indexFileURI));
	for (ConformanceSuiteValidatorModule module : _suiteIndexModules) {
	    _errorHandler.debug("Validating suite index file "
		    + indexFileURI.getPath() + " with " + module.getName());
	    // Each module gets its own handler for this URI and a full parse of its own, so n modules
	    // cost n extra parses.
	    _parser.setContentHandler(module.getContentHandler(indexFileURI,
		    _errorHandler));
	    _parser.parse(indexFileURI.toString());
	}

	if (_validateCases)
	    validateTestCases(indexFileURI, testcaseIndex);
	_errorHandler.debug("");
	return testcaseIndex;
    }

    private void validateTestCases(URI indexFileURI, SuiteIndex testcaseIndex)
	    throws SAXException, IOException {
	_errorHandler.debug("Validating individual testcase files...");
	// A fresh TestCaseValidator, and so a fresh parser, is made for each index file; the cases are
	// then checked in index order.
	TestCaseValidator testCaseValidator = new TestCaseValidator(
		_parserFactory, _errorHandler, _testCaseModules);
	for (SuiteIndex.TestCase tc : testcaseIndex.getCases()) {
	    testCaseValidator.validateTestCase(indexFileURI, tc);
	}
    }

}
