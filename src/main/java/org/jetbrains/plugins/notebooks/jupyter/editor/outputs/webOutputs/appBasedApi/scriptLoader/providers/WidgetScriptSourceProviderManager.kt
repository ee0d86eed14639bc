/*
 * Resolves where the JavaScript for each Jupyter widget in one notebook comes from by asking an
 * ordered list of providers: the application-wide CDN provider first, then a local or a remote
 * provider chosen from the session. Single-module lookups take the first non-null answer, skip
 * providers that throw, and fall back to a source holding only the module name. Every source the
 * lookups return is checked for a script URI, then logged and reported to usage statistics as
 * either used or failed. The online flag stored by setIsOnline goes to each single-module lookup,
 * and kernel restarts are passed on to all providers.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.providers

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.observable.properties.AtomicProperty
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getOriginFile
import org.jetbrains.plugins.notebooks.fus.JupyterFeatureCollectorManager
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models.WidgetScriptSource
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.providers.cdn.CDNWidgetScriptSourceProvider
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.providers.common.IWidgetScriptSourceProvider
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.providers.local.LocalWidgetScriptSourceProvider
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.providers.remote.RemoteWidgetScriptSourceProvider
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.errorOrWarn
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.getSdkHomePath

class WidgetScriptSourceProviderManager(
  val notebookFile: VirtualFile,
  session: JupyterNotebookSession?
  ) : Disposable {
  companion object {
    val logger = Logger.getInstance(WidgetScriptSourceProviderManager::class.java)
  }

  /**
   * Holds null until setIsOnline is first called, so earlier lookups pass null as the online flag
   * to providers.
   */
  private val isWebViewOnline = AtomicProperty(null as Boolean?)

  // The local provider needs a known SDK home, the remote one is used otherwise; the Kotlin kernel gets neither.
  private val scriptProviders = listOfNotNull(
    ApplicationManager.getApplication().getService(CDNWidgetScriptSourceProvider::class.java),
    session?.getSdkHomePath()?.takeIf { session.kernelName != "kotlin" }?.let { LocalWidgetScriptSourceProvider(notebookFile, session) },
    session?.takeIf { session.kernelName != "kotlin" && session.getSdkHomePath() == null }?.let { RemoteWidgetScriptSourceProvider(it) }
  )

  override fun dispose() {}

  fun setIsOnline(online: Boolean) {
    isWebViewOnline.set(online)
  }

  /**
   * Goes through the providers in list order, so the CDN provider's URL wins whenever it returns
   * one.
   */
  fun getBaseUrl(): String? = scriptProviders.firstNotNullOfOrNull { it.getBaseUrl() }

  /**
   * Sources without a script URI are dropped after being logged and counted as widget errors, and
   * the version is logged as null.
   */
  suspend fun getWidgetScriptSources(): List<WidgetScriptSource> = scriptProviders
    .flatMap { it.getWidgetScriptSources() }
    .filter { checkAndLogUsageWidget(it, null) }

  suspend fun getWidgetScriptSource(moduleName: String, moduleVersion: String): WidgetScriptSource {
    val isOnline = isWebViewOnline.get()
    // List order sets precedence: CDN first, then local or remote. A provider that throws is
    // logged at info level and the next one is tried.
    val scriptSource = scriptProviders.firstNotNullOfOrNull {
      try {
        it.getWidgetScriptSource(moduleName, moduleVersion, isOnline)
      } catch (t: Throwable) {
        logger.info("Cannot request widget from ${it::class.java.name}", t)
        null
      }
    } ?: WidgetScriptSource(moduleName)
    // The check's result is ignored, so a source without a URI is still returned, though the miss
    // is logged and reported.
    checkAndLogUsageWidget(scriptSource, moduleVersion)
    return scriptSource
  }

  private fun checkAndLogUsageWidget(scriptSource: WidgetScriptSource, moduleVersion: String?): Boolean {
    val moduleName = scriptSource.moduleName
    // Both a null and an empty URI count as not found.
    return if (scriptSource.scriptUri.isNullOrEmpty()) {
      logger.errorOrWarn("Script source for Widget $moduleName@$moduleVersion not found")
      JupyterFeatureCollectorManager.getInstance().collectWidgetError(getOriginFile(notebookFile), moduleName)
      false
    } else {
      logger.info("Script source for Widget $moduleName@$moduleVersion was found from source ${scriptSource.source} on URI ${scriptSource.scriptUri}")
      JupyterFeatureCollectorManager.getInstance().collectWidgetUsed(getOriginFile(notebookFile), moduleName, scriptSource.source)
      true
    }
  }

  /**
   * Each provider handles its own reset; the manager itself clears nothing, and the online flag
   * stays as it was.
   */
  fun onKernelRestarted() = scriptProviders.forEach { it.onKernelRestarted() }
}
