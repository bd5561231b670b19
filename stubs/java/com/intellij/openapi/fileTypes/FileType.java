// Stand-in for the IDE platform API: a kind of file (such as JavaScript).
package com.intellij.openapi.fileTypes;

/**
 * A kind of file. The host only passes types around and caches them per file.
 */
public interface FileType {
}
