/*
 * Finds a script URL on a public CDN for a widget module name and version. getWidgetScriptSource
 * checks the web view's online flag, then a cache keyed by name plus version. Only on a cache miss
 * does it call getWidgetScriptSourceImplementation, which builds a candidate URL per CDN with
 * moduleNameToCDNUrl and probes each through getValidUri until one exists. Only successful lookups
 * are cached, so a module not found is probed again on the next call; dispose empties the cache.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.providers.cdn

import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.thisLogger
import java.util.concurrent.ConcurrentSkipListMap
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models.WidgetScriptSource
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.providers.common.IWidgetScriptSourceProvider
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.JupyterHttpClient
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.errorOrWarn

@Service
internal class CDNWidgetScriptSourceProvider : IWidgetScriptSourceProvider {
  /**
   * Concurrent map so coroutines can read and fill it at once; two simultaneous misses for one key
   * may both probe the CDNs.
   */
  private val cache = ConcurrentSkipListMap<String, WidgetScriptSource>()

  companion object {
    val logger = Logger.getInstance(CDNWidgetScriptSourceProvider::class.java)
  }

  override fun dispose() {
    cache.clear()
  }

  override suspend fun getWidgetScriptSource(moduleName: String, moduleVersion: String, isWebViewOnline: Boolean?): WidgetScriptSource? {
    // Only an explicit false skips the lookup; null means the state is unknown
    if(isWebViewOnline == false) {
      thisLogger().info("Jupyter: Not access to the internet from the web view. ModuleName $moduleName")
      return null
    }
    // The key is the plain concatenation of name and version, e.g. "foo" and "1.0" give "foo1.0".
    val key = getModuleKey(moduleName, moduleVersion)
    // A cache hit returns without any network request.
    return cache[key]
      ?: getWidgetScriptSourceImplementation(moduleName, moduleVersion)?.also { cache[key] = it }
  }


  private fun getWidgetScriptSourceImplementation(moduleName: String, moduleVersion: String): WidgetScriptSource? {
    logger.trace("Searching for Widget Script $moduleName#$moduleVersion using CDNs")
    // Entries are tried in declaration order, UNPKG before JSDelivr, and firstNotNullOfOrNull
    // stops at the first CDN that answers, so later CDNs are not probed.
    val url = WidgetCDNs.entries.firstNotNullOfOrNull { getValidUri(moduleName, moduleVersion, it) } ?: return null
    return WidgetScriptSource(moduleName, WidgetScriptSource.Source.CDN, url)
  }

  private fun getValidUri(moduleName: String, moduleVersion: String, cdn: WidgetCDNs): String? {
    // Any exception while building or probing a URL is logged and turned into null, so the caller
    // moves on to the next CDN.
    return try {
      val downloadUrl = moduleNameToCDNUrl(cdn.url, moduleName, moduleVersion).takeIf {
        JupyterHttpClient.exists(it)
      }
      downloadUrl?.takeIf { it.isNotBlank() }
    }
    catch (ex: Exception) {
      thisLogger().errorOrWarn("Failed downloading $moduleName:$moduleVersion from $cdn", ex)
      null
    }
  }

  private fun moduleNameToCDNUrl(cdn: String, moduleName: String, moduleVersion: String): String {
    var packageName = moduleName
    var fileName = "index"
    var index = moduleName.indexOf('/')
    // Scoped names carry one slash inside the package part, so the split moves to the next slash.
    if (index != -1 && moduleName.startsWith("@")) {
      index = moduleName.indexOf('/', index + 1)
    }
    if (index != -1) {
      fileName = moduleName.substring(index + 1)
      packageName = moduleName.substring(0, index)
    }

    @Suppress("NAME_SHADOWING")
    var moduleVersion = moduleVersion
    if (cdn == WidgetCDNs.JSDelivr.url) {
      if (moduleVersion.startsWith('^')) {
        moduleVersion = moduleVersion.removePrefix("^")
      }
      if (!fileName.endsWith(".js")) {
        fileName += ".js"
      }
      return "${cdn}${packageName}@${moduleVersion}/dist/${fileName}"
    }
    return "${cdn}${packageName}@${moduleVersion}/dist/${fileName}"
  }

  private fun getModuleKey(moduleName: String, moduleVersion: String): String {
    return moduleName + moduleVersion
  }
}
