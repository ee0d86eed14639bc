/*
 * Makes editors read-only when a file inside the learning module's directory is opened in a
 * project named exactly "workspace" while no lesson is running. On each open event it resolves the
 * learning module path for the current language, finds the project module whose guessed directory
 * has that NIO path, and checks whether the opened file lies under it.
 */
package com.intellij.jupyter.python.ift

import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.FileEditorManagerListener
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.vfs.VfsUtilCore
import com.intellij.openapi.vfs.VirtualFile
import training.lang.LangManager
import training.learn.lesson.LessonManager

internal class LearningModuleFileListener(project: Project) : FileEditorManagerListener {
  private val isWorkspaceProject = project.name == "workspace"

  override fun fileOpened(source: FileEditorManager, file: VirtualFile) {
    if (!isWorkspaceProject) return
    if (LessonManager.getInstance().lessonIsRunning()) return

    val primaryLanguage = LangManager.getInstance().langSupport ?: return
    val pathOfLearningModule = getLearningModulePath(primaryLanguage)
    val project = source.project
    val dirOfLearningModuleAsRO = ModuleManager.getInstance(project).modules
      .mapNotNull { module ->
        val dir = ProjectUtil.guessModuleDir(module) ?: return@mapNotNull null
        val nioPath = dir.fileSystem.getNioPath(dir)
        if (nioPath != pathOfLearningModule) return@mapNotNull null
        dir
      }.singleOrNull() ?: return
    // The check is not strict, so the directory itself also counts.
    val fileIsInLearningModule = VfsUtilCore.isAncestor(dirOfLearningModuleAsRO, file, false)
    if (fileIsInLearningModule) {
      source.getAllEditors(file).forEach { setEditorWithLearningFileAsRO(it) }
    }
  }
}
