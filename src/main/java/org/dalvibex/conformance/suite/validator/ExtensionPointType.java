/*
 * Kinds of file a module can attach to; ConformanceSuiteValidator files each module under the
 * value it reports.
 */
package org.dalvibex.conformance.suite.validator;

/**
 * Documents the different extension points within the suite. Allows {@link ConformanceSuiteValidatorModule} to indicate which kind of file they wish to receive events from.
 * 
 *
 */
public enum ExtensionPointType {
	
	/**
	 * A test suite index file
	 */
	SUITE_INDEX, 
	
	/**
	 * A testcase.xml file
	 */
	TEST_CASE
}
