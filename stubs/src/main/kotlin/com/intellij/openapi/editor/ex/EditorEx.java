// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.vfs.VirtualFile;

public interface EditorEx extends Editor {
  @Override DocumentEx getDocument();

  VirtualFile getVirtualFile();

  /** The gutter: the stand-in paints nothing, so there is nothing to repaint. */
  default javax.swing.JComponent getGutterComponentEx() { return new javax.swing.JPanel(); }
}
