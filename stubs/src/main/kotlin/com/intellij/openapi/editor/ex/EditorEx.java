// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;

public interface EditorEx extends Editor {
  @Override DocumentEx getDocument();

  VirtualFile getVirtualFile();

  /** The gutter: the stand-in paints nothing, so there is nothing to repaint. */
  default EditorGutterComponentEx getGutterComponentEx() { return new EditorGutterComponentEx(); }

  /** The id of the action group of the editor's context menu. */
  default String getContextMenuGroupId() { return null; }

  default void setContextMenuGroupId(String groupId) {}
}
