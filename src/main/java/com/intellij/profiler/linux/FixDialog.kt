/*
 * Shows the kernel-variable validation result with fix actions: a default action changes the
 * variables until restart, offers a permanent change through a sysctl.d file as its option, and
 * sits beside cancel. onError shows a message in the dialog, while onSuccess clears it and closes
 * the dialog.
 */
package com.intellij.profiler.linux

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.OptionAction
import com.intellij.profiler.profilerMessage
import java.awt.event.ActionEvent
import javax.swing.AbstractAction
import javax.swing.Action

internal class FixDialog(
    validationResult: Map<KernelVariable, VariableValidationResult>,
    internal val fixer: KernelVariablesFixer,
    project: Project
) : InfoDialog(validationResult, project, false) {
    override fun createActions(): Array<Action> {
        // The file is named from the profiler name in lower case, e.g. a name "Foo" gives
        // /etc/sysctl.d/99-foo.conf, and the name is also shown in the permanent action's label.
        val permanentFileName = "/etc/sysctl.d/99-${getProfilerName().lowercase()}.conf"
        val changePermanently = FixDialogCreateActionsChangePermanentlyClosure(this, permanentFileName, profilerMessage("profiler.kernel.vars.changePerm", permanentFileName))
        return arrayOf(object : AbstractAction(profilerMessage("profiler.kernel.vars.changeUntilRestart")), OptionAction {
            init {
                // Until-restart is the default action, and the permanent change is reachable only
                // as its option.
                putValue(DEFAULT_ACTION, true)
            }

            override fun actionPerformed(e: ActionEvent?) {
                // The fixer gets the whole validation map, two callbacks holding this dialog, the
                // shared LOG and the project.
                fixer.changeVarsUntilRestart(
                    validationResult,
                    FixDialogCreateActionsChangeUntilRestartActionPerformedClosure1x1(this@FixDialog),
                    FixDialogCreateActionsChangeUntilRestartActionPerformedClosure1x2(this@FixDialog),
                    LOG,
                    project
                )
            }

            override fun getOptions() = arrayOf(changePermanently)
        }, cancelAction)
    }

    internal fun onError(msg: String) {
        setErrorText(msg)
    }

    internal fun onSuccess() {
        setErrorText(null)
        // invokeLater defers the close to the event thread, after the current call returns.
        ApplicationManager.getApplication().invokeLater { close(0) }
    }
}
