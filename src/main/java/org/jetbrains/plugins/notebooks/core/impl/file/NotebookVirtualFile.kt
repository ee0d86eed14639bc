/*
 * Presents a backing notebook file as a separate virtual file whose text is the notebook's source
 * form, held in an in-memory light file. Reads of length, bytes, stream and validity go to that
 * in-memory text. Path, name, stamps, parent and writability are delegated to the backing file.
 * Writing through getOutputStream buffers the bytes and, on close, stores them as the new text
 * between VFS before and after events. flush goes the other way: it serializes the notebook as
 * UTF-8 JSON into the backing file, then clears the modified mark in the notebook file system.
 */
package org.jetbrains.plugins.notebooks.core.impl.file

import com.fasterxml.jackson.core.util.DefaultIndenter
import com.intellij.notebook.editor.BackedVirtualFile
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.fileEditor.impl.LoadTextUtil
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.VirtualFileWithId
import com.intellij.openapi.vfs.newvfs.BulkFileListener
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent
import com.intellij.testFramework.LightVirtualFile
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import org.jetbrains.annotations.TestOnly
import org.jetbrains.annotations.VisibleForTesting
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook

@VisibleForTesting
@Deprecated("Don't use it directly, use functions from bridge.kt instead")
class NotebookVirtualFile(
  private val originalFile: VirtualFile,
  @Volatile var notebook: JupyterNotebook,
) : VirtualFile(), BackedVirtualFile, VirtualFileWithId {
  /**
   * Starts with the source text of the notebook passed in and the backing file's stamp; within
   * this class only getOutputStream replaces that text later.
   */
  private val contentFile: LightVirtualFile = LightVirtualFile(originalFile, notebook.asSource(), originalFile.modificationStamp).apply {
    val detectedLineSeparator = LoadTextUtil.detectLineSeparator(originalFile, true) ?: DefaultIndenter.SYS_LF
    // Converts the generated text to the backing file's line separator, or to Jackson's system
    // line separator when none is detected.
    LoadTextUtil.changeLineSeparators(null, this, detectedLineSeparator, this)
  }

  private var saveListener: NotebookVirtualFileSaveListener? = null

  fun flush() {
    // An invalid backing file is skipped without writing and without clearing the modified mark.
    if (!originFile.isValid) {
      return
    }
    val outputStream = originFile.getOutputStream(JupyterLargeFileWriteRequestor)
    // Each catch branch clears this after closing or reporting, so the finally block closes the
    // writer only after a successful write.
    var shouldClose = true
    val outputStreamWriter = OutputStreamWriter(outputStream, Charsets.UTF_8)
    try {
      try {
        // Uses this file's detected line separator, which is the backing file's and may be null.
        notebook.writeJson(outputStreamWriter, detectedLineSeparator)
      }
      catch (oom: OutOfMemoryError) {
        // The error is only logged; an in-memory stream is left unclosed
        if (outputStream !is ByteArrayOutputStream) {
          outputStreamWriter.safelyClose(oom)
        }
        else {
          LOG.error("jupyter save file error", oom)
        }
        shouldClose = false
      }
      catch (ex: IOException) {
        outputStreamWriter.safelyClose(ex)
        shouldClose = false
      }
    }
    finally {
      if (shouldClose) {
        outputStreamWriter.safelyClose()
      }
    }

    // Every caught error is only logged, so this line runs after a failed write as well.
    fileSystem.markUnmodified(this)

    // set only by tests
    saveListener?.saveFinished(BackedNotebookVirtualFile(this))
  }

  /**
   * Closes the receiver and logs at most one error. If an error is passed in, any close failure is
   * added to it as suppressed and the passed error is logged; otherwise only a close failure is
   * logged. Nothing is logged when both are absent.
   */
  private fun Closeable.safelyClose(t: Throwable? = null) {
    var c: Throwable? = null
    try {
      this.close()
    }
    catch (ex: Throwable) {
      if (t != null) {
        t.addSuppressed(ex)
      }
      else {
        c = ex
      }
    }
    (t ?: c)?.let { LOG.error("jupyter save file error", it) }
  }

  /**
   * Shares the backing file's id, which keys the notebook file system's cache and modified set;
   * the backing file must have an id or this cast throws.
   */
  override fun getId(): Int = (originalFile as VirtualFileWithId).id

  override fun getOriginFile(): VirtualFile = originalFile

  override fun getParent(): VirtualFile? = originalFile.parent

  override fun getChildren(): Array<VirtualFile> = originalFile.children

  override fun setWritable(writable: Boolean) {
    originalFile.isWritable = writable
  }

  override fun isWritable(): Boolean {
    return originalFile.isWritable
  }

  override fun refresh(asynchronous: Boolean, recursive: Boolean, postRunnable: Runnable?) {
    originalFile.refresh(asynchronous, recursive, postRunnable)
  }

  override fun getLength(): Long {
    return contentFile.length
  }

  override fun getFileSystem(): NotebookVirtualFileSystem = NotebookVirtualFileSystem.notebookVirtualFileSystem

  override fun getPath(): String {
    return originalFile.path
  }

  override fun isDirectory(): Boolean {
    return false
  }

  override fun getTimeStamp(): Long {
    return originalFile.timeStamp
  }

  override fun getName(): String {
    return originalFile.name
  }

  override fun contentsToByteArray(): ByteArray {
    return contentFile.contentsToByteArray()
  }

  override fun isValid(): Boolean {
    return contentFile.isValid
  }

  override fun getInputStream(): InputStream {
    return contentFile.inputStream
  }

  override fun getModificationStamp(): Long {
    return originalFile.modificationStamp
  }

  override fun getDetectedLineSeparator(): String? {
    return originalFile.detectedLineSeparator
  }

  override fun setDetectedLineSeparator(separator: String?) {
    originalFile.detectedLineSeparator = separator
  }

  override fun isInLocalFileSystem(): Boolean {
    return originalFile.fileSystem is LocalFileSystem
  }

  /**
   * The returned stream adds a byte-order mark when the file's charset calls for one and keeps all
   * bytes in memory until close.
   */
  override fun getOutputStream(requestor: Any?, newModificationStamp: Long, newTimeStamp: Long): OutputStream {
    return VfsUtilCore.outputStreamAddingBOM(
      object : ByteArrayOutputStream() {
        override fun close() {
          // Only checked when JVM assertions are enabled.
          assert(isWritable)
          val event = VFileContentChangeEvent(requestor, this@NotebookVirtualFile, modificationStamp, newModificationStamp)
          val events = listOf(event)
          publisher.before(events)
          try {
            // Decodes the buffered bytes with this file's charset. Passing false stops the light
            // file from firing its own event, so listeners see only the pair published here.
            contentFile.setContent(this@NotebookVirtualFile, toString(charset.name()), false)
          }
          catch (e: UnsupportedEncodingException) {
            throw RuntimeException(e)
          }
          publisher.after(events)
        }
      }, this)
  }

  /**
   * Looked up on each use; it publishes synchronously to VFS change listeners on the application
   * message bus.
   */
  private val publisher: BulkFileListener
    get() = ApplicationManager.getApplication().messageBus.syncPublisher(VirtualFileManager.VFS_CHANGES)

  override fun equals(other: Any?): Boolean {
    // Compare notebook virtual files through the original file
    val id = originalFile.let { it as? VirtualFileWithId }?.id
    // Example: two wrappers of one backing file with id 7 are equal even as distinct instances;
    // without an id, the superclass equality decides.
    return id != null && id == (other as? NotebookVirtualFile)?.originalFile.let { it as? VirtualFileWithId }?.id ||
           super.equals(other)
  }

  override fun hashCode(): Int {
    // Make hashCode consistent with the `equals` implementation
    return originalFile.let { it as? VirtualFileWithId }?.id ?: super.hashCode()
  }

  @TestOnly
  fun setSaveListener(newSaveListener: NotebookVirtualFileSaveListener?) {
    saveListener = newSaveListener
  }

  companion object {
    private val LOG = logger<NotebookVirtualFile>()
  }
}
