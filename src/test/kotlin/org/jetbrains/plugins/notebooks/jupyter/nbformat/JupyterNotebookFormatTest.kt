/*
 * Tests reading and writing notebook JSON. The @BeforeTest method installs an application before
 * each test, read parses a notebook and asserts it is not null, and write serializes one with "\n"
 * line breaks. The tests cover an unchanged round trip of a notebook saved by Jupyter and its
 * percent-format source and output classes, rejection of non-notebook text, the id and source
 * lines of a new cell, the removal of outputs when a cell becomes markdown, and how
 * NewLineProcessor handles stream text.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import java.io.StringReader
import java.io.StringWriter
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import org.jetbrains.plugins.notebooks.jackson

class JupyterNotebookFormatTest {
  @BeforeTest
  fun startApplication() {
    ApplicationManager.setApplication(Application(PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)))
  }

  private fun read(text: String) = JupyterNotebookBase.createJupyterNotebook(StringReader(text))!!

  private fun write(notebook: JupyterNotebook) = StringWriter().also { notebook.writeJson(it, "\n") }.toString()

  @Test
  fun `a notebook saved by Jupyter is written back unchanged and reads as percent-format cells`() {
    val notebook = read(SAVED_BY_JUPYTER)
    // Exact string equality means key order, one-space indentation and the final newline, left by
    // the blank line before the closing quotes, must all survive.
    assertEquals(SAVED_BY_JUPYTER, write(notebook))
    // Markdown gets "#%% md", code gets a bare "#%%" and raw gets "#%% raw", with no newline after
    // the last cell.
    assertEquals("#%% md\n# Title\nSome text\n#%%\nx = 1\nprint(x)\n#%% raw\nraw text", notebook.asSource().toString())
    assertEquals(listOf(JupyterStreamOutput::class, JupyterExecuteResultOutput::class),
                 notebook.cells[1].outputs!!.outputs.map { it::class })
  }

  @Test
  fun `text that is not a notebook gives no notebook`() {
    assertNull(JupyterNotebookBase.createJupyterNotebook(StringReader("not json")))
    // Valid JSON without cells also gives null.
    assertNull(JupyterNotebookBase.createJupyterNotebook(StringReader("{\"metadata\": {}}")))
  }

  @Test
  fun `a new cell gets an id and its source as lines, and a cell made markdown loses its outputs and count`() {
    val notebook = read(SAVED_BY_JUPYTER)
    // Inserting at index 0 shifts the saved cells, so the original code cell is now at index 2.
    notebook.addCell(notebook.cellBuilder.apply { cellType = JupyterCellType.CODE; source = "a\nb" }, 0)
    val added = jackson.readTree(notebook.cells[0].asJson().toString())
    // "a\nb" becomes lines that keep their newline on all but the last.
    assertEquals(listOf("a\n", "b"), added["source"].map { it.asText() })
    assertTrue(JupyterCellIdGenerator.isValid(added["id"].asText()), added.toString())

    // Index 2 is the original code cell, which had outputs and an execution count.
    notebook.cells[2].cellType = JupyterCellType.MARKDOWN
    val converted = jackson.readTree(notebook.cells[2].asJson().toString())
    assertNull(converted["outputs"])
    assertNull(converted["execution_count"])
  }

  @Test
  fun `stream text keeps carriage returns, backspaces and line breaks as a terminal shows them`() {
    // Every text is fed in turn into the same array, so a later text continues the last line.
    fun lines(vararg texts: String) = jackson.createArrayNode().also { array -> texts.forEach { NewLineProcessor(array, it) } }.map { it.asText() }
    // "\r" goes back to the line start and "X" overwrites "a", leaving "Xbc".
    assertEquals(listOf("Xbc"), lines("abc\rX"))
    // "a\nb" then "c\n" joins across calls into "a\n" and "bc\n".
    assertEquals(listOf("a\n", "bc\n"), lines("a\nb", "c\n"))
    // The backspace removes "b", leaving "a".
    assertEquals(listOf("a"), lines("ab\b"))
    // A trailing "\r" with nothing after it is kept as is.
    assertEquals(listOf("abc\r"), lines("abc\r", ""))
  }

  companion object {
    val SAVED_BY_JUPYTER = """
      {
       "cells": [
        {
         "cell_type": "markdown",
         "id": "0a1b2c3d4e5f6a7b",
         "metadata": {},
         "source": [
          "# Title\n",
          "Some text"
         ]
        },
        {
         "cell_type": "code",
         "execution_count": 1,
         "id": "1a1b2c3d4e5f6a7b",
         "metadata": {},
         "outputs": [
          {
           "name": "stdout",
           "output_type": "stream",
           "text": [
            "1\n"
           ]
          },
          {
           "data": {
            "text/plain": [
             "2"
            ]
           },
           "execution_count": 1,
           "metadata": {},
           "output_type": "execute_result"
          }
         ],
         "source": [
          "x = 1\n",
          "print(x)"
         ]
        },
        {
         "cell_type": "raw",
         "id": "2a1b2c3d4e5f6a7b",
         "metadata": {},
         "source": [
          "raw text"
         ]
        }
       ],
       "metadata": {
        "kernelspec": {
         "display_name": "Python 3",
         "language": "python",
         "name": "python3"
        }
       },
       "nbformat": 4,
       "nbformat_minor": 5
      }
      
    """.trimIndent()
  }
}
