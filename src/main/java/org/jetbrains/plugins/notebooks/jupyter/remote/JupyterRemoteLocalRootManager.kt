/*
 * Holds the process-wide local root directory used by remote Jupyter code. Outside unit tests it
 * falls back to a folder under the IDE system path and caches it on first read. Tests must set the
 * root through updateLocalRoot before reading it. That method reloads unsaved backed notebook
 * documents from disk, swaps the root, and then notifies handlers registered through
 * onLocalRootChange.
 */
package org.jetbrains.plugins.notebooks.jupyter.remote

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.util.EventDispatcher
import org.jetbrains.annotations.TestOnly
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import java.nio.file.Path
import java.nio.file.Paths
import java.util.EventListener
import java.util.concurrent.atomic.AtomicReference

object JupyterRemoteLocalRootManager {
  private val currentLocalRoot = AtomicReference<Path>()
  private val localRootChangeDispatcher = EventDispatcher.create(OnLocalRootChange::class.java)

  val localRoot: Path
    get() {
      val currentLocalRoot = currentLocalRoot.get()
      if (currentLocalRoot != null) {
        return currentLocalRoot
      }

      // In unit-test mode the default is refused, so a test that reads localRoot before calling
      // updateLocalRoot fails here.
      check(!ApplicationManager.getApplication().isUnitTestMode) {
        "Local root for remote Jupyter subsystems must be specified explicitly when running in unit-test mode. " +
        "Otherwise, it would reuse files from $defaultLocalRoot"
      }

      val defaultLocalRoot = defaultLocalRoot
      // Storing the default makes later reads return it directly. From then on it changes only
      // through updateLocalRoot.
      this.currentLocalRoot.set(defaultLocalRoot)

      return defaultLocalRoot
    }

  private val defaultLocalRoot: Path
    get() = Paths.get(PathManager.getSystemPath(), "jupyterRemote").toAbsolutePath()

  fun onLocalRootChange(handler: (Path) -> Unit) {
    localRootChangeDispatcher.addListener(object : OnLocalRootChange {
      override fun invoke(p1: Path) = handler(p1)
    })
  }

  @TestOnly
  fun updateLocalRoot(path: Path?) {
    // Unsaved edits in backed notebook documents are dropped by reloading them from disk on the
    // event dispatch thread, before the root changes.
    ApplicationManager.getApplication().invokeAndWait {
      val fileDocumentManager = FileDocumentManager.getInstance()
      val docs = fileDocumentManager.unsavedDocuments
      for (document in docs) {
        if (BackedNotebookVirtualFile.isBacked(fileDocumentManager.getFile(document))) {
          fileDocumentManager.reloadFromDisk(document)
        }
      }
    }

    // A null path clears the root without notifying listeners, so the next localRoot read takes
    // the default path again, or fails the check in unit-test mode.
    currentLocalRoot.set(path)
    path?.let { localRootChangeDispatcher.multicaster(it) }
  }

  /**
   * Joins EventListener, which EventDispatcher requires, with a function type, so the multicaster
   * can be called directly with a Path.
   */
  private interface OnLocalRootChange : EventListener, (Path) -> Unit
}
