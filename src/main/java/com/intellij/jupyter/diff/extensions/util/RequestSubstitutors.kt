/*
 * Turns the contents of diff and merge requests into notebook-backed documents so that notebook
 * text can be compared as notebooks. Both public functions pass each content through
 * substituteContent. If any content is not a parsable notebook, the whole function returns null.
 * Merge substitution also fills the output document with the base text before converting it.
 */
package com.intellij.jupyter.diff.extensions.util

import com.intellij.diff.DiffContentFactory
import com.intellij.diff.DiffContext
import com.intellij.diff.contents.DiffContent
import com.intellij.diff.contents.DocumentContent
import com.intellij.diff.contents.EmptyContent
import com.intellij.diff.contents.FileContent
import com.intellij.diff.contents.FileDocumentContentImpl
import com.intellij.diff.merge.MergeContext
import com.intellij.diff.merge.MergeRequest
import com.intellij.diff.merge.TextMergeRequest
import com.intellij.diff.requests.ContentDiffRequest
import com.intellij.diff.requests.DiffRequest
import com.intellij.jupyter.diff.util.JupyterTextMergeRequest
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.testFramework.LightVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.createBackedNotebook
import org.jetbrains.plugins.notebooks.jupyter.JupyterFileType
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebookBase
import java.io.StringReader

fun substituteDiffRequest(
  context: DiffContext,
  oldRequest: DiffRequest,
): DiffRequest? {
  // Throws ClassCastException unless the request is a ContentDiffRequest.
  oldRequest as ContentDiffRequest
  val newContents = mutableListOf<DiffContent>()
  // zip stops at the shorter list, so any content without a matching title is dropped.
  for ((content, title) in oldRequest.contents zip oldRequest.contentTitles) {
    // EmptyContent is passed through unchanged, and every other content must be a DocumentContent.
    // If one content fails to parse, the whole request gets null.
    val newContent = when (content) {
      is EmptyContent -> content
      else -> substituteContent(content as DocumentContent, context.project!!, title)
    } ?: return null
    newContents.add(newContent)
  }
  return DiffRequestWrapper(newContents, oldRequest)
}

fun substituteMergeRequest(
  context: MergeContext,
  oldRequest: MergeRequest,
): MergeRequest? {
  oldRequest as TextMergeRequest

  val (contents, contentTitles) = oldRequest.contents to oldRequest.contentTitles
  
  val newContents = mutableListOf<DocumentContent>()
  for ((content, title) in contents zip contentTitles) {
    // A failed content returns null here, before the output document has been written.
    val newContent = substituteContent(content, context.project!!, title) as? DocumentContent ?: return null
    newContents.add(newContent)
  }

  // Seed the output document with the text of the middle (base) content
  runWriteAction {
    // Changing a document needs a write action. The index assumes at least two contents, with the
    // base at position 1.
    oldRequest.outputContent.document.setText(contents[1].document.text)
  }

  // The output is converted after seeding, so its notebook is built from the base text.
  val newOutput = substituteContent(oldRequest.outputContent, context.project!!)!! as FileDocumentContentImpl
  // Both the notebook output and the original output content are passed in, with the notebook
  // document's current text as the starting snapshot.
  return JupyterTextMergeRequest(context.project,
                                 newOutput,
                                 oldRequest.outputContent,
                                 newOutput.document.immutableCharSequence,
                                 newContents,
                                 oldRequest.getTitle(),
                                 contentTitles)
}

private fun substituteContent(
  content: DocumentContent,
  project: Project,
  title: String? = null,
): DiffContent? {
  val contentFactory = DiffContentFactory.getInstance()

  // A local file that already has a backed notebook reuses it, and its text is not parsed.
  if (content is FileContent && content.file.isInLocalFileSystem) {
    val file = content.file
    val backedNotebookVirtualFile = BackedNotebookVirtualFile.find(file)
    if (backedNotebookVirtualFile != null) {
      return contentFactory.create(project, backedNotebookVirtualFile.virtualFile)
    }
  }

  val oldContent = content.document.text
  
  // Parse failure yields null, and both callers pass that null on.
  val notebook = JupyterNotebookBase.createJupyterNotebook(StringReader(oldContent)) ?: return null

  // With no highlight file, a title "Base" gives "Base.<default extension>". With no title either,
  // a text hash of 42 gives "DiffContent42.<default extension>".
  val fileName = content.highlightFile?.name
                 ?:"${title ?: ("DiffContent" + oldContent.hashCode())}.${JupyterFileType.defaultExtension}"
  val file = LightVirtualFile(fileName, JupyterFileType, oldContent)

  val notebookFile = file.createBackedNotebook(notebook as JupyterNotebook)
  val document = FileDocumentManager.getInstance().getDocument(notebookFile)!!
  // The notebook document can't be edited from the diff viewer.
  document.setReadOnly(true)
  // The original highlightFile is kept for highlighting.
  return contentFactory.create(project, document, content.highlightFile)
}
