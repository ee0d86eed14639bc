// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor;

@FunctionalInterface
public interface CaretAction {
  void perform(Caret caret);
}
