/*
 * Command-line entry point that turns arguments into a configured ConformanceSuiteValidator run.
 * The constructor registers the usage text, the repeatable index-file arguments, the "-i" flag and
 * the "-m" module option; run parses the arguments, builds the index file list, loads the optional
 * module and starts validation. Problems before validation end the process with distinct exit
 * codes: 1 for no arguments, 2 for bad options or index files, and 3 for a module that cannot be
 * loaded.
 * Errors thrown during validation are reported through the console error handler instead.
 */
package org.dalvibex.conformance.suite.validator;

import java.io.IOException;

import javax.xml.bind.JAXBException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Provides a command line interface onto the validator
 * 
 *
 */
public class ConformanceSuiteValidatorCLI {
    /**
     * Shared by the validator and all parsers it creates, so it accumulates the outcome of the
     * whole run.
     */
    private ErrorHandler _errorHandler = new ConsoleErrorHandler();
    private SAXParserFactory _parserFactory = new ValidatingSAXParserFactory();

    private ArgumentParser _argParser = new ArgumentParser();
    private ArgumentParser.Option _isolatedTestCasesOption;
    private ArgumentParser.OptionWithValue<String> _moduleOption;

    /**
     * Options must be registered before run calls parse, since parse rejects any option it does
     * not know.
     */
    public ConformanceSuiteValidatorCLI() throws SAXNotRecognizedException, SAXNotSupportedException {
        _argParser.setBaseCommand("java -jar conformanceSuiteValidator.jar");
        _argParser.addNonOption("indexFile", "the filesystem path to the suite index file. May be repeated.", true);
        _isolatedTestCasesOption = _argParser.addBooleanOption("i", "checks for testcases which are not referenced in any of the supplied index files.");
        _moduleOption = _argParser.addStringOption("m", "perform additional checks. value should be the fully qualified class name of an implementation of ConformanceValidatorModule.");
    }



    public static void main(String[] args) throws Exception {
        new ConformanceSuiteValidatorCLI().run(args);
    }

    private void printUsage() {
        System.err.println(_argParser.getFullUsage());
    }

    protected void run(String[] args) throws SAXException, IOException, JAXBException {
        // With no arguments at all, only usage is shown and the process exits with status 1.
        if (args.length == 0) {
            printUsage();
            System.exit(1);
        }

        IndexFileList indexFiles = null;
        boolean findIsolatedTestcases = false;

        // parse throws IllegalArgumentException for an unknown option or a missing option value,
        // and IndexFileList when no index file is given or a path is not a readable file; the
        // message and usage are printed and the process exits with status 2.
        try {
            _argParser.parse(args);
            if (_argParser.isOptionPresent(_isolatedTestCasesOption)) {
                findIsolatedTestcases = true;
            }
            indexFiles = new IndexFileList(_argParser.getArgs());
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage());
            printUsage();
            System.exit(2);
        }

        ConformanceSuiteValidator validator = new ConformanceSuiteValidator(_parserFactory,
                                                                            _errorHandler,
                                                                            findIsolatedTestcases);
        addModules(validator);
        // Any exception from validation is turned into an error message on the handler instead of
        // being rethrown.
        try {
            validator.validate(indexFiles);
        } catch (Exception e) {
            _errorHandler.err(e.toString());
        }
    }

    /**
     * At most one module is loaded, because the option holds a single value; with "-m" given twice
     * the later class name is used. The class needs a no-argument constructor reachable from here
     * and must implement ConformanceSuiteValidatorModule; otherwise loading fails and the process
     * exits with status 3.
     */
    private void addModules(ConformanceSuiteValidator validator) {
        String moduleName = _argParser.getOptionValue(_moduleOption);
        if (moduleName != null) {
            System.out.printf("Loading Module '%s'...\n", moduleName);
            try {
                Class<?> moduleClass = Class.forName(moduleName);
                validator.addModule((ConformanceSuiteValidatorModule) moduleClass.newInstance());
            } catch (ClassNotFoundException e) {
                System.err.println("Couldn't load module: " + e);
                System.exit(3);
            } catch (InstantiationException e) {
                System.err.println("Couldn't load module: " + e);
                System.exit(3);
            } catch (IllegalAccessException e) {
                System.err.println("Couldn't load module: " + e);
                System.exit(3);
            } catch (ClassCastException e) {
                System.err.println("Couldn't load module: " + e);
                System.exit(3);
            }
        }
    }

    /**
     * Lets subclasses inspect the outcome of a run through isAllOK.
     */
    protected ErrorHandler getErrorHandler() {
        return _errorHandler;
    }
}
