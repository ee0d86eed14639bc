/*
 * Provides helpers for the learning lessons. One puts a text editor into viewer mode with a
 * read-only hint whose link restores editing. The other builds the lesson module directory under
 * the learning projects path.
 */
@file:JvmName("DsIftUtilsKt")

package com.intellij.jupyter.python.ift

import com.intellij.codeInsight.hint.HintManager
import com.intellij.openapi.editor.EditorModificationUtil
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.TextEditor
import training.lang.LangSupport
import training.project.ProjectUtils
import java.nio.file.Path
import javax.swing.event.HyperlinkEvent
import javax.swing.event.HyperlinkListener

fun setEditorWithLearningFileAsRO(fileEditor: FileEditor) {
  val ex = (fileEditor as? TextEditor)?.editor as? EditorEx
  // Editors already in viewer mode are left untouched, and no hint is installed for them.
  ex?.takeIf { !it.isViewer }?.also { editorEx ->
    val listener = HyperlinkListener { event ->
      if (event.eventType == HyperlinkEvent.EventType.ACTIVATED &&
          event.description == "ift.allow"
      ) {
        // Only an activated link whose description is "ift.allow" unlocks the editor. It first
        // hides the hint, then leaves viewer mode.
        HintManager.getInstance().hideAllHints()
        editorEx.isViewer = false
      }
    }
    EditorModificationUtil.setReadOnlyHint(editorEx, DsLessonsBundle.message("dataspell.read.only.message"), listener)
    editorEx.isViewer = true
  }
}

/**
 * For JupyterLangSupport, with root "ds", this resolves to the learning projects path, then ds,
 * then dataspell_demo.
 */
fun getLearningModulePath(languageSupport: LangSupport): Path =
  ProjectUtils.learningProjectsPath.resolve(languageSupport.contentRootDirectoryName).resolve("dataspell_demo")
