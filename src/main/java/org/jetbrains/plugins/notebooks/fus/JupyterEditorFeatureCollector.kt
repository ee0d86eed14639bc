/*
 * Deduplicates Jupyter editor statistics so each output type, widget and source pair, and failing
 * widget reaches JupyterFeaturesCollector at most once per collector instance. Each method checks
 * its own set, records the key, then forwards to the matching JupyterFeaturesCollector call.
 */
package org.jetbrains.plugins.notebooks.fus

import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models.WidgetScriptSource
import org.jetbrains.plugins.notebooks.visualization.outputs.statistic.NotebookOutputKeyType

class JupyterEditorFeatureCollector {
  private val usedOutputTypes = mutableSetOf<NotebookOutputKeyType>()
  /**
   * The same widget loaded from two different sources gives two entries and two reports.
   */
  private val resolvedWidgets = mutableSetOf<Pair<WidgetsToCollectStatistic, WidgetScriptSource.Source>>()
  private val errorWidgets = mutableSetOf<WidgetsToCollectStatistic>()

  fun outputAdded(type: NotebookOutputKeyType): Unit = when {
    usedOutputTypes.contains(type) -> Unit
    else -> {
      usedOutputTypes.add(type)
      JupyterFeaturesCollector.registryOutput(type)
    }
  }

  fun widgetUsed(widget: WidgetsToCollectStatistic, source: WidgetScriptSource.Source): Unit = when {
    resolvedWidgets.contains(widget to source) -> Unit
    else -> {
      resolvedWidgets.add(widget to source)
      JupyterFeaturesCollector.widgetIsLoaded(widget, source)
    }
  }

  fun widgetError(widget: WidgetsToCollectStatistic): Unit = when {
    errorWidgets.contains(widget) -> Unit
    else -> {
      errorWidgets.add(widget)
      JupyterFeaturesCollector.widgetLoadError(widget)
    }
  }
}
