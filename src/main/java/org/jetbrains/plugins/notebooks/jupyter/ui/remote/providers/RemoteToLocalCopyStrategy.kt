/*
 * Copies a remote Jupyter directory tree or a single remote file onto the local disk.
 * copyDirectory loads the remote directory model, creates the matching local directory, then walks
 * its entries, recursing into subdirectories and passing files and notebooks to copyFile. copyFile
 * consults the FileExistsHandler before replacing an existing local file and refuses to replace a
 * local directory. Plain files are written as raw bytes and notebooks are serialized to JSON
 * through jackson with the notebook pretty printer.
 */
package org.jetbrains.plugins.notebooks.jupyter.ui.remote.providers

import com.intellij.core.CoreBundle
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.IncorrectOperationException
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.DirectoryModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.FileModel
import org.jetbrains.plugins.notebooks.jupyter.connections.filecontentsapi.NotebookModel
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebookBase
import org.jetbrains.plugins.notebooks.jupyter.remote.JupyterRemotePath
import org.jetbrains.plugins.notebooks.jupyter.remote.SuggestedKind
import org.jetbrains.plugins.notebooks.jupyter.remote.suggestedKind
import java.io.File

class RemoteToLocalCopyStrategy(private val fileExistsHandler: FileExistsHandler) {

  fun copyDirectory(
    remoteDirPath: JupyterRemotePath,
    newLocalDirName: String,
    localTargetDir: File
  ) {
    // If the remote path does not resolve to a directory, or its content is null, the method
    // returns without creating anything.
    val model = remoteDirPath.getFileNodeLookingOnExtension() as? DirectoryModel
    val dirContents = model?.content ?: return
    val localDir = localTargetDir.resolve(newLocalDirName)
    if (!FileUtil.createDirectory(localDir)) {
      throw IncorrectOperationException(JupyterRemoteBundle.message("Jupyter.remote.unable.to.create.target.dir", localDir.absolutePath))
    }
    dirContents.forEach {
      // Entries whose names would not land directly inside localDir, such as "../x" or "a/b", are
      // skipped rather than copied elsewhere.
      if (!isDirectChild(it.name, localDir)) return@forEach
      val remoteChildPath = remoteDirPath.resolve(it.name)
      // Entry types other than these three models are ignored.
      when (it) {
        is DirectoryModel -> {
          copyDirectory(remoteChildPath, it.name, localDir)
        }
        is FileModel, is NotebookModel -> {
          copyFile(remoteChildPath, it.name, localDir)
        }
      }
    }
  }

  /**
   * Normalizes the resolved path and checks that its parent is the directory itself. For example,
   * with dir /tmp/out, the name "../evil" gives /tmp/evil, whose parent /tmp differs from
   * /tmp/out, so the result is false.
   */
  private fun isDirectChild(name: String, dir: File): Boolean {
    val base = dir.toPath().toAbsolutePath().normalize()
    return base.resolve(name).normalize().parent == base
  }

  private fun isLocalFileExists(fileName: String, localTargetDir: File): Boolean {
    return localTargetDir.resolve(fileName).exists()
  }

  fun copyFile(remoteFilePath: JupyterRemotePath, newLocalFileName: String, localTargetDir: File) {
    if (isLocalFileExists(newLocalFileName, localTargetDir)) {
      // An existing directory under the target name always aborts with an exception instead of
      // prompting.
      localTargetDir.resolve(newLocalFileName)
        .takeIf(File::isDirectory)
        ?.let {
          throw IncorrectOperationException(CoreBundle.message("file.already.exists.error", it.absolutePath))
        }
      // The handler receives only the target directory's name, not its path. A false answer keeps
      // the existing file and copies nothing.
      if (!fileExistsHandler.shouldOverwriteExistingFile(localTargetDir.name, newLocalFileName)) {
        return
      }
    }
    val model = remoteFilePath.getFileNodeLookingOnExtension()
    val localFile = localTargetDir.resolve(newLocalFileName)
    // The kind is chosen from the path, and the fetched model must be of the matching type. On a
    // mismatch or null content, nothing is written.
    when (remoteFilePath.suggestedKind()) {
      SuggestedKind.FILE -> (model as? FileModel)?.content?.let { writeAsFile(localFile, it) }
      SuggestedKind.NOTEBOOK -> (model as? NotebookModel)?.content?.let { writeAsNotebook(localFile, it) }
      else -> Unit
    }
  }

  private fun writeAsFile(localFile: File, content: ByteArray) {
    FileUtil.writeToFile(localFile, content)
  }

  private fun writeAsNotebook(localFile: File, content: Any) {
    // use closes the stream even if serialization throws.
    localFile.outputStream().use { outputStream ->
      jackson.writer(JupyterNotebookBase.JupyterPrettyPrinter.getPrettyPrinter()).writeValue(outputStream, content)
    }
  }
}
