// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor;

import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import java.beans.PropertyChangeListener;
import javax.swing.JComponent;

/** An editor of one file, shown in an editor tab. */
public interface FileEditor extends UserDataHolder, Disposable {
  /**
   * Abstract here, so each editor must return its file; the IDE's default reads it from the
   * editor's user data.
   */
  VirtualFile getFile();

  JComponent getComponent();

  JComponent getPreferredFocusedComponent();

  String getName();

  void setState(FileEditorState state);

  default void setState(FileEditorState state, boolean exactState) { setState(state); }

  default FileEditorState getState(FileEditorStateLevel level) { return FileEditorState.INSTANCE; }

  boolean isModified();

  boolean isValid();

  void addPropertyChangeListener(PropertyChangeListener listener);

  void removePropertyChangeListener(PropertyChangeListener listener);

  default BackgroundEditorHighlighter getBackgroundHighlighter() { return null; }

  default StructureViewBuilder getStructureViewBuilder() { return null; }
}
