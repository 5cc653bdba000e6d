/*
 * Runs each job of the command line in a child JVM, as a user starts it, on the small suite under
 * src/test/resources/suite, since the CLI ends the process with System.exit.
 */
package org.dalvibex.conformance.suite.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Checks validation, the isolated testcase search, the table module and the exit paths.
 * 
 *
 */
public class ConformanceSuiteValidatorCLITest {

	/**
	 * Fully qualified class name handed to the CLI with -m, which loads it as a module;
	 * tableModuleValidatesEachTestcaseTables checks the lines that module prints.
	 */
	private static final String MODULE = "org.dalvibex.conformance.suite.validator.table.XmlInfosetValidatorModule";

	/**
	 * Made absolute so the paths the child JVM prints match the strings the assertions build from
	 * it, such as the table path in tableModuleValidatesEachTestcaseTables.
	 */
	private final String _suite = new File("target/test-classes/suite").getAbsolutePath();

	@Test
	public void validatesIndexAndEachTestcase() throws Exception {
		Run valid = run(_suite + "/index.xml");
		assertEquals(0, valid._exitCode);
		assertTrue(valid._output.contains("a/b/d/testcase.xml against schema"));
		assertTrue(valid._output.trim().endsWith("No errors found"));

		Run broken = run(_suite + "/broken-index.xml");
		assertTrue(broken._output.contains("a/b/e/testcase.xml; lineNumber: 3"));
		assertFalse(broken._output.contains("No errors found"));
	}

	@Test
	public void reportsNonexistentTestcaseAndGoesOn() throws Exception {
		String output = run(_suite + "/broken-index.xml")._output;
		// The missing testcase must be reported before the e testcase is validated, which shows
		// the run goes on past a nonexistent reference.
		int missing = output.indexOf("[Error] Test suite index references nonexistent testcase: a/b/missing-testcase.xml");
		assertTrue(missing >= 0);
		assertTrue(output.indexOf("a/b/e/testcase.xml against schema") > missing);
	}

	@Test
	public void listsIsolatedTestcases() throws Exception {
		// With only index.xml, the e testcase is unreferenced, so the isolated search lists it and
		// exits with 1, while the referenced c testcase is not listed.
		Run isolated = run("-i", _suite + "/index.xml");
		assertEquals(1, isolated._exitCode);
		assertTrue(isolated._output.contains("/a/b/e/testcase.xml"));
		assertFalse(isolated._output.contains("/a/b/c/testcase.xml"));

		// Together the two indexes reference every testcase, so the search exits with 0.
		Run all = run("-i", _suite + "/index.xml", _suite + "/broken-index.xml");
		assertEquals(0, all._exitCode);
		assertTrue(all._output.contains("All testcase files are referenced in the indexes"));
	}

	@Test
	public void tableModuleValidatesEachTestcaseTables() throws Exception {
		String output = run("-m", MODULE, _suite + "/index.xml")._output;
		assertTrue(output.contains("Validating infoset file '" + _suite + "/a/b/c/table.xml'"));
		assertTrue(output.contains("a/b/d/bad-table.xml; lineNumber: 2"));
		// Each table is looked up beside its own testcase only.
		assertFalse(output.contains("a/b/c/bad-table.xml"));
		assertFalse(output.contains("No errors found"));
	}

	/**
	 * Exit codes checked: 1 for no arguments, 2 for an unreadable index or unknown option, 3 for a
	 * module that can't be loaded.
	 */
	@Test
	public void usageAndExitCodes() throws Exception {
		Run noArgs = run();
		assertEquals(1, noArgs._exitCode);
		assertTrue(noArgs._output.startsWith("Usage: java -jar conformanceSuiteValidator.jar [Options] indexFile ..."));

		Run missing = run(_suite + "/nothing.xml");
		assertEquals(2, missing._exitCode);
		assertTrue(missing._output.contains("does not exist or is not readable"));

		Run unknown = run("-x", _suite + "/index.xml");
		assertEquals(2, unknown._exitCode);
		assertTrue(unknown._output.contains("Unrecognised option '-x'"));
		assertTrue(unknown._output.contains("Options:"));

		Run notFound = run("-m", "no.such.Module", _suite + "/index.xml");
		assertEquals(3, notFound._exitCode);
		assertTrue(notFound._output.contains("Couldn't load module: java.lang.ClassNotFoundException"));

		// java.lang.String loads, but the cast to the module type fails, giving the
		// ClassCastException text.
		Run notModule = run("-m", "java.lang.String", _suite + "/index.xml");
		assertEquals(3, notModule._exitCode);
		assertTrue(notModule._output.contains("Couldn't load module: java.lang.ClassCastException"));
	}

	private static Run run(String... args) throws IOException, InterruptedException {
		// Starts the child with the running JVM's java executable and class path, so it sees the
		// same compiled classes and test resources as this test.
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"),
				ConformanceSuiteValidatorCLI.class.getName()));
		command.addAll(Arrays.asList(args));
		// stderr is merged into stdout so one string holds all messages, and reading it fully
		// before waitFor keeps the child from blocking on a full pipe.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		return new Run(process.waitFor(), output);
	}

	private static class Run {
		private final int _exitCode;
		private final String _output;

		Run(int exitCode, String output) {
			_exitCode = exitCode;
			_output = output;
		}
	}
}
