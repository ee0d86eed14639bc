package org.jetbrains.plugins.notebooks.tables.panel.statistics

/**
 * How a column's value occurrences are drawn under its statistics; the helpers name it in lower case
 * (`{'unique': 5}`).
 */
enum class ColumnVisualisationType {
  HISTOGRAM, UNIQUE, PERCENTAGE;

  companion object {
    /**
     * Matches case-insensitively, so 'unique' gives UNIQUE; an unknown name gives null.
     */
    fun fromPythonString(value: String): ColumnVisualisationType? = entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
  }
}
