/*
 * Shows the Jupyter install prompt, with the given message in bold, as one lesson task step.
 */
package com.intellij.jupyter.python.ift.lesson.essensial

import com.intellij.jupyter.python.ift.DsLessonsBundle
import com.intellij.openapi.wm.ex.StatusBarEx
import com.intellij.openapi.wm.ex.WindowManagerEx
import training.dsl.TaskContext

class JupyterOnboardingTourLessonInstallJupyterTasksClosure2(private val installMessage: String) : (TaskContext) -> Unit {
    override fun invoke(task: TaskContext) = with(task) {
        text(DsLessonsBundle.message("jupyter.onboarding.install.jupyter", strong(installMessage)))
        // Completes once any background process in the project frame's status bar has a title
        // containing Install; a missing frame or status bar counts as false.
        stateCheck {
            val frame = WindowManagerEx.getInstanceEx().findFrameFor(project)
            (frame?.statusBar as? StatusBarEx)?.backgroundProcesses?.any { it.first.title.contains("Install") } == true
        }
        rehighlightPreviousUi = true
    }
}
