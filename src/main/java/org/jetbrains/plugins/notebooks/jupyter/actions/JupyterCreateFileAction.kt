/*
 * Adds a create-file action for new Jupyter notebooks and fills the notebook template with
 * kernel-spec values chosen for the target directory. The dialog offers a single kind backed by
 * the "Jupyter Notebook" template. When the user confirms, createFileFromTemplate builds a map of
 * three kernel variables and passes it with the template to the base class helper.
 * createTemplateValues is internal in the companion, so other code in the module can reuse the
 * same values without an action instance.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.ide.actions.CreateFileFromTemplateAction
import com.intellij.ide.actions.CreateFileFromTemplateDialog
import com.intellij.ide.fileTemplates.FileTemplate
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle.message
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle.messagePointer
import org.jetbrains.plugins.notebooks.jupyter.JupyterFileType
import org.jetbrains.plugins.notebooks.jupyter.editor.actions.JupyterActionPresentationModifier

internal class JupyterCreateFileAction :
  CreateFileFromTemplateAction(messagePointer("Jupyter.action.create.notebook.text"),
                               messagePointer("Jupyter.action.create.notebook.description"),
                               JupyterFileType.icon), DumbAware {
  /**
   * The third addKind argument is the template name the kind maps to, so it has to match a
   * registered file template name.
   */
  override fun buildDialog(project: Project, directory: PsiDirectory, builder: CreateFileFromTemplateDialog.Builder) {
    builder
      .setTitle(message("Jupyter.action.create.notebook.dialog.title"))
      .addKind(message("Jupyter.action.create.notebook.dialog.kind"), JupyterFileType.icon, "Jupyter Notebook")
  }

  override fun getActionName(directory: PsiDirectory, newName: String, templateName: String) =
    message("Jupyter.action.create.notebook.name", templateName)

  /**
   * The kernel values are computed on each call from dir, so notebooks created in different
   * modules can get different kernels.
   */
  public override fun createFileFromTemplate(name: String, template: FileTemplate, dir: PsiDirectory): PsiFile? {
    val templateValues = createTemplateValues(dir)

    return createFileFromTemplateWithProperties(name, template, dir, defaultTemplateProperty, templateValues, LOG)
  }

  /**
   * super.update runs first so the base class settles availability, and modifyPresentation then
   * adjusts that result.
   */
  override fun update(e: AnActionEvent) {
    super.update(e)
    JupyterActionPresentationModifier.modifyPresentation(this, e)
  }

  companion object {
    private val LOG = logger<JupyterCreateFileAction>()

    /**
     * These names must match the placeholders used in the notebook template text, or the values
     * are not substituted.
     */
    private const val VAR_KERNEL_SPEC_DISPLAY_NAME = "KERNEL_SPEC_DISPLAY_NAME"

    private const val VAR_KERNEL_SPEC_LANGUAGE = "KERNEL_SPEC_LANGUAGE"

    private const val VAR_KERNEL_SPEC_NAME = "KERNEL_SPEC_NAME"

    /**
     * With a null dir or a directory outside any module, the Python 3 spec is used. When a module
     * is found, getMostSuitableKernelSpec(module) is used, falling back to Python 3 only if it
     * returns null.
     */
    internal fun createTemplateValues(dir: PsiDirectory?): Map<String, String> {
      // Prefer the kernel spec suited to the directory's module, falling back to Python 3
      val kernelSpec =
        dir?.let {
          ModuleUtilCore.findModuleForFile(it.virtualFile, it.project)?.let { getMostSuitableKernelSpec(it) } ?: getPython3KernelSpec()
        } ?: getPython3KernelSpec()

      // All three keys are always present, and each is read from the same chosen spec.
      return mapOf(VAR_KERNEL_SPEC_DISPLAY_NAME to kernelSpec.displayName,
                   VAR_KERNEL_SPEC_LANGUAGE to kernelSpec.language,
                   VAR_KERNEL_SPEC_NAME to kernelSpec.name)
    }
  }
}
