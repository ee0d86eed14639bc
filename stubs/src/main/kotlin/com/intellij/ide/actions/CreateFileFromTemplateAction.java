// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.actions;

import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import javax.swing.Icon;
import java.util.Map;
import java.util.function.Supplier;

/** A "new file from template" action: asks for a name and a kind in its dialog, then creates the file. */
public abstract class CreateFileFromTemplateAction extends AnAction {
  public CreateFileFromTemplateAction(Supplier<String> text, Supplier<String> description, Icon icon) {
    super(text, description, icon);
  }

  /** The stand-in shows no dialog, so no file is created. */
  @Override
  public void actionPerformed(com.intellij.openapi.actionSystem.AnActionEvent e) {
  }

  protected abstract void buildDialog(Project project, PsiDirectory directory, CreateFileFromTemplateDialog.Builder builder);

  protected abstract String getActionName(PsiDirectory directory, String newName, String templateName);

  protected PsiFile createFileFromTemplate(String name, FileTemplate template, PsiDirectory dir) {
    return createFileFromTemplateWithProperties(name, template, dir, getDefaultTemplateProperty(), Map.of(), null);
  }

  protected String getDefaultTemplateProperty() {
    return null;
  }

  /** The stand-in has no PSI directories to create files in: no file is made. */
  public static PsiFile createFileFromTemplateWithProperties(String name, FileTemplate template, PsiDirectory dir,
                                                             String defaultTemplateProperty, Map<String, String> properties,
                                                             Logger log) {
    return null;
  }
}
