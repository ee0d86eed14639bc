// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor;

/** A change into a read-only part of a document. */
public class ReadOnlyFragmentModificationException extends RuntimeException {
}
