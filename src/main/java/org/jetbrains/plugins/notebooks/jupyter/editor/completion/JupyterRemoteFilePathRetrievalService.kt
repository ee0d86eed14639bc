/*
 * Offers path completions inside Python string literals of notebooks attached to a non-local
 * Jupyter server by listing a directory on the kernel side. retrieveRemoteFileLookupElements
 * checks the project, the backed notebook file and the server, then splits the string text before
 * the caret into a parent directory and a name prefix. A Python snippet runs through the variables
 * command executor only while the kernel reports IDLE. It prints JSON that maps each entry name to
 * whether it is a regular file, and each entry becomes a lookup element matched against the
 * prefix. Any failed check or unparsable output gives an empty map.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.completion

import com.fasterxml.jackson.core.JsonProcessingException
import com.fasterxml.jackson.core.type.TypeReference
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.PlainPrefixMatcher
import com.intellij.codeInsight.lookup.LookupElementBuilder
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileTypes.FileTypeManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.util.PlatformIcons
import com.jetbrains.python.PythonRuntimeService
import com.jetbrains.python.codeInsight.completion.RemoteFilePathRetrievalService
import com.jetbrains.python.codeInsight.completion.RuntimeLookupElement
import com.jetbrains.python.psi.PyStringElement
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jackson
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCodeWrapper
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.getJupyterServer
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.isLocal
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterExecutionState
import org.jetbrains.plugins.notebooks.jupyter.variables.PythonJupyterVarsCommandExecutor
import javax.swing.Icon

class JupyterRemoteFilePathRetrievalService : RemoteFilePathRetrievalService {
  companion object {
    private const val SEPARATOR = '/'

    /**
     * The script prints a JSON object whose "files" key maps each entry of the root to the result
     * of isfile. On any Python error it prints a traceback to stdout instead, which then fails
     * JSON parsing in getFilesFromRemoteServer. The inline __import__ calls bind no module names
     * in the kernel namespace.
     */
    private fun makeCommandForExtractingPathNames(rootDirectory: String): String {
      val root = JupyterCodeWrapper.wrapString(rootDirectory)
      return """
try:
    print(__import__('json').dumps({"files": {f: __import__('os.path').path.isfile(__import__('os.path').path.join($root, f)) for f in __import__('os').listdir($root)}}))
except Exception as e:
    __import__('traceback').print_exc(file=__import__('sys').stdout)
"""
    }
  }
  /** splits input like 'data/file.csv' into 'data/' and 'file.csv' */
  private fun extractPossibleParentPath(content: String): Pair<String, String> {
    // Normalizing makes '/' the only separator to search for: "data/file.csv" gives ("data/",
    // "file.csv"). Input without a separator, such as "fi", gives ("", "fi").
    val independentPath = FileUtil.normalize(content)
    val lastSep = independentPath.lastIndexOf(SEPARATOR)
    // This returns the original content rather than the normalized one.
    if (lastSep == -1) return "" to content /* unchanged */
    return independentPath.substring(0..lastSep) to independentPath.substring(lastSep + 1 until independentPath.length)
  }

  private fun isKernelReady(project: Project, virtualFile: VirtualFile): Boolean {
    val session = JupyterRuntimeService.getInstance(project).getSession(virtualFile)
    val executionState = session?.kernelClient?.executionState

    // A missing session or client yields null, which is not IDLE, so completion is also skipped
    // while the kernel is busy or starting.
    return executionState == JupyterExecutionState.IDLE
  }

  private fun getFilesFromRemoteServer(
    project: Project,
    notebookVirtualFile: BackedNotebookVirtualFile,
    possibleRoot: String
  ): Map<String, Boolean> {
    // A blank parent means the kernel's current directory.
    val rootDirectory = if (possibleRoot.isBlank()) "./" else possibleRoot
    JupyterRuntimeService.getInstance(project).getSession(notebookVirtualFile.virtualFile) ?: return emptyMap()
    if (!isKernelReady(project, notebookVirtualFile.virtualFile)) return emptyMap()

    val pythonCommand = makeCommandForExtractingPathNames(rootDirectory)
    val data = PythonJupyterVarsCommandExecutor.getInstance(project).executeCommand(pythonCommand, notebookVirtualFile.virtualFile)
    try {
      // The output must be a top-level object. If it has no "files" key, the result is empty.
      val result = jackson.readValue(data, object : TypeReference<Map<String, Map<String, Boolean>>>() {})
      return result["files"] ?: emptyMap()
    }
    catch (err: JsonProcessingException) {
      Logger.getInstance(JupyterRemoteFilePathRetrievalService::class.java)
        .warn("Remote path completion: incorrect python script call for $possibleRoot (with error $data): ${err.message}")
      return emptyMap()
    }
  }

  private fun getIcon(completion: String, isFile: Boolean): Icon {
    if (isFile) {
      // The extension is the text after the last dot. A name with no dot passes an empty
      // extension.
      return FileTypeManager.getInstance()
        .getFileTypeByExtension(completion.substringAfterLast(".", "")).icon
    }
    else {
      return PlatformIcons.FOLDER_ICON
    }
  }

  private fun canComplete(project: Project, originalFile: PsiFile, notebookVirtualFile: BackedNotebookVirtualFile): Boolean {
    val jupyterServer = getJupyterServer(project, notebookVirtualFile.virtualFile) ?: return false
    // Completion is offered only for non-local servers and never inside the pydev console.
    if (jupyterServer.connectionParameters.isLocal()) return false
    return !PythonRuntimeService.getInstance().isInPydevConsole(originalFile)
  }

  private fun getContent(parameters: CompletionParameters): String? {
    val currentElement = parameters.position
    if (currentElement !is PyStringElement) return null
    val fullText = currentElement.text
    // Offsets are made relative to the element to take the string content up to the caret. For
    // text 'data/fi' starting at offset 10, with content starting at 1 and the caret at 18, this
    // gives substring(1, 8) = "data/fi".
    return fullText.substring(currentElement.contentRange.startOffset, parameters.offset - currentElement.textRange.startOffset)
  }

  override fun retrieveRemoteFileLookupElements(parameters: CompletionParameters): Map<String, RuntimeLookupElement> {
    val project = parameters.editor.project ?: return emptyMap()
    val virtualFile = parameters.originalFile.virtualFile ?: return emptyMap()
    val notebookVirtualFile = BackedNotebookVirtualFile.takeIfBacked(virtualFile) ?: return emptyMap()
    if (!canComplete(project, parameters.originalFile, notebookVirtualFile)) return emptyMap()
    val content = getContent(parameters) ?: return emptyMap()
    val (parentPath, prefix) = extractPossibleParentPath(content)
    val files = getFilesFromRemoteServer(project, notebookVirtualFile, parentPath)
    // Lookup strings are bare entry names without the parent path. Each element carries a
    // PlainPrefixMatcher on the last path segment, so "data/fi" filters the entries of "data/" by
    // "fi".
    return files.entries.associateTo(mutableMapOf()) { (completion, isFile) ->
      val lookupElementBuilder = LookupElementBuilder.create(completion)
        .withTypeText("Remote path")
        .withIcon(getIcon(completion, isFile))

      completion to RuntimeLookupElement(lookupElementBuilder, PlainPrefixMatcher(prefix))
    }
  }
}
