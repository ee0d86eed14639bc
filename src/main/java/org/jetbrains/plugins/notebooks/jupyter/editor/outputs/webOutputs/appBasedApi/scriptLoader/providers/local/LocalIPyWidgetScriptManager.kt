/*
 * Finds Jupyter extension scripts installed beside the session's interpreter and passes them to
 * the base widget manager. The data directory is derived from the SDK home path and cached until
 * the kernel restarts. getBaseUrl also stores it on the notebook file as user data so
 * ScriptUriConverter can rewrite paths under it.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.providers.local

import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.io.NioPathUtil
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models.WidgetEntryPoint
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.providers.common.BaseIPyWidgetScriptManager
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.getSdkHomePath
import java.io.File
import java.nio.file.Files
import java.nio.file.Paths
import java.util.regex.Pattern

internal class LocalIPyWidgetScriptManager(
  override val session: JupyterNotebookSession,
) : BaseIPyWidgetScriptManager(session) {

  /**
   * Canonical share/jupyter path. A null result is never kept, so a missing directory is looked up
   * again on every call.
   */
  private var cachedNbExtensionsParentPath: String? = null

  override fun onKernelRestarted() {
    cachedNbExtensionsParentPath = null
    super.onKernelRestarted()
  }

  override suspend fun getWidgetEntryPoints(): List<WidgetEntryPoint> {
    val nbExtensionsParentPath = getNbExtensionsParentPath() ?: return emptyList()

    val nbExtensionsFolder = Paths.get(nbExtensionsParentPath).resolve("nbextensions")

    val extensions = ArrayList<File>()
    // Collects the files under nbextensions that match the pattern into extensions, for example
    // nbextensions/jupyter-js-widgets/extension.js.
    FileUtil.collectMatchedFiles(nbExtensionsFolder.toFile(), Pattern.compile(""".*extension.js"""), extensions)

    logger.info("Found the next widget points: ${extensions.joinToString { it.parent ?: "" }}")

    // Every entry point shares the same share/jupyter root as its base.
    return extensions.map { WidgetEntryPoint(it.absolutePath, nbExtensionsParentPath) }
  }

  override fun getWidgetScriptSource(uri: String): String {
    return File(uri).readText()
  }

  override fun getBaseUrl(): String? {
    val nbExtensionsParentPath = getNbExtensionsParentPath() ?: return null
    // This stores the base path on the notebook file for ScriptUriConverter.asWebviewUri. Until
    // this runs, that converter returns resources unchanged.
    session.virtualFile?.putUserData(ScriptUriConverter.BASE_EXTENSION_PATH_KEY, Paths.get(nbExtensionsParentPath))
    return nbExtensionsParentPath
  }

  override fun getNbExtensionsParentPath(): String? {
    if (cachedNbExtensionsParentPath == null) {
      cachedNbExtensionsParentPath = getNbExtensionsParentPathImpl()
    }
    return cachedNbExtensionsParentPath
  }

  override fun dispose() {
  }

  private fun getNbExtensionsParentPathImpl(): String? {
    val sdkHomePath = session.getSdkHomePath() ?: return null
    // For an interpreter at /opt/env/bin/python, going up two parents gives /opt/env, so the
    // lookup targets /opt/env/share/jupyter.
    val sdkPath = Paths.get(sdkHomePath).parent?.parent ?: return null

    // Jupyter data is looked up under <environment root>/share/jupyter
    val jupyterPath = sdkPath.resolve("share/jupyter")
    if (!Files.exists(jupyterPath)) return null
    return NioPathUtil.toCanonicalPath(jupyterPath)
  }
}
