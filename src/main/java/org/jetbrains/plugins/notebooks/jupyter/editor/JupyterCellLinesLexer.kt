/*
 * Splits notebook text into cell-boundary markers by running the generated Jupyter lexer and
 * mapping each marker token to a cell type plus a data map. The map holds the Jupyter cell type
 * and the language. Markdown markers get the markdown language and raw markers get plain text.
 * Code markers with header text "sql" become CODE cells with the SQL language, or plain text when
 * none is available, and all other code markers use the caller's default language. Tokens that are
 * not markers map to null.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.lexer.FlexAdapter
import com.intellij.lang.Language
import com.intellij.openapi.fileTypes.PlainTextLanguage
import com.intellij.util.keyFMap.KeyFMap
import org.jetbrains.plugins.notebooks.jupyter.markdownLanguage
import org.jetbrains.plugins.notebooks.jupyter.sqlLanguageOrNull
import org.jetbrains.plugins.notebooks.jupyter.lang._JupyterLexer
import org.jetbrains.plugins.notebooks.jupyter.lexer.JupyterCellTypeAwareLexer
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterTypes
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLinesLexer

internal class JupyterCellLinesLexer : NotebookCellLinesLexer {
  /**
   * Built once per lexer because it does not depend on the default language, unlike the three maps
   * rebuilt on every `markerSequence` call.
   */
  val rawData: Pair<NotebookCellLines.CellType, KeyFMap> =
    NotebookCellLines.CellType.RAW to makeData(JupyterCellType.RAW, PlainTextLanguage.INSTANCE)

  override fun markerSequence(
    chars: CharSequence,
    ordinalIncrement: Int,
    offsetIncrement: Int,
    defaultLanguage: Language,
  ): Sequence<NotebookCellLinesLexer.Marker> {
    // `defaultLanguage` affects only ordinary code cells; markdown, raw and SQL cells ignore it.
    val codeData = NotebookCellLines.CellType.CODE to makeData(JupyterCellType.CODE, defaultLanguage)
    val markdownData = NotebookCellLines.CellType.MARKDOWN to makeData(JupyterCellType.MARKDOWN, markdownLanguage)
    val sqlData = NotebookCellLines.CellType.CODE to makeData(JupyterCellType.SQL, sqlLanguageOrNull ?: PlainTextLanguage.INSTANCE)

    // A lexer factory rather than an instance is passed, so the default sequence creates its own
    // `FlexAdapter`; both increments are passed through unchanged.
    return NotebookCellLinesLexer.defaultMarkerSequence(
      lexer = { FlexAdapter(_JupyterLexer()) },
      dataFromLexer = { lexer ->
        when (lexer.tokenType) {
          JupyterTypes.MARKDOWN_MARKER -> markdownData
          JupyterTypes.RAW_MARKER -> rawData
          // SQL cells still report CODE to the cell-lines model and differ only in the map's cell
          // type and language, e.g. a header of "sql" picks `sqlData` while "python" falls to
          // `codeData`.
          JupyterTypes.CODE_MARKER -> if (JupyterCellTypeAwareLexer.extractHeaderText(lexer.tokenText) == "sql") sqlData else codeData
          else -> null
        }
      },
      chars = chars,
      ordinalIncrement = ordinalIncrement,
      offsetIncrement = offsetIncrement
    )
  }

  /**
   * Each map carries exactly two entries, the Jupyter cell type and the language under
   * `INTERVAL_LANGUAGE_KEY`.
   */
  private fun makeData(jupyterCellType: JupyterCellType, language: Language): KeyFMap =
    KeyFMap.EMPTY_MAP
      .plus(NOTEBOOK_CELL_LINES_INTERVAL_JUPYTER_CELL_TYPE, jupyterCellType)
      .plus(NotebookCellLines.INTERVAL_LANGUAGE_KEY, language)

}
