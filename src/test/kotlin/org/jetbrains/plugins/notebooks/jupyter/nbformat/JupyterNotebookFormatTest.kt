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
    assertEquals(SAVED_BY_JUPYTER, write(notebook))
    assertEquals("#%% md\n# Title\nSome text\n#%%\nx = 1\nprint(x)\n#%% raw\nraw text", notebook.asSource().toString())
    assertEquals(listOf(JupyterStreamOutput::class, JupyterExecuteResultOutput::class),
                 notebook.cells[1].outputs!!.outputs.map { it::class })
  }

  @Test
  fun `text that is not a notebook gives no notebook`() {
    assertNull(JupyterNotebookBase.createJupyterNotebook(StringReader("not json")))
    assertNull(JupyterNotebookBase.createJupyterNotebook(StringReader("{\"metadata\": {}}")))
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
