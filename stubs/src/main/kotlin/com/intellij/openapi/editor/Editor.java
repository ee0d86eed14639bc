// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import org.jetbrains.annotations.Nullable;

/** A view of a document with carets, selection and scrolling. */
public interface Editor extends UserDataHolder {
  Document getDocument();

  @Nullable Project getProject();

  CaretModel getCaretModel();

  SelectionModel getSelectionModel();

  ScrollingModel getScrollingModel();

  boolean isDisposed();

  boolean isViewer();

  /** The editor's panel: here the component of its text. */
  default javax.swing.JComponent getComponent() { return getContentComponent(); }

  /** The inlays of the editor; one that keeps none gives an empty model each time. */
  default InlayModel getInlayModel() { return new InlayModel(); }

  EditorSettings getSettings();

  /**
   * Always MAIN_EDITOR here, whatever the editor is; the host reports each editor's real kind.
   */
  default EditorKind getEditorKind() { return EditorKind.MAIN_EDITOR; }

  /** The folded ranges of the text; an editor that keeps none gives an empty model each time. */
  default FoldingModel getFoldingModel() { return new com.intellij.openapi.editor.impl.FoldingModelImpl(); }

  /** The editor's own colour scheme, over the global one. */
  com.intellij.openapi.editor.colors.EditorColorsScheme getColorsScheme();

  /** The component that shows the text. */
  javax.swing.JComponent getContentComponent();

  /** The top left point of [offset]'s character, in a grid of 16-pixel lines and 8-pixel columns. */
  /** The height of a line, in the grid of [offsetToXY]. */
  default int getLineHeight() { return 16; }

  default java.awt.Point offsetToXY(int offset) {
    LogicalPosition position = offsetToLogicalPosition(offset);
    return new java.awt.Point(position.column * 8, position.line * 16);
  }

  default java.awt.Point logicalPositionToXY(LogicalPosition position) {
    return new java.awt.Point(position.column * 8, position.line * 16);
  }

  /** The text position at [point], in the grid of [offsetToXY]. */
  default LogicalPosition xyToLogicalPosition(java.awt.Point point) {
    return new LogicalPosition(Math.max(0, point.y / 16), Math.max(0, point.x / 8));
  }

  /** The header above the text (the find bar when it is open); the stand-in has none. */
  default javax.swing.JComponent getHeaderComponent() { return null; }

  /** The file shown, when the editor knows it; callers fall back to the document's file. */
  default com.intellij.openapi.vfs.VirtualFile getVirtualFile() { return null; }

  default LogicalPosition offsetToLogicalPosition(int offset) {
    Document document = getDocument();
    int line = document.getLineNumber(offset);
    // Columns here count characters, so a tab is one column; the host's logical columns widen tabs
    // to the tab size.
    return new LogicalPosition(line, offset - (document.getLineCount() == 0 ? 0 : document.getLineStartOffset(line)));
  }

  default int logicalPositionToOffset(LogicalPosition position) {
    Document document = getDocument();
    if (document.getLineCount() == 0) return 0;
    int line = Math.min(position.line, document.getLineCount() - 1);
    return Math.min(document.getLineStartOffset(line) + position.column, document.getLineEndOffset(line));
  }

  /** The stand-in folds and wraps nothing: the visual position is the logical one. */
  default VisualPosition offsetToVisualPosition(int offset) {
    LogicalPosition position = offsetToLogicalPosition(offset);
    return new VisualPosition(position.line, position.column);
  }

  /** The screen position at [point], in the grid of [offsetToXY]. */
  default VisualPosition xyToVisualPosition(java.awt.geom.Point2D point) {
    LogicalPosition position = xyToLogicalPosition(new java.awt.Point((int) point.getX(), (int) point.getY()));
    return new VisualPosition(position.line, position.column);
  }

  /** The gutter: nothing is painted here. */
  default EditorGutter getGutter() { return new EditorGutter() {}; }
}
