/*
 * Runs a conformance-suite check over one or more index files, in one of two modes chosen at
 * construction. Modules are sorted by their extension point into index-file and testcase-file
 * lists, which are handed to a SuiteIndexValidator that checks each index file in turn and
 * collects the parsed indexes. In the default mode each index's testcase files are checked as
 * well. In the other mode the testcase files are not checked; instead the collected indexes are
 * compared against the testcase files on disk, and the process exits with the comparison result.
 */
package org.dalvibex.conformance.suite.validator;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;

import org.xml.sax.SAXException;

/**
 * Composes and runs the other test suite validator classes to 
 * check the file format of an XBRL conformance test suite.
 * 
 *
 */
public class ConformanceSuiteValidator {

    /**
     * Modules run over index files; filled by addModule and passed to SuiteIndexValidator.
     */
    private List<ConformanceSuiteValidatorModule> suiteIndexModules = new ArrayList<ConformanceSuiteValidatorModule>();
    private List<ConformanceSuiteValidatorModule> testCaseModules = new ArrayList<ConformanceSuiteValidatorModule>();
    
    private SAXParserFactory                      _parserFactory;
    private ErrorHandler                _errorHandler;
    /**
     * Selects between checking testcase files and looking for testcase files no index references;
     * the two are never both done.
     */
    private final boolean                         _findIsolatedTestcases;
    
    public ConformanceSuiteValidator(SAXParserFactory parserFactory, ErrorHandler errorHandler, boolean findIsolatedTestcases) {
        _parserFactory = parserFactory;
        _errorHandler = errorHandler;
        _findIsolatedTestcases = findIsolatedTestcases;
    }

    public void addModule(ConformanceSuiteValidatorModule module) {
        switch (module.getExtensionPoint()) {
            case SUITE_INDEX:
                suiteIndexModules.add(module);
                break;
            case TEST_CASE:
                testCaseModules.add(module);
                break;
            default:
                break;
        }
    }

    /**
     * The SuiteIndexValidator is given the negation of the mode flag, so testcase files are
     * validated only when isolated-testcase search is off.
     */
    public void validate(IndexFileList indexFiles) throws JAXBException, SAXException, IOException {
        SuiteIndexValidator validator = new SuiteIndexValidator(_parserFactory,
                                                                _errorHandler,
                                                                !_findIsolatedTestcases,
                                                                suiteIndexModules,
                                                                testCaseModules);
        List<SuiteIndex> allIndexes = validateSuiteIndexes(indexFiles,
                                                           validator);
        
        if (_findIsolatedTestcases) {
            findIsolatedTestCases(indexFiles, allIndexes);
        } else {
            // The success message depends on the error handler having received no errors during
            // the whole run.
            if (_errorHandler.isAllOK()) _errorHandler.debug("No errors found");
        }
    }

    private void findIsolatedTestCases(IndexFileList indexFiles,
            List<SuiteIndex> allIndexes) {
        _errorHandler.debug("Checking for testcases unreferenced in index files...");

        // The search root is the parent directory of the first index file given, so later index
        // files are expected to live under the same tree.
        File baseDir = new File(indexFiles.getURIs().get(0).getPath()).getParentFile();
        
        IsolatedFilesChecker checker = new IsolatedFilesChecker(baseDir, allIndexes);
        // Terminates the JVM with 0 when every testcase file is referenced and 1 otherwise, so
        // validate does not return in this mode.
        System.exit(checker.findIsolatedTestcases());
    }

    /**
     * Indexes are returned in the same order as the input files; an exception from any file stops
     * the loop and propagates.
     */
    private List<SuiteIndex> validateSuiteIndexes(IndexFileList indexFiles,
            SuiteIndexValidator validator) throws SAXException, IOException,
            JAXBException {
        List<SuiteIndex> allIndexes = new ArrayList<SuiteIndex>();
        for (URI indexFileURI : indexFiles.getURIs()) {
            SuiteIndex testcaseIndex = validator.validateSuiteIndexFile(indexFileURI);
            allIndexes.add(testcaseIndex);
        }
        return allIndexes;
    }
}
