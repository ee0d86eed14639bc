/*
 * Keeps a per-project set of trusted notebook paths, persisted in the product workspace file and
 * tagged with this installation's ID. Paths inside the project base directory are stored relative
 * to it, and all other paths are stored as given. The move, copy, create and delete hooks keep the
 * set in step with the file system, and a newly created file is added as trusted. FileSpecificView
 * exposes one path's membership in the set as a boolean property, and the companion resolves the
 * service and builds a view for an editor's file.
 */
package org.jetbrains.plugins.notebooks.jupyter.trust

import com.intellij.openapi.application.PermanentInstallationID
import com.intellij.openapi.components.PersistentStateComponent
import com.intellij.openapi.components.State
import com.intellij.openapi.components.Storage
import com.intellij.openapi.components.StoragePathMacros
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.xmlb.annotations.Attribute
import com.intellij.util.xmlb.annotations.XCollection
import java.io.File

@State(
  name = "JupyterTrust",
  storages = [Storage(value = StoragePathMacros.PRODUCT_WORKSPACE_FILE)])
class JupyterTrustManager(project: Project) : PersistentStateComponent<JupyterTrustManager.Trust> {
  private val id = PermanentInstallationID.get()
  private val trust = Trust(id)
  private val basePathFile = File(project.basePath)

  init {
    assert(!project.isDefault)
  }

  /**
   * Uses a strict ancestor check. For example, with base /p, /p/a/x.ipynb becomes a/x.ipynb, while
   * /q/x.ipynb and /p itself are kept unchanged.
   */
  private fun String.getPath(): String =
    File(this).let {
      if (FileUtil.isAncestor(basePathFile, it, true)) FileUtil.getRelativePath(basePathFile, it) ?: this else this
    }


  override fun getState(): Trust = trust

  @Suppress("MemberVisibilityCanBePrivate")
  data class Trust(
    @Attribute
    val id: String = "",
    @XCollection
    val files: MutableSet<String> = HashSet(),
  )

  /**
   * State saved by a different installation ID is ignored entirely. Otherwise only entries that
   * exist on disk are kept, checked either as given or relative to the base directory.
   */
  override fun loadState(state: Trust) {
    if (state.id != id) {
      return
    }

    trust.files.clear()
    trust.files.addAll(state.files.filter { File(it).exists() || File(basePathFile, it).exists() })
  }

  /**
   * Trust moves to the new path only if the old path was trusted; the removal returns true only
   * when the path was present.
   */
  fun fileMoved(fromFullPath: String, toFullPath: String) =
    fromFullPath.getPath().let {
      if (removeFileInternal(it)) {
        fileCreated(toFullPath)
      }
    }

  /**
   * The source keeps its trust, and the copy becomes trusted only if the source was.
   */
  fun fileCopied(fromFullPath: String, toFullPath: String) =
    fromFullPath.getPath().let {
      if (trust.files.contains(it)) {
        fileCreated(toFullPath)
      }
    }

  fun fileCreated(fullPath: String) =
    fullPath.getPath().let {
      if (!(trust.files.contains(it))) {
        addFileInternal(it)
      }
    }

  fun fileDeleted(fullPath: String) {
    fullPath.getPath().let {
      removeFileInternal(it)
    }
  }

  fun asFileSpecificView(fullPath: String) = FileSpecificView(fullPath.getPath())

  /**
   * The path is normalised once when the view is created, and reads and writes go straight to the
   * manager's shared set.
   */
  inner class FileSpecificView(private val relativePath: String) {
    var trusted: Boolean
      get() = relativePath in trust.files
      set(value) {
        if (value) {
          addFileInternal(relativePath)
        }
        else {
          removeFileInternal(relativePath)
        }
      }
  }

  private fun addFileInternal(relativePath: String) {
    trust.files.add(relativePath)
  }

  private fun removeFileInternal(relativePath: String) = trust.files.remove(relativePath)

  companion object {
    // Throws instead of returning null when the service is not registered.
    fun getTrustManager(project: Project): JupyterTrustManager =
      project.getService(JupyterTrustManager::class.java)
      ?: throw IllegalStateException("Cannot find service ${JupyterTrustManager::class.java.name} in $project (classloader=${JupyterTrustManager::class.java.classLoader})")

    fun getForEditor(editor: Editor): FileSpecificView? {
      val project = editor.project ?: return null
      val trustManager = getTrustManager(project)
      // Falls back to the file behind the editor's document when the editor has no virtual file.
      val file = editor.virtualFile ?: FileDocumentManager.getInstance().getFile(editor.document) ?: return null
      return trustManager.asFileSpecificView(file.path)
    }
  }
}
