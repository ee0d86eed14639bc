/*
 * Installs the bundled JupyterLab extension archive into the user's Jupyter data directory for
 * local runs, and reports failed precondition checks as Result values instead of throwing. The
 * registry flag is read on every access, so toggling it affects the next call.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.pluginBasedApi

import com.intellij.execution.target.TargetEnvironmentRequest
import com.intellij.execution.target.local.LocalTargetEnvironmentRequest
import com.intellij.openapi.util.registry.Registry
import com.intellij.util.BinFiles
import com.intellij.util.FileName
import com.intellij.util.io.Decompressor
import com.intellij.util.io.createDirectories
import com.intellij.util.system.OS
import java.io.IOException
import java.nio.file.Path
import kotlin.io.path.ExperimentalPathApi
import kotlin.io.path.deleteRecursively
import kotlin.io.path.exists

object JupyterLabPlugin {
    /**
     * Extracts the 'pycharm_jupyter' jupyter lab plugin to the local location depending on the OS,
     * replacing any previously extracted copy.
     */
    @OptIn(ExperimentalPathApi::class)
    internal fun installJupyterPlugin(request: TargetEnvironmentRequest?): Result<Unit> {
        // Checks run in order: registry flag, then a local target request, then a supported OS; a
        // null request fails the second check.
        if (!pluginBasedJupyterEnabled) return Result.failure(Throwable("Disabled in registry"))

        if (request !is LocalTargetEnvironmentRequest) return Result.failure(Throwable("Only local configurations are supported"))

        val jupyterPath = when (OS.CURRENT) {
            OS.Windows -> Path.of(System.getenv("APPDATA")).resolve("jupyter")
            OS.macOS -> Path.of(System.getProperty("user.home")).resolve("Jupyter")
            OS.Linux -> Path.of(System.getProperty("user.home")).resolve(".local/share/jupyter")
            else -> return Result.failure(Throwable("Unsupported OS ${OS.CURRENT}"))
        }

        val pycharmJupyterPluginPath = jupyterPath.resolve("labextensions").resolve("pycharm_jupyter")

        // An existing copy is removed first so that no files from an earlier archive remain; an
        // IOException here becomes a failure result.
        if (pycharmJupyterPluginPath.exists()) {
            try {
                pycharmJupyterPluginPath.deleteRecursively()
            } catch (err: IOException) {
                return Result.failure(err)
            }
        }

        // Exceptions from creating the directory, locating the archive or extracting it are not
        // caught and propagate to the caller.
        pycharmJupyterPluginPath.createDirectories()

        val jupyterPlugin = BinFiles.getBinFile(FileName(JUPYTER_PLUGIN_FILENAME), this::class.java)

        // The tar contents land directly under labextensions/pycharm_jupyter.
        Decompressor.Tar(jupyterPlugin).extract(pycharmJupyterPluginPath)

        return Result.success(Unit)
    }

    /**
     * A little util that prints the path of the jupyter plugin archive in the dev files directory.
     */
    fun main() {
        println(BinFiles.getDevFilesDir().resolve(JUPYTER_PLUGIN_FILENAME))
    }

    internal val pluginBasedJupyterEnabled get() = Registry.`is`("jupyter.notebook.enable.real.jupyter")

    private const val JUPYTER_PLUGIN_FILENAME = "JupyterPlugin.tar"
}
