// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.refactoring.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import javax.swing.Action;
import javax.swing.JComponent;

/** The dialog of a refactoring: its action runs when the user presses its button. */
public abstract class RefactoringDialog extends DialogWrapper {
  protected final Project myProject;

  protected RefactoringDialog(Project project, boolean canBeParent) {
    super(project, canBeParent);
    myProject = project;
  }

  protected abstract void doAction();

  protected boolean areButtonsValid() { return true; }

  protected void validateButtons() {}

  protected void createDefaultActions() {}

  protected boolean hasHelpAction() { return true; }

  public JComponent getPreferredFocusedComponent() { return null; }

  @Override
  protected void init() {
    createDefaultActions();
    super.init();
  }

  @Override
  protected Action[] createActions() { return new Action[]{getOkAction(), getCancelAction()}; }
}
