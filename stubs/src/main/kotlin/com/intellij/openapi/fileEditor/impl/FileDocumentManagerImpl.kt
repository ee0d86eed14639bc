// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor.impl

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileDocumentManagerListener
import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ConcurrentHashMap

/**
 * A document per file, made from its text (line breaks as \n) with the file's modification stamp. A document is
 * unsaved once it is changed, until it is saved, reloaded or given its file's stamp; saving writes its text with the
 * file's line separator.
 */
class FileDocumentManagerImpl : FileDocumentManager() {
  private val documents = ConcurrentHashMap<VirtualFile, DocumentEx>()
  private val files = ConcurrentHashMap<Document, VirtualFile>()
  private val changed: MutableSet<Document> = ConcurrentHashMap.newKeySet()

  private val publisher: FileDocumentManagerListener
    get() = ApplicationManager.getApplication().messageBus.syncPublisher(FileDocumentManagerListener.TOPIC)

  override fun getDocument(file: VirtualFile): Document? = documents[file] ?: run {
    if (file.isDirectory) return null
    // Documents here are never read-only; the IDE marks one read-only when its file is not
    // writable or too large.
    val document = DocumentImpl(loadText(file))
    document.modificationStamp = file.modificationStamp
    document.addDocumentListener(object : com.intellij.openapi.editor.event.DocumentListener {
      override fun documentChanged(event: com.intellij.openapi.editor.event.DocumentEvent) {
        changed.add(document)
      }
    })
    documents.putIfAbsent(file, document) ?: document.also { files[it] = file }
  }

  private fun loadText(file: VirtualFile): String {
    val text = String(file.contentsToByteArray(), file.charset)
    if (file.detectedLineSeparator == null) LoadTextUtil.detectLineSeparator(file, true)
    return text.replace("\r\n", "\n").replace('\r', '\n')
  }

  override fun getCachedDocument(file: VirtualFile): Document? = documents[file]

  override fun getFile(document: Document): VirtualFile? = files[document]

  override fun isFileModified(file: VirtualFile): Boolean = documents[file]?.let { isDocumentUnsaved(it) } ?: false

  override fun isDocumentUnsaved(document: Document): Boolean {
    val file = files[document] ?: return false
    if (document.modificationStamp == file.modificationStamp) changed.remove(document)
    return document in changed
  }

  override fun saveDocument(document: Document) = saveDocument(document, true)

  fun saveDocument(document: Document, explicit: Boolean) {
    if (!isDocumentUnsaved(document)) return
    publisher.beforeAnyDocumentSaving(document, explicit)
    val file = files[document] ?: return
    if (!isDocumentUnsaved(document)) return
    publisher.beforeDocumentSaving(document)
    val separator = file.detectedLineSeparator ?: "\n"
    file.getOutputStream(this, document.modificationStamp, -1).use {
      it.write(document.text.replace("\n", separator).toByteArray(file.charset))
    }
    (document as DocumentEx).modificationStamp = file.modificationStamp
    changed.remove(document)
  }

  override fun getUnsavedDocuments(): Array<Document> = documents.values.filter { isDocumentUnsaved(it) }.toTypedArray()

  override fun saveAllDocuments() {
    publisher.beforeAllDocumentsSaving()
    documents.values.forEach { saveDocument(it, true) }
  }

  override fun reloadFromDisk(document: Document) {
    val file = files[document] ?: return
    document.setText(loadText(file))
    (document as DocumentEx).modificationStamp = file.modificationStamp
    changed.remove(document)
    publisher.fileContentReloaded(file, document)
  }

  companion object {
    /**
     * A single instance is made here; in the IDE the manager is an application service, made and
     * held by the application.
     */
    @JvmField
    val INSTANCE = FileDocumentManagerImpl()

    @JvmStatic
    fun getInstance(): FileDocumentManagerImpl = INSTANCE
  }
}
