/*
 * JAXB binding for an index file: a "testcases" root whose repeated "testcase" elements each carry
 * a "uri" attribute.
 */
package org.dalvibex.conformance.suite.validator;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Java representation of the contents of an conformance suite index file.
 * 
 *
 */
@XmlRootElement(name = "testcases")
public class SuiteIndex {
    /**
     * Bound directly on the field, so JAXB fills it without a setter; stays empty for an index
     * without testcases.
     */
    @XmlElement(name = "testcase")
    private List<TestCase> _cases = new ArrayList<TestCase>();

    public List<TestCase> getCases() {
        return _cases;
    }

    public static class TestCase {
        /**
         * Kept as written in the file; callers resolve it against a base URI.
         */
        @XmlAttribute(name = "uri")
        private URI _uri;

        public URI getURI() {
            return _uri;
        }
    }

}
