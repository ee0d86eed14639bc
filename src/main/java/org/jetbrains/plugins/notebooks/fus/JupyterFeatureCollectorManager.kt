/*
 * Records notebook usage statistics in an application service: which widgets were used or failed,
 * which output types appeared, the structure of each opened notebook, and load timing.
 * Per-notebook counters live in a JupyterEditorFeatureCollector stored under KEY as user data on
 * the file from getOriginalVirtualFile, created on first use. Most work runs asynchronously
 * through the private launch helper, so failures are only logged. Load timing needs
 * startLoadNotebook, then notebookEditorCreated, then notebookFullyLoaded; if an earlier step was
 * skipped, the last one records nothing.
 */
package org.jetbrains.plugins.notebooks.fus

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.getOrCreateUserData
import com.intellij.openapi.vfs.VirtualFile
import kotlinx.coroutines.launch
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.getOriginalVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models.WidgetScriptSource
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils.JupyterCoroutine
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputDataKey
import java.lang.management.ManagementFactory
import java.util.ArrayList

@Service
class JupyterFeatureCollectorManager {
  fun collectWidgetUsed(virtualFile: VirtualFile, widget: String, source: WidgetScriptSource.Source?) {
    launch {
      // The null check runs inside the coroutine, so a call with no source still returns at once
      // and records nothing.
      if (source == null) {
        return@launch
      }

      // The collector is keyed on the file returned by getOriginalVirtualFile, so every call for
      // that file shares one collector.
      val collector = virtualFile.getOriginalVirtualFile().getOrCreateUserData(KEY) { JupyterEditorFeatureCollector() }
      collector.widgetUsed(WidgetsToCollectStatistic.parse(widget), source)
    }
  }

  /**
   * This runs synchronously on the caller's thread, so an exception from parsing or recording
   * reaches the caller instead of being logged.
   */
  fun collectWidgetError(virtualFile: VirtualFile, widget: String) {
    val collector = virtualFile.getOriginalVirtualFile().getOrCreateUserData(KEY) { JupyterEditorFeatureCollector() }
    collector.widgetError(WidgetsToCollectStatistic.parse(widget))
  }

  fun collectOutputTypes(editor: Editor, result: ArrayList<NotebookOutputDataKey>) {
    launch {
      // If the editor has no virtual file, the safe calls yield null and nothing is recorded.
      val collector = editor.virtualFile?.getOriginalVirtualFile()?.getOrCreateUserData(KEY) { JupyterEditorFeatureCollector() }
      collector?.let {
        // outputAdded is called once per entry, so a repeated key is counted each time it appears.
        result.forEach { collector.outputAdded(it.statisticKey) }
      }
    }
  }

  fun collectNoteInfo(notebook: JupyterNotebook) {
    launch {
      // For example, version 4 and minorVersion 5 give "4.5".
      val version = notebook.schema.let { "${it.version}.${it.minorVersion}" }
      // This is the length in characters of the JSON text, divided with integer division, so 2047
      // characters gives 1.
      val size = notebook.json.toString().length / 1024
      val cellCount = notebook.cells.size
      // A cell type with no cells is absent from this map, which is why the call below falls back
      // to 0.
      val groupedCells = notebook.cells.groupingBy { it.cellType }.eachCount()

      JupyterFeaturesCollector.notebookOpened(version,
                                              size,
                                              cellCount,
                                              groupedCells[JupyterCellType.CODE] ?: 0,
                                              groupedCells[JupyterCellType.MARKDOWN] ?: 0,
                                              groupedCells[JupyterCellType.SQL] ?: 0)
    }
  }

  // Runs the body in the Jupyter coroutine scope; any failure is only logged as a warning.
  private fun launch(body: suspend () -> Unit) {
    // The returned job is not kept, so callers never wait for the body to finish.
    JupyterCoroutine.Utils.scope.launch {
      try {
        body()
      } catch (t: Throwable) {
        thisLogger().warn(t)
      }
    }
  }

  fun startLoadNotebook(file: VirtualFile) {
    val originalFile = file.getOriginalVirtualFile()
    // The start time is stored before the closure launches, so notebookFullyLoaded can read it
    // later.
    originalFile.putUserData(START_LOAD_NOTEBOOK_KEY, System.currentTimeMillis())
    launch(JupyterFeatureCollectorManagerStartLoadNotebookClosure(originalFile))
  }

  fun notebookEditorCreated(editor: EditorImpl) {
    editor.virtualFile?.getOriginalVirtualFile()?.putUserData(EDITOR_IS_LOADED_KEY, System.currentTimeMillis())
  }

  fun notebookFullyLoaded(editor: EditorImpl) {
    val originalFile = editor.virtualFile?.getOriginalVirtualFile() ?: return
    // The early returns mean no timing is reported unless both earlier timestamps were stored for
    // this file.
    val startNotebookLoadingTime = originalFile.getUserData(START_LOAD_NOTEBOOK_KEY) ?: return
    val editorLoadedTime = originalFile.getUserData(EDITOR_IS_LOADED_KEY) ?: return
    val notebookFullyLoadedTime = System.currentTimeMillis()

    launch(JupyterFeatureCollectorManagerNotebookFullyLoadedClosure(notebookFullyLoadedTime, startNotebookLoadingTime, editorLoadedTime, originalFile))
  }

  companion object {
    internal val KEY = Key<JupyterEditorFeatureCollector>("JupyterEditorFeatureCollector")
    private val START_LOAD_NOTEBOOK_KEY = Key<Long>("START_LOAD_NOTEBOOK_KEY")
    internal val START_LOAD_NOTEBOOK_MEMORY_KEY = Key<Long>("START_LOAD_NOTEBOOK_USED_MEMORY_MB")
    private val EDITOR_IS_LOADED_KEY = Key<Long>("EDITOR_IS_LOADED_KEY")

    fun getInstance(): JupyterFeatureCollectorManager = service()

    internal fun calculateMemoryUsage(): Long {
      val memoryBean = ManagementFactory.getMemoryMXBean()
      val heapMemoryUsage = memoryBean.heapMemoryUsage
      // Converts bytes to units of 1024 by integer division, for example 3,145,728 bytes gives
      // 3072.
      return heapMemoryUsage.used / 1024
    }
  }
}
