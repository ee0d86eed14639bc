// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;
import com.intellij.pom.Navigatable;

/** A file editor that shows the file's text in an {@link Editor}. */
public interface TextEditor extends FileEditor {
  Editor getEditor();

  boolean canNavigateTo(Navigatable navigatable);

  void navigateTo(Navigatable navigatable);
}
