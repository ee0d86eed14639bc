/*
 * Detaches the lesson's learning module from the project when invoked as a no-argument function.
 * The single module is passed to detachModules as a one-element array.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.ui.configuration.actions.ModuleDeleteProvider

internal class JupyterOnboardingTourLessonDetachLearningModuleClosure(
  private val project: Project,
  private val learningModule: Module,
) : () -> Unit {
  override fun invoke() {
    ModuleDeleteProvider.detachModules(project, arrayOf(learningModule))
  }
}
