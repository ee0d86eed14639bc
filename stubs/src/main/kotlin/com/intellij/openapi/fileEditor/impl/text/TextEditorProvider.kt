// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor.impl.text

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorPolicy
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.FileEditorState
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable
import java.beans.PropertyChangeListener
import javax.swing.JComponent

/** Makes the text editors of files: an editor over the file's document. */
open class TextEditorProvider : FileEditorProvider {
  /**
   * Accepts any file that is not a directory, binary files included; the IDE's text editor
   * provider accepts only text files.
   */
  override fun accept(project: Project, file: VirtualFile): Boolean = !file.isDirectory
  override fun createEditor(project: Project, file: VirtualFile): FileEditor {
    val document = FileDocumentManager.getInstance().getDocument(file) as? DocumentEx ?: error("$file has no text")
    return TextEditorImpl(EditorImpl(document, project, file).also { editors.add(it) }, file)
  }
  override fun getEditorTypeId(): String = "text-editor"
  override fun getPolicy(): FileEditorPolicy = FileEditorPolicy.NONE

  private class TextEditorImpl(private val editor: EditorImpl, private val file: VirtualFile) : UserDataHolderBase(), TextEditor {
    override fun getEditor(): Editor = editor
    override fun getFile(): VirtualFile = file
    override fun getComponent(): JComponent = editor.component
    override fun getPreferredFocusedComponent(): JComponent = editor.contentComponent
    override fun getName(): String = "Text"
    override fun setState(state: FileEditorState) {}
    override fun isModified(): Boolean = FileDocumentManager.getInstance().isFileModified(file)
    override fun isValid(): Boolean = !editor.isDisposed
    override fun addPropertyChangeListener(listener: PropertyChangeListener) {}
    override fun removePropertyChangeListener(listener: PropertyChangeListener) {}
    /**
     * Here navigation is always refused and navigateTo does nothing, unlike the IDE's text editor,
     * which moves the caret to an OpenFileDescriptor's position.
     */
    override fun canNavigateTo(navigatable: Navigatable): Boolean = false
    override fun navigateTo(navigatable: Navigatable) {}
    override fun dispose() = editor.release()
  }

  companion object {
    private val instance = TextEditorProvider()

    /** The editors of the text editors made, open until released. */
    private val editors = java.util.Collections.synchronizedList(ArrayList<EditorImpl>())

    /** The text editors' editors that are open. */
    @JvmStatic
    fun openEditors(): List<EditorImpl> = synchronized(editors) { editors.removeIf { it.isDisposed }; editors.toList() }

    @JvmStatic
    fun getInstance(): TextEditorProvider = instance
  }
}
