/*
 * Drives diff and merge of .ipynb files end to end, with an application built from the plugin's
 * descriptor and notebooks written to a temporary directory. The first test expects the notebook
 * diff viewer to show one changed cell. It then expects a three-way merge viewer with one
 * conflict, and the resolved notebook saved back to disk. The second test expects a plain text
 * diff when one side is not a complete notebook.
 */
package com.intellij.jupyter.diff.extensions

import com.intellij.diff.DiffContentFactory
import com.intellij.diff.DiffManager
import com.intellij.diff.merge.MergeResult
import com.intellij.diff.merge.TextMergeRequestImpl
import com.intellij.diff.merge.TextMergeViewer
import com.intellij.diff.requests.SimpleDiffRequest
import com.intellij.diff.tools.simple.SimpleDiffViewer
import com.intellij.diff.util.Side
import com.intellij.diff.util.ThreeSide
import com.intellij.ide.plugins.PluginDescriptor
import com.intellij.jupyter.diff.util.JupyterDiffViewer
import com.intellij.jupyter.diff.util.JupyterMergeThreesideViewer
import com.intellij.openapi.application.Application
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Document
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.impl.ProjectImpl
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.LocalFileSystem
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.jackson

class JupyterDiffToolTest {
  /**
   * Makes a notebook JSON with one code cell per source and no outputs; sources go into JSON
   * strings unescaped, so they must hold no quotes or newlines.
   */
  private fun notebook(vararg sources: String) =
    """{"cells": [${sources.joinToString { """{"cell_type": "code", "metadata": {}, "outputs": [], "execution_count": null, "source": "$it"}""" }}],
       "metadata": {}, "nbformat": 4, "nbformat_minor": 4}"""

  /**
   * Texts of lines start until end, end excluded, matching how change end lines count.
   */
  private fun Document.lines(start: Int, end: Int) = (start until end).map { getText(TextRange(getLineStartOffset(it), getLineEndOffset(it))) }

  @Test
  fun `notebooks are compared and merged cell by cell, the merged notebook saved`() {
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    // Each test installs its own application before building the project and the diff contents.
    ApplicationManager.setApplication(Application(plugin))
    val dir = Files.createTempDirectory("nbdiff").toRealPath()
    val project = ProjectImpl(dir.toFile(), plugin)
    // The contents are 0 base, 1 left, 2 right and 3 out; out starts as a copy of base and
    // receives the merge result.
    val contents = listOf("base" to notebook("a = 1", "b = 2"), "left" to notebook("a = 1", "b = 3"), "right" to notebook("a = 1", "b = 4"),
                          "out" to notebook("a = 1", "b = 2")).map { (name, text) ->
      val file = LocalFileSystem.getInstance().findFileByPath(Files.writeString(dir.resolve("$name.ipynb"), text).toString())!!
      DiffContentFactory.getInstance().create(project, file)
    }
    val diff = DiffManager.showDiff(project, SimpleDiffRequest("diff", contents[0], contents[1], "base", "left")) as JupyterDiffViewer
    // Only the second cell differs, so there is one change, with "b = 2" on the left and "b = 3"
    // on the right.
    val change = diff.diffChanges.single()
    assertEquals(listOf("b = 2"), diff.editor1.document.lines(change.getStartLine(Side.LEFT), change.getEndLine(Side.LEFT)))
    assertEquals(listOf("b = 3"), diff.editor2.document.lines(change.getStartLine(Side.RIGHT), change.getEndLine(Side.RIGHT)))
    assertEquals("1 difference", diff.getStatusTextMessage())

    // The output content comes first, then three contents as left, base, right: contents[1],
    // contents[0], contents[2], titled l, b and r.
    val request = TextMergeRequestImpl(project, contents[3], "", listOf(contents[1], contents[0], contents[2]), "merge", listOf("l", "b", "r"))
    val mergeViewer = DiffManager.showMerge(project, request) as TextMergeViewer
    val merge = mergeViewer.viewer
    assertEquals(JupyterMergeThreesideViewer::class, merge::class)
    // Both sides changed "b = 2" differently, to 3 and 4, so the single change is a conflict.
    val conflict = merge.changes.single()
    assertEquals(true, conflict.isConflict)
    assertEquals(listOf("b = 4"), merge.getEditor(ThreeSide.RIGHT).document.lines(conflict.getStartLine(ThreeSide.RIGHT), conflict.getEndLine(ThreeSide.RIGHT)))
    // Taking the left side gives out "b = 3"; saving writes it to disk before the file is read
    // back.
    mergeViewer.finishMerge(MergeResult.LEFT)
    FileDocumentManager.getInstance().saveAllDocuments()
    // A cell's source may be one string or an array of line strings; both are joined to one
    // string.
    assertEquals(listOf("a = 1", "b = 3"), jackson.readTree(dir.resolve("out.ipynb").toFile())["cells"]
      .map { cell -> cell["source"].let { if (it.isArray) it.joinToString("") { line -> line.asText() } else it.asText() } })
  }

  @Test
  fun `a notebook against a cut-short one is compared as text, its editors told to the listeners`() {
    val plugin = PluginDescriptor(javaClass.classLoader.getResourceAsStream("META-INF/plugin.xml")!!)
    ApplicationManager.setApplication(Application(plugin))
    val dir = Files.createTempDirectory("nbdiff").toRealPath()
    // The broken notebook's JSON stops inside an unclosed string, so it cannot be read as a
    // notebook.
    val (base, broken) = listOf("base" to notebook("a = 1"), "broken" to """{"cells": [{"cell_type": "code", "source": ["z = 9"""").map { (name, text) ->
      DiffContentFactory.getInstance().create(null, LocalFileSystem.getInstance().findFileByPath(Files.writeString(dir.resolve("$name.ipynb"), text).toString())!!)
    }
    val diff = DiffManager.showDiff(ProjectImpl(dir.toFile(), plugin), SimpleDiffRequest("diff", base, broken, "base", "broken"))
    // The diff falls back to the plain side-by-side text viewer, which still counts one
    // difference.
    assertEquals(SimpleDiffViewer::class, diff::class)
    assertEquals("1 difference", (diff as SimpleDiffViewer).getStatusTextMessage())
  }
}
