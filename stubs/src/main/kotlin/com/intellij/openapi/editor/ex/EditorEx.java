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

  /** The highlighters: the stand-in keeps none; it makes each one and lets [changeAttributesAction] set it up. */
  default MarkupModelEx getMarkupModel() {
    // Each call gives a new model that keeps nothing, so getAllHighlighters and removeHighlighter
    // never see what was added. The IDE's editor has one model that keeps its highlighters.
    return (key, start, end, layer, area, persistent, action) -> {
      RangeHighlighterEx highlighter = new RangeHighlighterEx() {
        private final com.intellij.openapi.util.UserDataHolderBase data = new com.intellij.openapi.util.UserDataHolderBase();
        private com.intellij.openapi.editor.markup.LineMarkerRenderer renderer;
        @Override public long getId() { return System.identityHashCode(this); }
        @Override public int getStartOffset() { return start; }
        @Override public int getEndOffset() { return end; }
        @Override public boolean isValid() { return true; }
        @Override public com.intellij.openapi.editor.markup.LineMarkerRenderer getLineMarkerRenderer() { return renderer; }
        @Override public void setLineMarkerRenderer(com.intellij.openapi.editor.markup.LineMarkerRenderer r) { renderer = r; }
        @Override public <U> U getUserData(com.intellij.openapi.util.Key<U> k) { return data.getUserData(k); }
        @Override public <U> void putUserData(com.intellij.openapi.util.Key<U> k, U v) { data.putUserData(k, v); }
      };
      action.accept(highlighter);
      return highlighter;
    };
  }

  /** The data of the editor's component, as actions get it. */
  default com.intellij.openapi.actionSystem.DataContext getDataContext() {
    return com.intellij.ide.DataManager.getInstance().getDataContext(getContentComponent());
  }

  default void setColorsScheme(com.intellij.openapi.editor.colors.EditorColorsScheme scheme) {}
}
