// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.actionSystem.ActionGroup;
import javax.swing.JComponent;

/** The gutter of an editor: line numbers, icons and its popup menu. */
public class EditorGutterComponentEx extends JComponent {
  private ActionGroup popupGroup;

  public void setGutterPopupGroup(ActionGroup group) { popupGroup = group; }

  public ActionGroup getGutterPopupGroup() { return popupGroup; }

  public void setRightFreePaintersAreaState(EditorGutterFreePainterAreaState state) {}

  public void setPaintBackground(boolean value) {}

  /** Where the free painters' area at the right of the line markers starts: the stand-in paints no line numbers or icons. */
  public int getLineMarkerFreePaintersAreaOffset() { return 0; }

  /**
   * This is ignored here; the IDE reserves the width until the disposable is disposed.
   */
  public void reserveRightFreePaintersAreaWidth(com.intellij.openapi.Disposable disposable, int width) {}
}
