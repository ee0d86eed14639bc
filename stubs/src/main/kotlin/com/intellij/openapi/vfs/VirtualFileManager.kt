// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.vfs

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.vfs.newvfs.BulkFileListener
import com.intellij.util.messages.Topic

/** The file systems by protocol: the local one and those that plugin.xml registers (virtualFileSystem extensions). */
class VirtualFileManager private constructor() {
  private val fileSystems: Map<String, VirtualFileSystem> by lazy {
    val result = HashMap<String, VirtualFileSystem>()
    result["file"] = LocalFileSystem.getInstance()
    for (attributes in ApplicationManager.getApplication().plugin.extensions["com.intellij.virtualFileSystem"].orEmpty()) {
      val cls = Class.forName(attributes.getValue("implementationClass"), true, javaClass.classLoader)
      result[attributes.getValue("key")] = cls.getDeclaredConstructor().newInstance() as VirtualFileSystem
    }
    result
  }

  fun getFileSystem(protocol: String?): VirtualFileSystem? = fileSystems[protocol]

  /** A file by URL, `protocol://path`. */
  /** The local file of a path. */
  fun findFileByNioPath(path: java.nio.file.Path): VirtualFile? = LocalFileSystem.getInstance().findFileByPath(path.toAbsolutePath().toString())

  /** The same, after looking for changes on disk. */
  fun refreshAndFindFileByNioPath(path: java.nio.file.Path): VirtualFile? =
    LocalFileSystem.getInstance().refreshAndFindFileByPath(path.toAbsolutePath().toString())

  fun findFileByUrl(url: String): VirtualFile? =
    getFileSystem(url.substringBefore("://", ""))?.findFileByPath(url.substringAfter("://"))

  companion object {
    @JvmField
    val VFS_CHANGES: Topic<BulkFileListener> = Topic("VFS changes", BulkFileListener::class.java)

    private val theInstance by lazy { VirtualFileManager() }

    @JvmStatic
    fun getInstance(): VirtualFileManager = theInstance
  }
}
