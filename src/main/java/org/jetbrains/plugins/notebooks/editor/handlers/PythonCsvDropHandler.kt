/*
 * Generates one Python cell that imports pandas, reads the dropped CSV into a variable and
 * evaluates that variable so its value is shown. The path is escaped for a single-quoted Python
 * literal, and the variable is named after the file, or `df` when that name isn't a valid Python
 * identifier.
 */
package org.jetbrains.plugins.notebooks.editor.handlers

import com.intellij.lang.LanguageNamesValidation
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.jetbrains.python.PythonLanguage
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.python.JupyterPyDialect
import java.io.File

class PythonCsvDropHandler : LanguageCsvDropHandler(JupyterPyDialect, JupyterBundle.message("jupyter.drop.csv.command")) {
  override fun generateCellsCode(
    editor: Editor,
    csvFile: File,
    fileIndex: Int,
  ): List<String> {
    val path = escapePythonStringContent(createCsvPath(csvFile, editor).toString())
    val dfName = createDataframeName(editor.project, csvFile)
    // `trimIndent` strips the common indentation; the caller trims the surrounding blank lines.
    return listOf("""
      import pandas as pd
              
      $dfName = pd.read_csv('$path')
      $dfName
    """.trimIndent())
  }

  /**
   * Escapes one character at a time, so a path like `C:\data\a.csv` becomes `C:\\data\\a.csv`.
   * Other control characters and DEL become `\xNN`; for example, the character with code 1 becomes
   * `\x01`.
   */
  private fun escapePythonStringContent(value: String): String {
    val builder = StringBuilder(value.length)
    for (c in value) {
      when (c) {
        '\\' -> builder.append("\\\\")
        '\'' -> builder.append("\\'")
        '"' -> builder.append("\\\"")
        '\n' -> builder.append("\\n")
        '\r' -> builder.append("\\r")
        '\t' -> builder.append("\\t")
        else -> if (c < ' ' || c == '\u007f') builder.append(String.format("\\x%02x", c.code)) else builder.append(c)
      }
    }
    return builder.toString()
  }

  private fun createDataframeName(project: Project?, csvFile: File): String {
    val validation = LanguageNamesValidation.forLanguage(PythonLanguage.getInstance())
    // Whitespace becomes underscores: `sales q1.csv` yields `sales_q1`, while `2020 sales.csv`
    // yields `2020_sales`, which fails the identifier check and falls back to `df`.
    val dfCandidate = csvFile.nameWithoutExtension.replace("""\s""".toRegex(), "_")
    return if (validation.isIdentifier(dfCandidate, project)) dfCandidate else "df"
  }
}
