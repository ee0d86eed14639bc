// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.messages.Topic;

/** Told around the saving and loading of documents. */
public interface FileDocumentManagerListener {
  Topic<FileDocumentManagerListener> TOPIC = new Topic<>("Document load, save and reload events", FileDocumentManagerListener.class);

  default void beforeAllDocumentsSaving() {}

  default void beforeAnyDocumentSaving(Document document, boolean explicit) {}

  default void beforeDocumentSaving(Document document) {}

  default void fileContentReloaded(VirtualFile file, Document document) {}
}
