/*
 * Finds testcase files under a base directory that no index file references. It collects every
 * file whose name ends in "testcase.xml" by walking the directory tree recursively, then removes
 * each URI referenced by the given indexes and reports what is left over. The result is returned
 * as a process exit code: 0 when nothing is left, 1 otherwise.
 */
package org.dalvibex.conformance.suite.validator;

import java.io.File;
import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * When run across the entirety of a test suite, with all index files passed, this will detect any testcase which is not referenced in any index file.
 * 
 *
 */
public class IsolatedFilesChecker {
    
    private final List<SuiteIndex> _indexes;
    private final File _baseDir;

    public IsolatedFilesChecker(File baseDir, List<SuiteIndex> allIndexes) {
        _baseDir = baseDir;
        _indexes = allIndexes;
    }

    /**
     * When no testcase file is found, the message is printed and the method still returns 0,
     * because there is then nothing left unreferenced.
     */
    int findIsolatedTestcases() {
        List<URI> allCases = new LinkedList<URI>();
        gatherTestcases(_baseDir, allCases);
        if (allCases.isEmpty()) {
            error("Could not find any testcase files searching from basedir " + _baseDir.getAbsolutePath());
        }
        
        for (SuiteIndex index : _indexes) {
            for (SuiteIndex.TestCase testCase : index.getCases()) {
                // References are resolved against the base directory, not against the index file
                // that holds them, and are matched by exact URI equality with File.toURI results.
                // For example, with base /suite, "a/testcase.xml" matches /suite/a/testcase.xml.
                URI referencedURI = _baseDir.toURI().resolve(testCase.getURI());
                // remove drops one matching entry; a URI referenced by no file removes nothing.
                allCases.remove(referencedURI);
            }
        }
        
        if (allCases.isEmpty()) {
            System.out.println("All testcase files are referenced in the indexes");
            return 0;
        } else {
            System.err.println("The following testcases were not referenced in any index file:");

            // sort them just because it's nicer if they're ordered.
            Collections.sort(allCases, new Comparator<URI>() {
                @Override
                public int compare(URI o1, URI o2) {
                    return o1.toString().compareTo(o2.toString());
                }
            });
            for (URI file : allCases) {
                System.err.println(file);
            }
            return 1;
        }
    }

    private void error(String string) {
        System.err.println(string);
    }

    private void gatherTestcases(File file, Collection<URI> testcases) {
        // Matches any name ending in "testcase.xml", for example "foo-testcase.xml". A directory
        // is checked by name too before it is descended into.
        if (file.getName().endsWith("testcase.xml")) {
            testcases.add(file.toURI());
        }
        // An unreadable directory lists as null and is skipped.
        File[] files = file.listFiles();
        if (file.isDirectory() && files != null) {
            for (File f : files) {
                gatherTestcases(f, testcases);
            }
        }
    }
}
