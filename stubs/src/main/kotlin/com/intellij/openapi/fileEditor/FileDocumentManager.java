// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The documents of files: loaded on first use, saved back on request. */
public abstract class FileDocumentManager {
  public static FileDocumentManager getInstance() { return FileDocumentManagerImpl.INSTANCE; }

  public abstract @Nullable Document getDocument(VirtualFile file);

  public abstract @Nullable Document getCachedDocument(VirtualFile file);

  public abstract @Nullable VirtualFile getFile(Document document);

  public abstract boolean isFileModified(VirtualFile file);

  public abstract boolean isDocumentUnsaved(Document document);

  public abstract void saveDocument(Document document);

  public abstract void saveAllDocuments();

  public abstract void reloadFromDisk(Document document);

  public void reloadFromDisk(Document document, com.intellij.openapi.project.Project project) { reloadFromDisk(document); }

  public abstract Document @NotNull [] getUnsavedDocuments();

  /**
   * Always false in this stub; the IDE answers true when a file too large to load whole shows only
   * its beginning.
   */
  public boolean isPartialPreviewOfALargeFile(Document document) { return false; }
}
