/*
 * Resolves the plugin's descriptor from its fixed id and decides whether the plugin must stay off
 * in the current IDE environment. Its test-only helpers locate and read resource files under the
 * plugin's source home.
 */
package org.jetbrains.completion.full.line

import com.intellij.ide.plugins.PluginManagerCore
import com.intellij.idea.AppMode
import com.intellij.openapi.application.ApplicationInfo
import com.intellij.openapi.application.PluginPathManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.extensions.PluginId
import org.jetbrains.annotations.TestOnly

object FullLinePluginInfo {
    const val ID = "org.jetbrains.completion.full.line"

    /**
     * Lazy, so the lookup happens once, on the first get(). A missing plugin is logged as an
     * error, but null is still cached and returned, so callers of get() must handle null.
     */
    private val fullLinePlugin by lazy {
        PluginManagerCore.getPlugin(PluginId.getId(ID)).also {
            if (it == null) {
                Logger.getInstance(FullLinePluginInfo::class.java).error("Full Line plugin not found. Please check it's id == $ID")
            }
        }
    }

    fun get() = fullLinePlugin

    /**
     * On remote dev hosts and in Rider the plugin is disabled unless it is enabled
     * by the corresponding system property.
     */
    fun isGloballyDisabled(): Boolean {
        // The remote-host check comes first, so on a remote host only full.line.remotedev is
        // consulted. Example: the property is unset, parseBoolean(null) gives false, and the
        // method returns true (disabled).
        return when {
            AppMode.isRemoteDevHost() -> {
                !java.lang.Boolean.parseBoolean(System.getProperty("full.line.remotedev"))
            }

            // Any product code other than "RD" falls through to else and is never globally
            // disabled.
            ApplicationInfo.getInstance().build.productCode == "RD" -> {
                !java.lang.Boolean.parseBoolean(System.getProperty("full.line.rider"))
            }

            else -> false
        }
    }

    @TestOnly
    fun getSourceFile(path: String) = PluginPathManager.getPluginHome("full-line").resolve(path)

    @TestOnly
    fun getSourceFile(filename: String, lang: String) = getSourceFile("${lang}/testResources/$filename")

    @TestOnly
    fun readSourceFile(filename: String, lang: String) = getSourceFile(filename, lang).readText()
}
