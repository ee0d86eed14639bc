/*
 * Declares the "jupyter.features" usage-statistics event group and gives companion functions that
 * log output display, notebook opening with cell counts, load time, load memory, and widget
 * loading or failure. Each event and field is registered once, when the companion initialises.
 * Each function only passes its arguments to the matching event's log call. The platform reaches
 * the group through getGroup.
 */
package org.jetbrains.plugins.notebooks.fus

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.models.WidgetScriptSource
import org.jetbrains.plugins.notebooks.visualization.outputs.statistic.NotebookOutputKeyType

class JupyterFeaturesCollector : CounterUsagesCollector() {
  companion object {
    /**
     * The second argument is the group's version, shared by all events registered below.
     */
    private val GROUP = EventLogGroup("jupyter.features", 1)

    private val outputEvent = GROUP.registerEvent(
      eventId = "showed.output",
      eventField1 = EventFields.Enum<NotebookOutputKeyType>("output_type")
    )

    /**
     * The version field and the five counts below are kept as values so that notebookOpened can
     * pair each one with its argument through with.
     */
    private val versionField = EventFields.Version
    private val notebookSizeField = EventFields.RoundedInt("notebook_size_kb")
    private val cellCountField = EventFields.RoundedInt("cell_count")
    private val cellCodeCountField = EventFields.RoundedInt("cell_code_count")
    private val cellMarkdownCountField = EventFields.RoundedInt("cell_markdown_count")
    private val cellSqlCountField = EventFields.RoundedInt("cell_sql_count")

    /**
     * A vararg event accepts any subset of its fields, so the log call names each pair explicitly
     * instead of relying on argument order.
     */
    private val notebookOpenEvent = GROUP.registerVarargEvent(
      eventId = "notebook.opened",
      versionField, notebookSizeField, cellCountField, cellCodeCountField, cellMarkdownCountField, cellSqlCountField
    )

    private val notebookLoadedTimeEvent = GROUP.registerEvent(
      eventId = "notebook.loaded.time",
      eventField1 = EventFields.RoundedInt("full_load_time_ms"),
      eventField2 = EventFields.RoundedInt("post_editor_init_load_time_ms")
    )

    private val notebookLoadedMemoryEvent = GROUP.registerEvent(
      eventId = "notebook.loaded.memory",
      eventField1 = EventFields.RoundedInt("memory_used_kb")
    )

    /**
     * Kept in a field because both widget events log the same widget enum.
     */
    private val widgetField = EventFields.Enum<WidgetsToCollectStatistic>("widget")
    private val widgetLoadEvent = GROUP.registerEvent(
      eventId = "widget.loaded",
      eventField1 = widgetField,
      eventField2 = EventFields.Enum<WidgetScriptSource.Source>("type")
    )
    private val widgetLoadErrorEvent = GROUP.registerEvent(
      eventId = "widget.error.load",
      eventField1 = widgetField,
    )

    fun registryOutput(outputKeyType: NotebookOutputKeyType) {
      outputEvent.log(outputKeyType)
    }

    fun notebookOpened(version: String, size: Int, cellCount: Int, cellCode: Int, cellMarkdown: Int, cellSql: Int) {
      notebookOpenEvent.log(
        versionField with version,
        notebookSizeField with size,
        cellCountField with cellCount,
        cellCodeCountField with cellCode,
        cellMarkdownCountField with cellMarkdown,
        cellSqlCountField with cellSql,
      )
    }

    /**
     * Both durations are narrowed with toInt because the fields are RoundedInt, and toInt keeps
     * only the low 32 bits of the Long.
     */
    fun notebookLoadedTime(fullLoad: Long, postEditInitTime: Long) {
      notebookLoadedTimeEvent.log(
        fullLoad.toInt(),
        postEditInitTime.toInt()
      )
    }

    fun notebookLoadedMemory(memoryUsed: Long) {
      notebookLoadedMemoryEvent.log(
        memoryUsed.toInt(),
      )
    }

    fun widgetLoadError(widget: WidgetsToCollectStatistic) {
      widgetLoadErrorEvent.log(widget)
    }

    fun widgetIsLoaded(widget: WidgetsToCollectStatistic, source: WidgetScriptSource.Source) {
      widgetLoadEvent.log(widget, source)
    }
  }

  /**
   * Returning the companion's GROUP ties every event above to this collector.
   */
  override fun getGroup() = GROUP
}
