/*
 * Extension helpers that pull the project, file, Jupyter runtime service, managed server
 * configuration and notebook runtime settings out of an action event or a data context. Each
 * helper returns null as soon as one of the pieces it needs is missing. Several event helpers
 * reach the data context through getVirtualFile. getJupyterVirtualFile finds the notebook file
 * behind an editor by passing the editor's file through takeIfBacked. The event version also falls
 * back to text editors already open on the event's file.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterManagedServerConfiguration
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterNotebookRuntimeSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterManagedServerConfigurationProvider

fun DataContext.getProject() : Project? {
    return CommonDataKeys.PROJECT.getData(this)
}

fun DataContext.getVirtualFile() : VirtualFile? {
    return CommonDataKeys.VIRTUAL_FILE.getData(this)
}

fun AnActionEvent.getJupyterRuntimeService() : JupyterRuntimeService? {
    return project?.let { JupyterRuntimeService.getInstance(it) }
}

fun AnActionEvent.getVirtualFile() : VirtualFile? {
    return dataContext.getVirtualFile()
}

/**
 * The helper needs the project, the file and the module that contains the file, and returns null
 * before asking the provider if any of them is missing.
 */
fun AnActionEvent.getJupyterManagedServerConfiguration() : JupyterManagedServerConfiguration? {
    val project = project ?: return null
    val virtualFile = getVirtualFile() ?: return null
    val module = ModuleUtilCore.findModuleForFile(virtualFile, project) ?: return null
    return JupyterManagedServerConfigurationProvider.getJupyterManagedServerConfiguration(module, virtualFile)
}

/**
 * Does the same lookup as the event version below, but reads the project and file straight from
 * the context's data keys.
 */
fun DataContext.getJupyterNotebookRuntimeSettings() : JupyterNotebookRuntimeSettings? {
    val jupyterRuntimeService = getProject()?.let { JupyterRuntimeService.getInstance(it) }
    val virtualFile = getVirtualFile()
    return if (jupyterRuntimeService != null && virtualFile != null)
        jupyterRuntimeService.getRuntime(virtualFile)
    else
        null
}

fun AnActionEvent.getJupyterNotebookRuntimeSettings() : JupyterNotebookRuntimeSettings? {
    val jupyterRuntimeService = getJupyterRuntimeService()
    val virtualFile = getVirtualFile()
    return if (jupyterRuntimeService != null && virtualFile != null)
        jupyterRuntimeService.getRuntime(virtualFile)
    else
        null
}

/**
 * Only the editor in this context is checked, with no fallback to other open editors. The result
 * is null when that editor is not an EditorEx or takeIfBacked gives null for its file.
 */
fun DataContext.getJupyterVirtualFile() : VirtualFile? {
    val editor = getData(CommonDataKeys.EDITOR) as? EditorEx
    if (editor != null) {
        val file = editor.virtualFile?.let { BackedNotebookVirtualFile.takeIfBacked(it) }?.virtualFile
        if (file != null)
            return file
    }
    return null
}

fun AnActionEvent.getJupyterVirtualFile() : VirtualFile? {
    val editor = getData(CommonDataKeys.EDITOR) as? EditorEx
    if (editor != null) {
        val file = editor.virtualFile?.let { BackedNotebookVirtualFile.takeIfBacked(it) }?.virtualFile
        if (file != null)
            return file
    }

    // no notebook editor in the event: look through the text editors open for the event's file
    val project = project ?: return null
    val virtualFile = getVirtualFile() ?: return null
    // One file can have several editors. The lazy sequence stops at the first TextEditor whose
    // EditorEx file gets a non-null result from takeIfBacked.
    val editors = FileEditorManager.getInstance(project).getAllEditors(virtualFile)
    return editors.asSequence()
        .filterIsInstance<TextEditor>()
        .map { it.editor }
        .filterIsInstance<EditorEx>()
        .mapNotNull { it.virtualFile }
        .mapNotNull(BackedNotebookVirtualFile::takeIfBacked)
        .firstOrNull()
        ?.virtualFile
}
