// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.actionSystem;

/** Reacts to typing in a read-only part of a document. */
public interface ReadonlyFragmentModificationHandler {
  void handle(com.intellij.openapi.editor.ReadOnlyFragmentModificationException e);
}
