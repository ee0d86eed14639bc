/*
 * Builds the Python command strings that tables send to a Python process for info, describe, slice
 * and sort requests. When display is supported, the commands are wrapped in a template. It
 * evaluates the table expression into initCommandResult inside a temporary function, runs the
 * actions there, and then deletes the function. Without display support, only the bare expression
 * is sent, with row bounds passed separately as parameters.
 */
package org.jetbrains.plugins.notebooks.tables.py

import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.util.text.StringUtil
import com.jetbrains.python.PythonHelpersLocator
import com.jetbrains.python.debugger.pydev.tables.PyDevCommandParameters
import java.io.File
import javax.swing.RowSorter
import javax.swing.SortOrder
import org.intellij.lang.annotations.Language
import org.jetbrains.plugins.notebooks.tables.api.DSPyDevdTableDataProvider

const val PYDEV_COMMAND_PREFIX = "# pydev_util_command\n"

/**
 * The '__pydev_val__' marker printed between results lets their outputs be told apart.
 */
fun getInfoCommands() = """
print(get_type(initCommandResult))
print('__pydev_val__') 
print(get_shape(initCommandResult))
print('__pydev_val__') 
print(get_head(initCommandResult))
print('__pydev_val__')
print(get_column_types(initCommandResult))
""".trimIndent()

fun getDescribeCommands() = """
print(get_column_descriptions(initCommandResult))
print('__pydev_val__')
print(get_value_counts(initCommandResult))
print('__pydev_val__')
print(get_value_occurrences_count(initCommandResult))
print('__pydev_val__')
""".trimIndent()

@Language("Python")
fun commandTemplate(initCommand: String, actions: String): String {
  // The expression is escaped into a Python string literal and compiled in 'eval' mode, so it must
  // be a single expression. The actions are indented two spaces to form the function body. The
  // finally block removes the helper name even if the call raises.
  return """
$PYDEV_COMMAND_PREFIX
def _jb_get_info_command():
  initCommandResult = eval(compile("${StringUtil.escapeStringCharacters(initCommand)}", '<input>', 'eval'), globals(), None)
${actions.prependIndent("  ")}
try:
  _jb_get_info_command()
finally:
  del _jb_get_info_command
"""
}

fun composeCommand(initCommand: String, getCommands: () -> String, isDisplaySupported: Boolean): String {
  // When display is unsupported, getCommands is never invoked.
  return if (isDisplaySupported) commandTemplate(initCommand, getCommands()) else initCommand
}

fun getSliceCommand(
  tableDataProvider: DSPyDevdTableDataProvider,
  tableVariable: String,
  start: Int,
  end: Int,
  isDisplaySupported: Boolean
): Pair<String, PyDevCommandParameters?> {
  if (isDisplaySupported) {
    // The helper file is chosen by the provider's pydevdId. Its definitions go in front of the
    // display_data call, and both end up inside the template function.
    val definitions = FileUtil.loadFile(File(PythonHelpersLocator.getHelperPath("pydev/_pydevd_bundle/tables/pydevd_${tableDataProvider.pydevdId}.py")))
    @Language("Python")
    val command = """$definitions
display_data(initCommandResult, $start, $end)"""
    return Pair(commandTemplate(tableVariable, command), null)
  }
  else {
    return getPyDevSliceCommand(tableVariable, start, end)
  }
}

fun getPyDevSliceCommand(
  tableVariable: String,
  start: Int,
  end: Int
): Pair<String, PyDevCommandParameters> {
  // The range travels as command parameters rather than as Python code.
  return Pair(tableVariable, PyDevCommandParameters(start, end))
}

@Language("Python")
internal fun getSortCommand(tableVariable: String,
                            sortKeys: List<RowSorter.SortKey>,
                            cols: List<String>?,
                            indexColumnWidth: Int): String {
  // Any sort order other than ASCENDING, including UNSORTED, maps to Python False.
  fun sortOrderOf(keys: List<RowSorter.SortKey>) = keys.joinToString(",") {
    if (it.sortOrder == SortOrder.ASCENDING) "True" else "False"
  }

  @Language("Python")
  val sortOrder = sortOrderOf(sortKeys)

  // Columns below indexColumnWidth are index levels. If any key is one, only the index keys are
  // used. For example, with width 1 and key 0 ascending, the result is
  // "df.sort_index(ascending=True)".
  val indexKeys = sortKeys.filter { sortKey -> sortKey.column < indexColumnWidth }
  if (indexKeys.isNotEmpty()) {
    val indexOrder = sortOrderOf(indexKeys)
    return if (indexKeys.size == 1) {
      """$tableVariable.sort_index(ascending=${indexOrder})"""
    }
    else {
      // Several index keys give level numbers, for example "df.sort_index(level=[0,1],
      // ascending=[True,False])".
      val sortBy = indexKeys.joinToString(",") { sortKey ->
        "${sortKey.column}"
      }
      """$tableVariable.sort_index(level=[$sortBy], ascending=[${indexOrder}])"""
    }
  }

  // Data columns are shifted past the index. For example, with width 1, column 3 becomes
  // "df.columns[2]".
  val sortBy = sortKeys.joinToString(",") { sortKey ->
    """$tableVariable.columns[${sortKey.column - indexColumnWidth}]"""
  }

  // With no column names, sort_values is emitted without by=, keeping only the ascending list.
  return if (cols != null) {
    """$tableVariable.sort_values(by=[${sortBy}], ascending=[${sortOrder}])"""
  }
  else {
    """$tableVariable.sort_values(ascending=[${sortOrder}])"""
  }
}
