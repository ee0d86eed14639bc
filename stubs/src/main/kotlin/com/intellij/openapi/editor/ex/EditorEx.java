// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;

public interface EditorEx extends Editor {
  @Override DocumentEx getDocument();

  VirtualFile getVirtualFile();

  /** A viewer's text cannot be changed by typing. */
  default void setViewer(boolean isViewer) {}

  /** The gutter: the stand-in paints nothing, so there is nothing to repaint. */
  default EditorGutterComponentEx getGutterComponentEx() { return new EditorGutterComponentEx(); }

  /** The id of the action group of the editor's context menu. */
  default String getContextMenuGroupId() { return null; }

  default void setContextMenuGroupId(String groupId) {}

  /** The gutter's text annotations: not painted here. */
  default com.intellij.openapi.editor.EditorGutter getGutter() { return new com.intellij.openapi.editor.EditorGutter() {}; }

  /** The editor's component: its text. */
  default javax.swing.JComponent getComponent() { return getContentComponent(); }

  /** A viewer that shows text without a caret; nothing is painted here. */
  default void setRendererMode(boolean isRendererMode) {}

  default void setHighlighter(com.intellij.openapi.editor.highlighter.EditorHighlighter highlighter) {}

  default void setColorsScheme(com.intellij.openapi.editor.colors.EditorColorsScheme scheme) {}
}
