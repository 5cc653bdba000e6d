/*
 * Holds the index files named on the command line as file URIs, checking each path when the list
 * is built.
 */
package org.dalvibex.conformance.suite.validator;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of filenames, taken from the command line arguments.
 * 
 *
 */
public class IndexFileList {

    private final List<URI> _indexFileURIs = new ArrayList<URI>();
    
    /**
     * Construct a new filename list from a list of strings.
     * 
     * All strings are expected to correspond to files in the local filesystem.
     * 
     * @param args the paths of the index files
     */
    public IndexFileList(List<String> args) {
        // Paths are checked in order; the first missing or unreadable one throws and no list is
        // built.
        for (String arg : args) {
            File indexFile = fileForIndexPath(arg);
            _indexFileURIs.add(indexFile.toURI());
        }
        // Checked after the loop, so an empty argument list also fails here, with its own message.
        if (_indexFileURIs.isEmpty()) {
            throw new IllegalArgumentException("Must supply at least one index file");
        }
    }

    /**
     * @return the list of files as URIs
     */
    public List<URI> getURIs() {
        return _indexFileURIs;
    }
    
    /**
     * Converts the incoming filename to a file and checks that it exists
     * 
     * @param path the pathname of the file to open
     * @return a {@link File} for the given path
     */
    private File fileForIndexPath(String path) {
        File indexFile = new File(path);
        // isFile rejects directories as well as missing paths.
        if (!indexFile.isFile() || !indexFile.canRead()) {
            throw new IllegalArgumentException(String.format("Index file '%s' does not exist or is not readable.", indexFile.getPath()));
        }
        return indexFile;
    }
}
