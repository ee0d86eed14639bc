// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.event;

public interface DocumentListener {
  default void beforeDocumentChange(DocumentEvent event) {}

  default void documentChanged(DocumentEvent event) {}

  default void bulkUpdateFinished(com.intellij.openapi.editor.Document document) {}
}
