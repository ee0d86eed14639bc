/*
 * Runs DsContextFeatureProvider on a basic completion inside a notebook's first cell and expects
 * features marking a Jupyter file but not a DS context.
 */
package com.intellij.jupyter.completion.ml.ranking

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.codeInsight.completion.ml.CompletionEnvironment
import com.intellij.psi.PsiDocumentManager
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.core.impl.file.NotebookFileSystemTest

class DsContextFeatureProviderTest {
  @Test
  fun `a completion in a notebook cell is marked as one in a Jupyter file`() {
    val (project, _, editor) = NotebookFileSystemTest.openNotebookEditor()
    val file = PsiDocumentManager.getInstance(project).getPsiFile(editor.document)!!
    // "#%%\n" is 4 characters, so adding 5 lands one character into the first line after the
    // marker.
    val offset = editor.document.text.indexOf("#%%\n") + 5
    // The element is looked up in the file's second PSI view, not in its main one.
    val position = file.viewProvider.allFiles[1].findElementAt(offset)!!
    val features = DsContextFeatureProvider().calculateFeatures(CompletionEnvironment(CompletionParameters(position, file, CompletionType.BASIC, offset, 1, editor)))
    // Feature values are compared as strings, whatever their type.
    assertEquals(mapOf("is_ds" to "false", "is_jupyter_file" to "true"), features.mapValues { it.value.toString() })
  }
}
