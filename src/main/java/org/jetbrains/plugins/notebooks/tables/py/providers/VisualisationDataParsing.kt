/*
 * Turns a statistics string from the Python side into chart data for a table column. The string
 * has the shape {type: values}, and the type chooses a histogram, a unique-value count or
 * percentages. For histograms and percentages, the values are cut on two marker tokens into bar
 * names and bar numbers. Histogram heights are scaled against the tallest bar, with a floor so
 * that small bars stay visible, and columns whose type starts with "bool" also get integer
 * percentages and a tooltip that shows them.
 */
package org.jetbrains.plugins.notebooks.tables.py.providers

import org.jetbrains.letsPlot.tooltips.layerTooltips
import org.jetbrains.plugins.notebooks.tables.panel.statistics.ColumnVisualisationType
import org.jetbrains.plugins.notebooks.tables.panel.statistics.VisualisationData

object VisualisationDataParsing {
    private val charsToRemove = charArrayOf('\'', '"', ' ')
    fun parseDataForVisualisation(statistic: String?, colType: String?): VisualisationData? {
        // The outer braces are removed, then the string is split at the first colon only, so
        // colons inside the values stay with the values. Both halves lose quotes and spaces at
        // their ends, so "{'unique': 5}" gives "unique" and "5". A null statistic makes the whole
        // chain null.
        return statistic?.removeSurrounding("{", "}")?.split(":", limit = 2)?.map { it.trim(*charsToRemove) }
            ?.let { (visualisationTypeString, values) ->
                val visualisationType = ColumnVisualisationType.fromPythonString(visualisationTypeString)
                when (visualisationType) {
                    ColumnVisualisationType.HISTOGRAM -> {
                        // This return leaves parseDataForVisualisation itself, because the lambda
                        // of let is inline.
                        if (colType == null) return null
                        val (data, tooltips) = parseDataForHistogram(values, colType)
                        VisualisationData(visualisationType, data, tooltips)
                    }

                    ColumnVisualisationType.UNIQUE -> {
                        // The number of unique values is wrapped in a single-element list
                        VisualisationData(visualisationType, mapOf("numberOfUnique" to listOf(values)))
                    }

                    ColumnVisualisationType.PERCENTAGE -> {
                        val data = parseDataForPercentage(values)
                        VisualisationData(visualisationType, data)
                    }

                    else -> null
                }
            }
    }

    private fun parseDataForHistogram(
        pythonResultString: String,
        columnDataType: String
    ): Pair<Map<String, List<Any>>, layerTooltips> {
        val barXY = parsePythonData(pythonResultString)
        // Each count must be an integer string, since toInt throws on anything else.
        val barHeights = barXY.second.map { it.toInt() }
        val values = getValuesNeededFormat(type = columnDataType, listOfBarNames = barXY.first, barHeights)
        val tooltips = getTooltips(columnDataType)
        return Pair(values, tooltips)
    }

    private fun parseDataForPercentage(pythonResultString: String): Map<String, List<Number>> {
        val barXY = parsePythonData(pythonResultString)
        val processedPercentage = barXY.second.map { value -> parseDataForPercentage_castToIntIfPossible(value) }
        // Each name maps to a single-element list, and toMap keeps the last value when a name
        // repeats.
        return barXY.first.zip(processedPercentage.map { listOf(it) }).toMap()
    }

    private fun parsePythonData(input: String): Pair<List<String>, List<String>> {
        val barNames = ArrayList<String>()
        val barHeights = ArrayList<String>()
        val result = input.removeSurrounding("{", "}")
        // Pieces that are empty, such as one after a trailing separator, are skipped.
        result.split("__pydev_table_occurrences_count_next_value__").forEach {
            if (it.isNotEmpty()) {
                // The name is the text before the inner marker, and the count is the text after
                // it. Only the name is trimmed.
                val fields = it.split("__pydev_table_occurrences_count_dict__")
                val barName = fields[0]
                val barHeight = fields[1]
                barNames.add(barName.trim(*charsToRemove))
                barHeights.add(barHeight)
            }
        }
        return Pair(barNames, barHeights)
    }


    /**
     * The most frequent value of the column gets height 1, the rest get their frequency / the biggest frequency.
     */
    private fun getValuesNeededFormat(
        type: String,
        listOfBarNames: List<String>,
        listOfBarHeights: List<Int>
    ): MutableMap<String, List<Any>> {
        // For heights [50, 2, 0], normalising gives [1.0, 0.04, 0.0], which becomes [1.0, 0.08,
        // 0.05].
        val normalizedToLowestFreq = getValuesNeededFormat_normalizeList(listOfBarHeights)
            .map {
                when {
                    it == 0.0 -> 0.05 // show a line
                    it < 0.08 -> 0.08 // minimum bar height
                    else -> it
                }
            }

        val data = mutableMapOf<String, List<Any>>("x" to listOfBarNames,
                                          "yLabel" to listOfBarHeights,
                                          "y" to normalizedToLowestFreq
        )
        if (type.startsWith("bool")) {
            val sum = listOfBarHeights.sum()
            // percentages are truncated to integers
            val percentages = listOfBarHeights.map { (100.0 * it / sum).toInt() }
            data["percentage"] = percentages
        }
        return data
    }

    private fun getTooltips(type: String): layerTooltips {
        // The tooltip is anchored at the top center and shows the bar name, then the count. The
        // percentage is appended only for bool columns, and both numbers are formatted without
        // decimals.
        return layerTooltips()
            .anchor("top_center")
            .line(
                "@x\n" +
                        "Count: @yLabel " +
                        (if (type.startsWith("bool")) "(@percentage%)" else "")
            )
            .format("@yLabel", "{.0f}")
            .format("@percentage", "{.0f}")
    }

    private fun parseDataForPercentage_castToIntIfPossible(x: String): Number {
        val float = x.toFloat()
        // "25.0" becomes the Int 25, while "12.5" stays the Float 12.5.
        return if (float % 1 == 0f) float.toInt() else float
    }

    private fun getValuesNeededFormat_normalizeList(listOfBarHeights: List<Int>): List<Double> {
        // normalised list has max value = 1
        val maxValuesCountInBars = listOfBarHeights.max()
        val normalisedList = listOfBarHeights.map { it.toDouble() / maxValuesCountInBars }
        return normalisedList
    }
}
