/*
 * Plugs table-model infoset validation into the test-case extension point. Each call to
 * getContentHandler builds an XmlInfosetValidator, using the configured schema or one found
 * relative to the testcase file, then returns a SAX handler for the testcase document. That
 * handler gathers the text of each table element inside a result element, resolves it against the
 * testcase file URI and validates that file, with all messages sent to the same error handler.
 */
package org.dalvibex.conformance.suite.validator.table;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

import javax.xml.stream.XMLStreamException;

import org.dalvibex.conformance.suite.validator.ConformanceSuiteValidatorModule;
import org.dalvibex.conformance.suite.validator.ErrorHandler;
import org.dalvibex.conformance.suite.validator.ExtensionPointType;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Validator for the Table Linkbase model in XML infoset format.
 */
public class XmlInfosetValidatorModule implements ConformanceSuiteValidatorModule {

    private final URL _schemaLocation;

    /**
     * Creates an instance.
     */
    public XmlInfosetValidatorModule() {
        _schemaLocation = null;
    }

    /**
     * Creates an instance.
     *
     * @param schemaLocation the schema to validate the XML infoset with.
     */
    public XmlInfosetValidatorModule(URL schemaLocation) {
        _schemaLocation = schemaLocation;
    }

    /** {@inheritDoc} */
    @Override
    public ExtensionPointType getExtensionPoint() {
        return ExtensionPointType.TEST_CASE;
    }

    /** {@inheritDoc} */
    @Override
    public ContentHandler getContentHandler(final URI testCaseFileURI, final ErrorHandler errorHandler) {

        final XmlInfosetValidator validator;
        try {
            // With no configured schema, the path is resolved against the testcase file; for
            // file:/s/a/b/c/testcase.xml, climbing three directories from /s/a/b/c/ gives
            // file:/s/schema/tablemodel.xsd.
            URL schemaLocation = _schemaLocation == null ?
                        testCaseFileURI.resolve("../../../schema/tablemodel.xsd").toURL() :
                        _schemaLocation;
            validator = new XmlInfosetValidator(schemaLocation, errorHandler);
        } catch (SAXException e) {
            errorHandler.err("Unable to create validator: " + e);
            // Whenever the validator cannot be built, the reason is reported and null is returned
            // instead of a handler.
            return null;
        } catch (MalformedURLException e) {
            errorHandler.err("Unable to create validator: " + e);
            return null;
        } catch (XMLStreamException e) {
            errorHandler.err("Unable to create validator: " + e);
            return null;
        } catch (IOException e) {
            errorHandler.err("Unable to create validator: " + e);
            return null;
        }

        return new DefaultHandler() {

            // True between the start and end of a result element; table names are collected only
            // while it is set.
            private boolean _inResult;
            private StringBuilder _tableFileName;

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                // Elements are matched by local name alone, in any namespace.
                if ("result".equals(localName)) {
                    _inResult = true;
                } else if (_inResult) {
                    if ("table".equals(localName)) {
                        _tableFileName = new StringBuilder();
                    }
                }
            }

            @Override
            public void characters(char[] ch, int start, int length) throws SAXException {
                // Text may arrive in several chunks, so it is appended while a table element is
                // open; a null builder means none is open.
                if (_tableFileName != null) {
                    _tableFileName.append(ch, start, length);
                }
            }

            @Override
            public void endElement(String uri, String localName, String qName) throws SAXException {
                if ("result".equals(localName)) {
                    _inResult = false;
                } else if (_inResult) {
                    if ("table".equals(localName)) {
                        validate(_tableFileName.toString());
                        // Cleared so that text after the table closes is not added to the finished
                        // name.
                        _tableFileName = null;
                    }
                }
            }
            private void validate(String tableFileName) {
                // A relative name such as out/t1.xml against file:/s/a/testcase.xml becomes
                // file:/s/a/out/t1.xml, which is passed on as the system identifier.
                URI tableFileURI = testCaseFileURI.resolve(tableFileName);
                errorHandler.debug(String.format("Validating infoset file '%s'", tableFileURI.getPath()));
                validator.validate(tableFileURI.toString());
            }
        };
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return "XML infoset validation";
    }
}
