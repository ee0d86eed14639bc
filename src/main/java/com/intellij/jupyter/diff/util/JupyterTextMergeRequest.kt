package com.intellij.jupyter.diff.util

import com.intellij.diff.contents.DocumentContent
import com.intellij.diff.merge.TextMergeRequestImpl
import com.intellij.openapi.project.Project

/**
 * A merge of the notebooks' cell text into [outputContent]; [jsonOutputContent] is the notebook's
 * JSON, which gets the merged notebook when the merge is done.
 */
class JupyterTextMergeRequest(
  project: Project?,
  outputContent: DocumentContent,
  val jsonOutputContent: DocumentContent,
  originalContent: CharSequence,
  contents: List<DocumentContent>,
  title: String?,
  contentTitles: List<String?>,
) : TextMergeRequestImpl(project, outputContent, originalContent, contents, title, contentTitles)
