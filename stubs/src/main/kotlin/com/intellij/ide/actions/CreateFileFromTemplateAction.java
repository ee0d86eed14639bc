// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.actions;

import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.IncorrectOperationException;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

/** A "new file from template" action: asks for a name and a kind in its dialog, then creates the file in the folder of the context. */
public abstract class CreateFileFromTemplateAction extends AnAction {
  public CreateFileFromTemplateAction(Supplier<String> text, Supplier<String> description, Icon icon) {
    super(text, description, icon);
  }

  /** The folder is the context's file (its folder, for a file), else the project's folder. */
  @Override
  public void actionPerformed(AnActionEvent e) {
    Project project = e.getProject();
    if (project == null) return;
    // This stub takes the folder from the context's virtual file, or else from the project's base
    // path; the platform's action takes it from the IDE view in the context.
    VirtualFile file = e.getData(CommonDataKeys.VIRTUAL_FILE);
    if (file != null && !file.isDirectory()) file = file.getParent();
    if (file == null || !file.isInLocalFileSystem()) file = LocalFileSystem.getInstance().findFileByPath(project.getBasePath());
    PsiDirectory directory = PsiManager.getInstance(project).findDirectory(file);
    if (directory == null) return;
    List<String[]> kinds = new ArrayList<>();
    String[] title = {""};
    buildDialog(project, directory, new CreateFileFromTemplateDialog.Builder() {
      @Override
      public CreateFileFromTemplateDialog.Builder setTitle(String t) { title[0] = t; return this; }

      @Override
      public CreateFileFromTemplateDialog.Builder addKind(String kind, Icon icon, String templateName) { kinds.add(new String[]{kind, templateName}); return this; }
    });
    JTextField name = new JTextField();
    DialogWrapper dialog = new DialogWrapper(project, true) {
      @Override
      protected JComponent createCenterPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        JLabel label = new JLabel("Name:");
        label.setLabelFor(name);
        panel.add(label);
        panel.add(name);
        for (String[] kind : kinds) panel.add(new JLabel("Kind: " + kind[0]));
        return panel;
      }
    };
    dialog.setTitle(title[0]);
    if (!dialog.showAndGet() || name.getText().isEmpty() || kinds.isEmpty()) return;
    // Always the first kind the builder added, because this stub's dialog only lists the kinds,
    // while the platform's dialog lets the user choose one.
    FileTemplate template = FileTemplateManager.getInstance(project).getInternalTemplate(kinds.get(0)[1]);
    PsiFile created = createFileFromTemplate(name.getText(), template, directory);
    // This stub prints the path, while the platform's action opens the new file in an editor.
    if (created != null) System.out.println("Created " + created.getVirtualFile().getPath());
  }

  protected abstract void buildDialog(Project project, PsiDirectory directory, CreateFileFromTemplateDialog.Builder builder);

  protected abstract String getActionName(PsiDirectory directory, String newName, String templateName);

  protected PsiFile createFileFromTemplate(String name, FileTemplate template, PsiDirectory dir) {
    return createFileFromTemplateWithProperties(name, template, dir, getDefaultTemplateProperty(), Map.of(), null);
  }

  protected String getDefaultTemplateProperty() {
    return null;
  }

  /**
   * Writes the template, its variables filled from the properties, to NAME plus the template's extension in the folder.
   * When that cannot be done (the file exists), an error dialog tells why and nothing is created.
   */
  public static PsiFile createFileFromTemplateWithProperties(String name, FileTemplate template, PsiDirectory dir,
                                                             String defaultTemplateProperty, Map<String, String> properties,
                                                             Logger log) {
    Properties props = new Properties();
    props.putAll(properties);
    props.setProperty("NAME", name);
    String extension = template.getExtension();
    String fileName = extension.isEmpty() || name.endsWith("." + extension) ? name : name + "." + extension;
    PsiElement element;
    try {
      element = FileTemplateUtil.createFromTemplate(template, fileName, props, dir);
    }
    catch (IncorrectOperationException e) {
      Messages.showErrorDialog(dir.getProject(), e.getMessage(), "Cannot Create File");
      return null;
    }
    return element instanceof PsiFile ? (PsiFile)element : null;
  }
}
