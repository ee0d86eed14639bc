/*
 * Draws a statistics strip above a notebook data-frame table, with one panel per column that shows
 * that column's summary statistics as HTML and, below them, a small visualisation. The header
 * installs itself on the table, and its controller builds a StatisticsColumnPanel for each column
 * in the column model, reading statistics, value-occurrence data and the index-column count from
 * the DSTableViewer. Each column panel starts on the off panel and swaps in a compact, detailed or
 * off view in setMode. The compact and detailed views are built from HTML strings that are made on
 * first use. The visualisation is a lets-plot histogram, a percentage list or a unique-value
 * count, chosen by the parsed occurrence data.
 */
package org.jetbrains.plugins.notebooks.tables.panel.statistics

import com.intellij.bigdatatools.visualization.charts.core.ChartPage
import com.intellij.bigdatatools.visualization.charts.settings.SeriesSettingsPanel
import com.intellij.database.run.ui.table.TableResultView
import com.intellij.database.run.ui.table.statisticsPanel.StatisticsPanelMode
import com.intellij.database.run.ui.table.statisticsPanel.StatisticsTableHeader
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.UiUtils
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.NlsSafe
import com.intellij.ui.ColorUtil
import com.intellij.ui.IdeBorderFactory
import com.intellij.ui.util.preferredHeight
import com.intellij.util.ui.JBFont
import kotlinx.html.TABLE
import kotlinx.html.body
import kotlinx.html.html
import kotlinx.html.style
import kotlinx.html.table
import kotlinx.html.td
import kotlinx.html.tr
import kotlinx.html.stream.createHTML
import org.jetbrains.letsPlot.geom.geomBar
import org.jetbrains.letsPlot.intern.toSpec
import org.jetbrains.letsPlot.letsPlot
import org.jetbrains.letsPlot.sampling.samplingNone
import org.jetbrains.letsPlot.themes.elementRect
import org.jetbrains.letsPlot.themes.elementText
import org.jetbrains.letsPlot.themes.theme
import org.jetbrains.letsPlot.themes.themeClassic
import org.jetbrains.letsPlot.tooltips.layerTooltips
import org.jetbrains.plugins.notebooks.tables.DSTableBundle
import org.jetbrains.plugins.notebooks.tables.api.ColumnDescriptionStatistics
import org.jetbrains.plugins.notebooks.tables.api.DSTableViewer
import org.jetbrains.plugins.notebooks.tables.api.DescriptionStatisticsValue
import org.jetbrains.plugins.notebooks.tables.py.providers.StatisticsTooltipFields
import org.jetbrains.plugins.notebooks.tables.py.providers.VisualisationDataParsing
import java.awt.BorderLayout
import java.awt.Color
import java.awt.Component
import java.awt.Dimension
import java.awt.Font
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JTable
import javax.swing.table.TableColumn

/**
 * The header is transparent and takes the default position before installTable attaches it to the
 * result table.
 */
class DSStatisticsTableHeader(table: TableResultView, val viewer: DSTableViewer) : StatisticsTableHeader() {
  init {
    isOpaque = false
    position = DEFAULT_POSITION
    installTable(table)
  }

  /**
   * Hands the header's own font and foreground to the controller, so the column panels inherit the
   * header's look. It needs the table set by installTable.
   */
  override fun createColumnsController(): DSStatisticsColumnsControllerPanel {
    return DSStatisticsColumnsControllerPanel(table!!, font, foreground, viewer)
  }

  /**
   * Builds one StatisticsColumnPanel per column in the init block, then places the panels. It
   * listens to the column model so the panels can follow column changes.
   */
  inner class DSStatisticsColumnsControllerPanel(table: JTable,
                                                 font: Font?,
                                                 foreground: Color?,
                                                 val viewer: DSTableViewer) : StatisticsColumnsControllerPanel(table) {
    /**
     * Kotlin runs initializers in declaration order, so this value is ready before init builds the
     * columns. Histograms are three rows tall: a row max height of 20 gives 60px.
     */
    private val visualisationHeight: Int = computeRowMaxHeight() * 3

    init {
      super.setFont(font)
      super.setForeground(foreground)
      isOpaque = false
      for (i in 0 until tableColumnModel.columnCount) {
        createColumn(i)
      }
      myPreferredSize = this.computeMyPreferredSize()


      placeComponents()
      tableColumnModel.addColumnModelListener(this)
    }

    /**
     * The header adds no extra height beyond what the column panels report.
     */
    override fun computeHeightDelta() = 0

    /**
     * Counts the statistics of each column and returns the largest count. Columns without a
     * description count as -1, and so does a table with no columns. For columns with 5 statistics,
     * 3 statistics and none, the result is 5. The detailed-mode indent uses this count.
     */
    override fun computeMaxStatisticsNumberDetailedCase() =
      (0 until tableColumnModel.columnCount).maxOfOrNull { columnInd ->
        viewer.dataFrameInfo.dataDescription?.columnDescriptionData?.getOrNull(columnInd)?.columnStatistics?.size ?: -1
      } ?: -1

    /**
     * Looks up the statistics and the occurrence data by view position. The first indexColumnWidth
     * positions count as index columns, which never show statistics.
     */
    override fun createColumn(columnView: Int): StatisticsColumnPanel {
      val tc = tableColumnModel.getColumn(columnView)
      val descriptionData: ColumnDescriptionStatistics? = viewer.dataFrameInfo.dataDescription?.columnDescriptionData?.getOrNull(
        columnView)
      val isIndex = columnView < viewer.indexColumnWidth
      val valueOccurrencesCount: ColumnDescriptionStatistics? = viewer.dataFrameInfo.dataDescription?.valueOccurrencesCount?.
        getOrNull(columnView)
      val panel = StatisticsColumnPanel(tc, descriptionData, valueOccurrencesCount, isIndex, (table as TableResultView).font)
      // The height is refreshed before the panel is added both to the controller's column list and
      // to the Swing hierarchy.
      panel.updateHeight()
      columns.add(panel)
      add(panel)
      return panel
    }

    /**
     * Holds a single column's statistics view. The panel field is the one child in CENTER, and
     * setMode replaces it.
     */
    inner class StatisticsColumnPanel(val tc: TableColumn,
                                      private val stat: ColumnDescriptionStatistics?,
                                      private val valueOccurrencesCount: ColumnDescriptionStatistics?,
                                      private val isIndex: Boolean,
                                      private val tableFont: Font) : StatisticsPanel(tc) {
      private val fontIde = JBFont.label()
      /**
       * The width of an ellipsis in the IDE label font is reserved when text is shortened.
       */
      private val ellipsisWidth = getFontMetrics(fontIde).stringWidth("\u2026")
      /**
       * This caps the content width. With a 10px ellipsis it is 200 - 10 - 13 = 177px.
       */
      private val maxWidthPanel = 200 - ellipsisWidth - 13
      private val maxWidthStatisticsNames = 50
      /**
       * Value columns get what names leave. With a 177px panel that is 127px.
       */
      private val maxWidthStatisticsValues = maxWidthPanel - maxWidthStatisticsNames
      /**
       * Stays null for index columns and for columns without statistics, so those never get a
       * visualisation.
       */
      private var visualisationData: VisualisationData? = null

      init {
        isOpaque = false
        // The width follows the table column, and the height starts from the layout's preferred
        // height until a mode sets it.
        myWidth = tc.width
        myHeight = preferredSize.height

        // The HTML is built eagerly only when statistics exist and the column is not an index. The
        // data type is read by model index and lowercased for the parser.
        if (stat != null && !isIndex) {
          compactStatisticsPanel = createCompactStatistics()
          detailedStatisticsPanel = createDetailedStatistics()
          // Only the first occurrence-count entry feeds the visualisation; an empty
          // columnStatistics yields null.
          val statistic = valueOccurrencesCount?.columnStatistics?.firstOrNull()?.statisticsValue
          visualisationData = VisualisationDataParsing.parseDataForVisualisation(statistic, viewer.getColumnDataType(tc.modelIndex)?.lowercase())
        }

        // The off panel is the starting child. Listening to the column lets the panel react to
        // width changes.
        border = IdeBorderFactory.createBorder(4)
        panel = offStatisticsPanel
        add(panel!!, BorderLayout.CENTER)
        tc.addPropertyChangeListener(this)

        // For a column without statistics, setMode calls createCompactStatistics, whose
        // checkNotNull throws. The exception is swallowed here, so the column keeps the off panel.
        try {
          setMode(statisticsPanelMode)
        }
        catch (e: Exception) {
          // Ok.
        }
      }

      /**
       * Builds any missing HTML first, so a mode switch works even when init skipped it. Index
       * columns are left unchanged.
       */
      override fun setMode(newMode: StatisticsPanelMode) {
        if (compactStatisticsPanel == null || detailedStatisticsPanel == null) {
          compactStatisticsPanel = createCompactStatistics()
          detailedStatisticsPanel = createDetailedStatistics()
        }
        if (isIndex || compactStatisticsPanel == null) return

        val newPanel = when (newMode) {
          StatisticsPanelMode.OFF -> offStatisticsPanel
          StatisticsPanelMode.COMPACT -> createPanelWithVisualisation(compactStatisticsPanel!!)
          StatisticsPanelMode.DETAILED -> createPanelWithVisualisation(detailedStatisticsPanel!!)
        }

        // The height is taken from the new view. remove(0) relies on the current view being the
        // only child. Revalidating the table lets the header relayout at the new height.
        myHeight = newPanel.preferredHeight
        remove(0)
        panel = newPanel
        add(newPanel, BorderLayout.CENTER)
        table.revalidate()
        update()
      }

      /**
       * Compact mode shows only the first two statistics.
       */
      override fun createCompactStatistics(): String {
        val columnDescriptionData = checkNotNull(stat) { "Statistics is empty. No compact statistics will be shown" }
        return createHTML().html {
          body {
            table {
              composeStatisticsTableHtml(
                columnStatistics = columnDescriptionData.columnStatistics.let { it.take(2) })
            }
          }
        }
      }

      /**
       * Detailed mode shows every statistic in a table with collapsed borders and no margins.
       */
      override fun createDetailedStatistics(): String {
        val columnDescriptionData = checkNotNull(stat) { "Statistics is empty. No detailed statistics will be shown" }
        return createHTML().html {
          body {
            table {
              style = "margin: 0; padding: 0; border-collapse: collapse;"
              composeStatisticsTableHtml(
                columnStatistics = columnDescriptionData.columnStatistics)
            }
          }
        }
      }

      /**
       * The Kotlin UI DSL panel holds the HTML label. Its layout is replaced with a vertical
       * BoxLayout so that a visualisation added later stacks under the label. If any input is
       * missing, only the label panel is returned.
       */
      private fun createPanelWithVisualisation(@NlsContexts.Label statisticsPanelHtml: String): JPanel {
        val panelWithStatisticsAndVis = com.intellij.ui.dsl.builder.panel {
          row { label(statisticsPanelHtml) }
        }
        panelWithStatisticsAndVis.layout = BoxLayout(panelWithStatisticsAndVis, BoxLayout.Y_AXIS)
        if (stat == null || valueOccurrencesCount == null || visualisationData == null || visualisationData!!.data == null) {
          return panelWithStatisticsAndVis
        }

        val data = visualisationData!!.data!!
        // Histograms are as wide as the label panel and visualisationHeight tall. Percentage and
        // unique views are centred labels. Any other type gives null.
        val visualisation: Component? = when (visualisationData?.visualisationType) {
          ColumnVisualisationType.HISTOGRAM -> {
            createHistogram(data, visualisationData!!.tooltips).also {
              it.preferredSize = Dimension(panelWithStatisticsAndVis.preferredSize.width, visualisationHeight)
            }
          }

          ColumnVisualisationType.PERCENTAGE -> {
            JLabel(percentageHtml(data)).apply {
              alignmentX = Component.CENTER_ALIGNMENT
            }
          }

          ColumnVisualisationType.UNIQUE -> {
            // Only the first element under numberOfUnique is shown, as text.
            val numberOfUnique = data["numberOfUnique"]?.first().toString()
            JLabel(uniqueValuesHtml(numberOfUnique)).apply {
              alignmentX = Component.CENTER_ALIGNMENT
            }
          }

          else -> null
        }
        // add indent
        if (statisticsPanelMode == StatisticsPanelMode.DETAILED) {
          // In detailed mode a vertical strut pads shorter statistic lists, so the visualisations
          // start at the same height across columns.
          val boxHeight = getHistogramsIndentFromTheTop(panelWithStatisticsAndVis)
          panelWithStatisticsAndVis.add(Box.createVerticalStrut(boxHeight))
        }
        panelWithStatisticsAndVis.add(visualisation)
        return panelWithStatisticsAndVis
      }

      /**
       * The target offset is row height × (largest statistic count − 1), minus this panel's own
       * height, floored at zero. With 20px rows, a largest count of 6 and an 80px panel, this is
       * 100 − 80 = 20px.
       */
      private fun getHistogramsIndentFromTheTop(statisticPanelHtmlComponent: DialogPanel): Int {
        val maxHeightWithOutHistogram = computeRowMaxHeight() * (computeMaxStatisticsNumberDetailedCase() - 1)
        return maxOf(0, maxHeightWithOutHistogram - statisticPanelHtmlComponent.preferredSize.height)
      }

      /**
       * The histogram uses the classic theme with blank axes and a panel fill equal to the
       * component background, so only the bars and tooltips stand out. ChartPage renders the spec.
       */
      private fun createHistogram(data: Map<String, List<*>>, tooltips: layerTooltips?): Component {
        val plot = ChartPage(mode = SeriesSettingsPanel.Mode.WITH_COLUMNS_LIST)
        val histogramTheme = (themeClassic()
          + theme(
          axis = "blank",
          panelBackground = mapOf("fill" to background),
          tooltip = elementRect(
            fill = HistogramColors.TOOLTIP_BACKGROUND, color = HistogramColors.TOOLTIP_BACKGROUND, size = 2),
          tooltipText = elementText(
            color = HistogramColors.TOOLTIP_FOREGROUND))
          )

        // The bar width of 1 and the bar outline in the background colour make the bars touch with
        // thin separators. samplingNone keeps lets-plot from dropping any bins.
        val basePlotSpec = letsPlot() + (geomBar(data = data,
                                                 tooltips = tooltips,
                                                 color = background,
                                                 fill = HistogramColors.BAR_FILL_COLOR,
                                                 width = 1,
                                                 sampling = samplingNone
        ) {
          width = 1.0
        } + histogramTheme)

        return plot.createPlot(basePlotSpec.toSpec())
      }

      @NlsSafe
      private fun uniqueValuesHtml(numberOfUnique: String): String = createHTML().html {
        body {
          table {
            tr {
              td {
                attributes["valign"] = "top"
                style = "text-align: center;" +
                        "color: ${ColorUtil.toHex(HistogramColors.BAR_FILL_COLOR)};width: $maxWidthPanel" + "px;" +
                        "margin: 0; padding: 0; border-collapse: collapse; font-size: ${tableFont.size * 1.5}px"
                +numberOfUnique
              }
            }
            tr {
              td {
                attributes["valign"] = "top"
                style = "text-align: center;${HtmlSettings.colorGray}width: $maxWidthPanel" + "px;" +
                        "margin: 0; padding: 0; border-collapse: collapse"
                +DSTableBundle.message("ds.table.visualisation.unique")
              }
            }
          }
        }
      }

      @NlsSafe
      private fun percentageHtml(rows: Map<String, List<*>>): String {
        // The last entry is treated as the "other" bucket. It is shown only when the value under
        // __pydev_table_other__ is neither -1 nor 0. A missing key also counts as shown.
        val showOther = rows["__pydev_table_other__"]?.first().let { it != -1 && it != 0 }
        // The percentage column is sized to fit "99.9%" in the table font.
        val maxPercentageWidth = getFontMetrics(tableFont).stringWidth("99.9%")
        return createHTML().html {
          body {
            table {
              rows.entries.forEachIndexed { index, (valueName, valuePercentage) ->
                var color = "color: ${ColorUtil.toHex(HistogramColors.TOOLTIP_FOREGROUND)};"
                var valueText = valueName

                // The last row becomes a grey localized "other" label. If showOther is false, the
                // row is skipped.
                if (index == rows.size - 1) {
                  if (showOther) {
                    color = HtmlSettings.colorGray
                    valueText = DSTableBundle.message("ds.table.visualisation.other")
                  }
                  else return@forEachIndexed
                }

                // The name gets the panel width minus the percentage column and an ellipsis,
                // measured in the label font.
                val shortenValue = UiUtils.shortenTextWithEllipsis(valueText, 1, 0, 1f,
                                                                   maxWidthPanel - maxPercentageWidth - ellipsisWidth,
                                                                   { getFontMetrics(fontIde).stringWidth(it) }, true)
                tr {
                  td {
                    attributes["valign"] = "top"
                    style = "text-align: left;" + color +
                            "width: ${maxWidthPanel - maxPercentageWidth}px; " +
                            "font-family: ${fontIde.name};" +
                            "margin: 0; padding: 0; border-collapse: collapse;" +
                            "font-size: ${fontIde.size};"
                    +shortenValue
                  }
                  td {
                    attributes["valign"] = "top"
                    style = "text-align: right;" +
                            "color: ${ColorUtil.toHex(HistogramColors.TOOLTIP_FOREGROUND)};" +
                            "width: ${maxPercentageWidth}px; " +
                            "font-family: ${tableFont.name};" +
                            "margin: 0; padding: 0; border-collapse: collapse;" +
                            "font-size: ${tableFont.size};"
                    +(valuePercentage.first().toString() + "%")
                  }
                }
              }
            }
          }
        }
      }

      /**
       * The value column is as wide as the widest value, capped at maxWidthStatisticsValues, plus
       * an ellipsis. Names get the rest of the panel. With a 177px panel, a 40px widest value and
       * an 8px ellipsis, values get 48px and names get 129px.
       */
      private fun TABLE.composeStatisticsTableHtml(columnStatistics: List<DescriptionStatisticsValue>) {
        val fontIde = JBFont.label()
        val ellipsisWidthForValues = getFontMetrics(tableFont).stringWidth("\u2026")
        val maxStatValueWidth = minOf(maxWidthStatisticsValues, computeMaxStatValueWidth(columnStatistics)) +
                                ellipsisWidthForValues
        val curMaxWidthStatNames = maxWidthPanel - maxStatValueWidth
        for ((statisticsName, statisticsValue) in columnStatistics) {
          // Names are measured in the IDE label font and values in the table font, matching the
          // fonts each cell renders with.
          val shortenName = UiUtils.shortenTextWithEllipsis(statisticsName, 1, 0, 1f,
                                                            curMaxWidthStatNames, { getFontMetrics(fontIde).stringWidth(it) }, true)
          val shortenValue = UiUtils.shortenTextWithEllipsis(statisticsValue, 1, 0, 1f,
                                                             maxStatValueWidth - ellipsisWidthForValues,
                                                             { getFontMetrics(tableFont).stringWidth(it) }, true)
          tr {
            td {
              attributes["valign"] = "top"
              // The name cell adds the label-font ellipsis width back, so a shortened name still
              // fits.
              style = "text-align: left;" + HtmlSettings.colorGray + "width: ${curMaxWidthStatNames + ellipsisWidth}px;" +
                      "margin: 0; padding: 0; border-collapse: collapse;"
              +shortenName
            }
            // The value cells of the missing statistic turn red when the value is anything other
            // than "0".
            td {
              style = "text-align: right; font-family: ${tableFont.name};" +
                      "width: ${maxStatValueWidth}px;" +
                      "margin: 0; padding: 0; border-collapse: collapse;" +
                      "font-size: ${tableFont.size};".let {
                if (statisticsName == StatisticsTooltipFields.missing && statisticsValue != "0") it + HtmlSettings.colorRed else it
              }
              +shortenValue
            }
          }
        }
      }

      /**
       * Returns the pixel width of the widest value in the table font, or -1 for an empty list.
       */
      private fun computeMaxStatValueWidth(columnStatistics: List<DescriptionStatisticsValue>): Int = columnStatistics.maxOfOrNull {
        (_, statValue) ->
        getFontMetrics(tableFont).stringWidth(statValue)
      } ?: -1

      /**
       * After a look-and-feel change, the current mode's view is rebuilt so it picks up the new
       * colours. Until both HTML strings exist, nothing is rebuilt, so columns without statistics
       * never reach the throwing checkNotNull here.
       */
      override fun updateUI() {
        super.updateUI()

        if (compactStatisticsPanel == null || detailedStatisticsPanel == null) return
        setMode(statisticsPanelMode)
      }
    }
  }
}
