/*
 * Registers a virtual file system under the notebook protocol whose files are NotebookVirtualFile
 * wrappers, one per backing file id. A lookup by path resolves the backing file on the remote
 * Jupyter file system first and the local one second. It then returns a wrapper from the modified
 * set or the soft-valued cache, or a freshly parsed one with a listener that marks it modified on
 * each notebook change. The nested document-manager listener writes modified wrappers back to
 * their backing files before saving, first importing edits made to a backing file's own JSON
 * document. Creating, copying, moving and renaming files are not supported.
 */
package org.jetbrains.plugins.notebooks.core.impl.file

import com.intellij.ide.fileTemplates.FileTemplate
import com.intellij.ide.fileTemplates.FileTemplateManager
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileDocumentManagerListener
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl
import com.intellij.openapi.project.ProjectLocator
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileListener
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.VirtualFileSystem
import com.intellij.openapi.vfs.VirtualFileWithId
import com.intellij.pom.core.impl.PomModelImpl
import com.intellij.util.containers.ContainerUtil
import org.jetbrains.annotations.TestOnly
import org.jetbrains.plugins.notebooks.jupyter.actions.JupyterCreateFileAction
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterChangeListener
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterEvent
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebookBase
import org.jetbrains.plugins.notebooks.jupyter.nbformat.NotebookChanged
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteFileSystem
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterRemoteVirtualFile
import java.io.Reader
import java.lang.invoke.MethodHandles
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

private const val NOTEBOOK_PROTOCOL = "notebook"

private const val JUPYTER_FILE_TEMPLATE_NAME = "Jupyter Notebook"

@Suppress("OVERRIDE_DEPRECATION")
@Deprecated("Don't use it directly, use functions from bridge.kt instead")
class NotebookVirtualFileSystem : VirtualFileSystem() {
  companion object {
    private val LOG = Logger.getInstance(MethodHandles.lookup().lookupClass())

    val notebookVirtualFileSystem: NotebookVirtualFileSystem
      get() = VirtualFileManager.getInstance().getFileSystem(NOTEBOOK_PROTOCOL) as NotebookVirtualFileSystem
  }

  /** Guarantees instance stability of all local and remote files */
  private val fileCache: ConcurrentMap<Int, NotebookVirtualFile?> = ContainerUtil.createConcurrentSoftValueMap()
  /**
   * Holds modified wrappers strongly, so one with unsaved changes stays reachable after the
   * soft-valued cache drops it; lookups check this map first.
   */
  private val modifiedFiles = ConcurrentHashMap<Int, NotebookVirtualFile>()
  private val vfsListeners: MutableList<VirtualFileListener> = ContainerUtil.createLockFreeCopyOnWriteList()
  private val notImplementedReason = "Makes no sense for Notebook file system"

  /** Do not use directly! */
  internal fun getCached(file: VirtualFileWithId) =
    fileCache[file.id]?.let { BackedNotebookVirtualFile(it) }

  /**
   * Keys are the backing file's id, the same value the wrapper's getId returns.
   */
  internal fun markModified(notebookVirtualFile: NotebookVirtualFile) {
    modifiedFiles[(notebookVirtualFile.originFile as VirtualFileWithId).id] = notebookVirtualFile
  }

  internal fun markUnmodified(notebookVirtualFile: NotebookVirtualFile) {
    modifiedFiles.remove((notebookVirtualFile.originFile as VirtualFileWithId).id)
  }

  /**
   * Accepts only NotebookVirtualFile instances; any other file fails the cast.
   */
  internal fun markUnmodified(notebookVirtualFile: VirtualFile) = markUnmodified(notebookVirtualFile as NotebookVirtualFile)

  internal fun isModified(notebookVirtualFile: NotebookVirtualFile): Boolean =
    modifiedFiles.containsKey((notebookVirtualFile.originFile as VirtualFileWithId).id)

  @TestOnly
  fun getAllLoadedFiles(): Collection<NotebookVirtualFile?> = fileCache.values.toList()

  @TestOnly
  fun markAllUnmodified() {
    modifiedFiles.clear()
  }

  override fun getProtocol(): String = NOTEBOOK_PROTOCOL

  override fun isReadOnly(): Boolean = false

  override fun addVirtualFileListener(listener: VirtualFileListener) {
    vfsListeners.add(listener)
  }

  override fun removeVirtualFileListener(listener: VirtualFileListener) {
    vfsListeners.remove(listener)
  }

  override fun refresh(asynchronous: Boolean) {}

  override fun findFileByPath(path: String): NotebookVirtualFile? {
    // A path that exists on both the remote Jupyter and the local file system resolves to the
    // remote file. Returns null when neither has it or the notebook can't be parsed.
    val file = JupyterRemoteFileSystem.getInstance().findFileByPath(path) ?: LocalFileSystem.getInstance().findFileByPath(path) ?: return null
    return getOrCreateNotebookFile(file)
  }

  override fun refreshAndFindFileByPath(path: String): VirtualFile? = findFileByPath(path)

  private fun getOrCreateNotebookFile(file: VirtualFile): NotebookVirtualFile? {
    val id = (file as VirtualFileWithId).id
    // A modified wrapper is returned as is, so its in-memory changes are not replaced by a
    // re-parse.
    return modifiedFiles[id] ?: run {
      var generatedFile: NotebookVirtualFile? = null
      // Returning null from the lambda stores nothing, so a failed parse is retried on the next
      // lookup; generatedFile is set only when this call's lambda created the entry.
      val returnedFile = fileCache.computeIfAbsent(id) {
        // An empty backing file first gets the Jupyter template written into it, so a new blank
        // file parses as a notebook.
        setNotebookTemplateContent(file)
        val notebookContentReader = ReadAction.compute<Reader, RuntimeException> {
          // The text of an open document for the backing file is preferred over disk, so edits not
          // yet saved there are included.
          getCachedDocumentContent(file)?.reader() ?: file.inputStream.reader()
        }
        val notebook = JupyterNotebookBase.createJupyterNotebook(notebookContentReader) ?: return@computeIfAbsent null
        val result = NotebookVirtualFile(file, notebook as JupyterNotebook)
        generatedFile = result
        return@computeIfAbsent result
      } ?: return null
      // Only the call whose lambda produced the cached instance attaches the listener and user
      // data. A caller that found an existing entry has a null generatedFile and skips this, so
      // each wrapper gets one listener.
      if (returnedFile === generatedFile) {
        (returnedFile.notebook.listeners.changeListeners.listeners as MutableList<JupyterChangeListener>).add(object : JupyterChangeListener {
          override fun onEvent(event: JupyterEvent) {
            if (event !is NotebookChanged) return
            markModified(returnedFile)
          }
        })
        // Stores the wrapper on the backing file under NOTEBOOK_VIRTUAL_FILE_KEY.
        file.putUserData(NOTEBOOK_VIRTUAL_FILE_KEY, BackedNotebookVirtualFile(returnedFile))
      }
      returnedFile
    }
  }

  private fun setNotebookTemplateContent(file: VirtualFile) {
    // Only a zero-length file is filled; any other content is left for parsing as it is.
    if (file.length == 0L) {
      val template = FileTemplateManager.getDefaultInstance().getInternalTemplate(JUPYTER_FILE_TEMPLATE_NAME)
      val content = getTemplateContent(file, template)

      WriteAction.run<RuntimeException> {
        file.setBinaryContent(content.toByteArray(Charsets.UTF_8))
      }
    }
  }

  private fun getTemplateContent(file: VirtualFile, template: FileTemplate): String {
    val project = ProjectUtil.guessProjectForFile(file)
    // The closure yields the parent directory's PSI, or null when there is no project.
    val psiDirectory = runReadAction(NotebookVirtualFileSystemGetTemplateContentPsiDirectoryClosure(project, file))

    val properties = if (project != null) {
      // Falls back to the application-wide default properties when the project has none.
      FileTemplateManager.getInstance(project).defaultProperties ?: FileTemplateManager.getDefaultInstance().defaultProperties
    }
    else {
      FileTemplateManager.getDefaultInstance().defaultProperties
    }
    val templateValues = JupyterCreateFileAction.createTemplateValues(psiDirectory)

    // Values computed for the directory overwrite default properties with the same key before the
    // template text is rendered.
    templateValues.forEach { (key, value) ->
      properties[key] = value
    }
    return template.getText(properties)
  }

  private fun getCachedDocumentContent(file: VirtualFile): String? {
    val fileDocumentManager = FileDocumentManager.getInstance()
    val document = fileDocumentManager.getDocument(file) ?: return null
    // A partial preview holds only part of a large file, so the full disk content is read instead.
    if (fileDocumentManager.isPartialPreviewOfALargeFile(document)) return null

    return document.text
  }

  override fun deleteFile(requestor: Any?, vFile: VirtualFile) {
    // Only a deletion requested with the origin-to-source requestor is honored, and it only drops
    // the modified mark; the cached wrapper stays in fileCache.
    if (requestor is NotebookOriginToSourceChangePropagator) {
      modifiedFiles.remove((vFile as NotebookVirtualFile).id)
    }
    else {
      LOG.error("Notebook virtual files should be deleted only on origin file deletion")
    }
  }

  override fun createChildDirectory(requestor: Any?, vDir: VirtualFile, dirName: String): VirtualFile {
    TODO(notImplementedReason)
  }

  override fun createChildFile(requestor: Any?, vDir: VirtualFile, fileName: String): VirtualFile {
    TODO(notImplementedReason)
  }

  override fun copyFile(requestor: Any?, virtualFile: VirtualFile, newParent: VirtualFile, copyName: String): VirtualFile {
    TODO(notImplementedReason)
  }

  override fun moveFile(requestor: Any?, vFile: VirtualFile, newParent: VirtualFile) {
    TODO(notImplementedReason)
  }

  override fun renameFile(requestor: Any?, vFile: VirtualFile, newName: String) {
    TODO(notImplementedReason)
  }

  class NotebookFileEditorChangePropagator : FileDocumentManagerListener {
    /**
     * Writes back each cached wrapper that has a loaded document and is either modified itself or
     * has a local backing file with an unsaved document.
     */
    override fun beforeAllDocumentsSaving() {
      val fileDocumentManager = FileDocumentManager.getInstance()
      val notebookVirtualFileSystem = NotebookVirtualFileSystem.notebookVirtualFileSystem
      notebookVirtualFileSystem.fileCache.values.forEach { file ->
        if (!isFileOrOriginModified(notebookVirtualFileSystem, fileDocumentManager, file!!)) return@forEach

        val document = fileDocumentManager.getCachedDocument(file) ?: return@forEach
        writeFile(fileDocumentManager, file, document as DocumentEx)
      }
    }

    override fun beforeAnyDocumentSaving(document: Document, explicit: Boolean) {
      val fileDocumentManager = FileDocumentManager.getInstance()
      // With any other document-manager implementation, only a warning is logged and nothing is
      // saved.
      if (fileDocumentManager !is FileDocumentManagerImpl) {
        Logger.getInstance(NotebookFileEditorChangePropagator::class.java)
          .warn("Expected to get FileDocumentManagerImpl, but got $fileDocumentManager")
        return
      }

      val file = fileDocumentManager.getFile(document) ?: return
      if (!file.isValid) return

      // A wrapper's own document is written back when the wrapper or its backing file is modified.
      if (file is NotebookVirtualFile) {
        if (isFileOrOriginModified(notebookVirtualFileSystem, fileDocumentManager, file)) {
          writeFile(fileDocumentManager, file, document as DocumentEx)
        }
      }
      else if (file is VirtualFileWithId) {
        // Saving a backing file's document also saves its cached wrapper's document, after
        // checking that the wrapper really wraps this file.
        val notebookFile = notebookVirtualFileSystem.fileCache[file.id] ?: return
        if (notebookFile.originFile != file) return
        val notebookDocument = fileDocumentManager.getDocument(notebookFile) ?: return
        fileDocumentManager.saveDocument(notebookDocument, explicit)
      }
    }

    /**
     * && binds tighter than ||, so this means: the wrapper is modified, or the backing document is
     * unsaved and the backing file is not remote. Example: an unmodified wrapper over a remote
     * file with an unsaved document gives false.
     */
    private fun isFileOrOriginModified(
      notebookVirtualFileSystem: NotebookVirtualFileSystem,
      fileDocumentManager: FileDocumentManager,
      file: NotebookVirtualFile,
    ) = notebookVirtualFileSystem.isModified(file) || fileDocumentManager.isFileModified(file.originFile) && file.originFile !is JupyterRemoteVirtualFile

    /**
     * Parses the backing file's JSON document and installs it through propagateChange, so edits
     * made there replace the wrapper's notebook before it is written.
     */
    private fun propagateChangesFromJsonDocument(
      notebookVirtualFile: BackedNotebookVirtualFile,
      sourceDocument: DocumentEx,
      jsonDocument: Document,
    ) {
      val file = notebookVirtualFile.originFile
      val project = ProjectLocator.getInstance().guessProjectForFile(file) ?: return
      val updatedNotebook = JupyterNotebookBase.createJupyterNotebook(jsonDocument.text.reader())!!
      propagateChange(file, notebookVirtualFile, sourceDocument, project, updatedNotebook)
    }

    private fun writeFile(
      fileDocumentManager: FileDocumentManager,
      notebookVirtualFile: NotebookVirtualFile,
      document: DocumentEx
    ) {
      try {
        WriteAction.run<RuntimeException> {
          if (!notebookVirtualFile.isValid) return@run
          // Non-null only when an unsaved local backing document was found and its content
          // imported; that document's stamp is synced after the flush.
          val updatedOriginDocument = when {
            !fileDocumentManager.isFileModified(notebookVirtualFile.originFile) -> null
            notebookVirtualFile.originFile is JupyterRemoteVirtualFile -> null
            else -> {
              val ex = fileDocumentManager.getDocument(notebookVirtualFile.originFile) as? DocumentEx
              if (ex != null) {
                propagateChangesFromJsonDocument(BackedNotebookVirtualFile(notebookVirtualFile), document, ex)
                ex
              }
              else {
                null
              }
            }
          }

          // Inside a PSI-modification guard, the notebook is written to disk and the wrapper
          // document takes the wrapper's stamp, which is the backing file's new stamp.
          PomModelImpl.guardPsiModificationsIn {
            notebookVirtualFile.flush()
            document.modificationStamp = notebookVirtualFile.modificationStamp
          }
          // The backing document gets the stamp of the file just written, so it no longer differs
          // from the file.
          updatedOriginDocument?.setModificationStamp(notebookVirtualFile.originFile.modificationStamp)
        }
      }
      catch (ex: Exception) {
        // Errors are logged and not rethrown, so in the save-all loop one failing file does not
        // stop the rest.
        Logger.getInstance(NotebookFileEditorChangePropagator::class.java).error(ex)
      }
    }
  }
}
