/*
 * Logs a usage-statistics counter event when a CSV drop handler creates a cell that reads the
 * dropped data. The singleton registers group ds.data.dnd at version 1 with one three-field event.
 * Its one public method fills that event with the handler's class, a cell count and a file type.
 */
package org.jetbrains.plugins.notebooks.fus

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.EventId3
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.openapi.fileTypes.FileType
import org.jetbrains.plugins.notebooks.editor.handlers.CsvDropHandler

object DataDropHandlerCollector : CounterUsagesCollector() {
  @JvmStatic
  private val GROUP = EventLogGroup("ds.data.dnd", 1)
  @JvmStatic
  private val csvDropHandler = EventFields.Class("drop_handler")
  @JvmStatic
  private val numberOfCells = EventFields.Int("number_of_cells")

  @JvmStatic
  private val csvReadingCellCreated: EventId3<Class<*>, Int, FileType>
    = GROUP.registerEvent("csv.reading.cell.created",
                          csvDropHandler,
                          numberOfCells,
                          EventFields.FileType)

  override fun getGroup(): EventLogGroup = GROUP

  fun csvReadingCellCreated(csvDropHandler: CsvDropHandler, numberOfCells: Int, fileType: FileType) {
    // The values go in the order the fields were registered above. The handler's runtime class is
    // logged, so each CsvDropHandler subclass is reported apart.
    csvReadingCellCreated.log(csvDropHandler::class.java, numberOfCells, fileType)
  }
}
