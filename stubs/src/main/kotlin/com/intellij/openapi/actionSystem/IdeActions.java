// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem;

/** Ids of the host's own actions. */
public interface IdeActions {
  String ACTION_EDITOR_COPY = "EditorCopy";
  String ACTION_EDITOR_CUT = "EditorCut";
  String ACTION_EDITOR_PASTE = "EditorPaste";
}
