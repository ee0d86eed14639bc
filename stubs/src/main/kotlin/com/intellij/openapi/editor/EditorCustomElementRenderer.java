// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor;

/** Paints an inlay; the start prints it instead. */
public interface EditorCustomElementRenderer {
}
