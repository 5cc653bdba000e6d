/*
 * Validates table-model infoset files with one Xerces SAX parser that is built once and reused.
 * When a schema URL is given, the schema is first read with StAX to find the target namespace of
 * its xs:schema root, and that namespace is paired with the URL as the parser's external schema
 * location. Parse and I/O failures go to the error handler instead of being thrown.
 */
package org.dalvibex.conformance.suite.validator.table;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.xerces.parsers.SAXParser;
import org.dalvibex.conformance.suite.validator.ErrorHandler;
import org.dalvibex.conformance.suite.validator.ValidatingSAXParserFactory;
import org.xml.sax.SAXException;

/**
 * Validates an infoset file against an XML schema.
 */
public class XmlInfosetValidator {

    private static final String SCHEMA_NAMESPACE = "http://dalvibex.org/PWD/2013-05-17/table/model";

    private final URL _schemaLocation;
    private final ErrorHandler _errorHandler;
    /**
     * Built once in the constructor and shared by every call to validate, so all files checked by
     * one instance use the same schema setting.
     */
    private final SAXParser _parser;

    /**
     * Creates an instance.
     *
     * @param schemaLocation the schema to validate the infoset with.
     * @param errorHandler the error handler for the parser.
     */
    public XmlInfosetValidator(
            URL schemaLocation,
            ErrorHandler errorHandler) throws SAXException, XMLStreamException, IOException {
        _schemaLocation = schemaLocation;
        _errorHandler = errorHandler;
        // Must follow the two assignments above, because createParser reads both the schema
        // location and the error handler.
        _parser = createParser();
    }

    /**
     * Validates an infoset file against the schema given in the constructor.
     *
     * @param fileToValidate the infoset file to validate.
     */
    public void validate(String fileToValidate) {
        try {
            // The string is taken as a SAX system identifier, so a URI is expected rather than a
            // plain file path.
            _parser.parse(fileToValidate);
        } catch (SAXException e) {
            _errorHandler.err(e.toString());
        } catch (IOException e) {
            _errorHandler.err(e.toString());
        }
    }

    private SAXParser createParser() throws SAXException, XMLStreamException, IOException {
        SAXParser parser = new ValidatingSAXParserFactory().createParser();
        parser.setErrorHandler(_errorHandler);
        if (_schemaLocation != null) {
            // The value is a namespace and a location separated by one space, here the schema's
            // target namespace followed by its URL.
            parser.setProperty(
                    "http://apache.org/xml/properties/schema/external-schemaLocation",
                    getTargetNamespace() + " " + _schemaLocation);
        }
        return parser;
    }

    private String getTargetNamespace() throws XMLStreamException, IOException {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        InputStream schemaStream = _schemaLocation.openStream();
        XMLStreamReader reader = factory.createXMLStreamReader(schemaStream);
        try {
            // Skips the prolog, comments and other events until the reader rests on the xs:schema
            // start tag; reaching the end first throws an unchecked exception.
            while (!isAtSchemaElement(reader)) {
                if (!reader.hasNext()) {
                    throw new IllegalArgumentException("Expected XML schema");
                }
                reader.next();
            }
            return reader.getAttributeValue("", "targetNamespace");
        } finally {
            reader.close();
            // Closing the reader leaves the underlying stream open.
            schemaStream.close();
        }
    }

    private boolean isAtSchemaElement(XMLStreamReader reader) {
        return
                reader.getEventType() == XMLStreamConstants.START_ELEMENT &&
                reader.getName().equals(new QName("http://www.w3.org/2001/XMLSchema", "schema"));
    }
}
