// Stand-in for the host IDE's API: holds only what this project calls.
package training.dsl

import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

/** What a running task sees: the project and the editor that the lesson works in (the selected one). */
open class TaskRuntimeContext(val project: Project) {
  val editor: Editor
    get() = FileEditorManager.getInstance(project).selectedTextEditor ?: error("No editor is open for the lesson")

  val virtualFile: VirtualFile
    get() = FileEditorManager.getInstance(project).selectedFiles.firstOrNull() ?: error("No file is open for the lesson")

  /** Puts the caret at the start of the first occurrence of the text. */
  fun caret(text: String) {
    val offset = editor.document.text.indexOf(text)
    if (offset < 0) println("  (the editor holds no '$text')") else editor.caretModel.moveToOffset(offset)
  }

  /** Replaces the editor's text with the sample's, and puts the caret at the sample's place when asked. */
  fun setSample(sample: LessonSample, setCaret: Boolean = true) {
    WriteCommandAction.runWriteCommandAction(project) { editor.document.setText(sample.text) }
    if (setCaret) editor.caretModel.moveToOffset(sample.startOffset)
  }

  fun taskInvokeLater(modalityState: ModalityState? = null, runnable: () -> Unit) = runnable()
}
