// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import javax.swing.JButton;
import javax.swing.JComponent;

/** A toolbar combo box: a button whose popup lists the actions of a group. */
public abstract class ComboBoxAction extends AnAction {
  protected ComboBoxAction() {}

  protected abstract DefaultActionGroup createPopupActionGroup(JComponent button, DataContext dataContext);

  public JComponent createCustomComponent(Presentation presentation, String place) {
    return new ComboBoxButton(this, presentation);
  }

  @Override
  public void actionPerformed(AnActionEvent e) {}

  /** The button: shows the presentation's text and an arrow. */
  public static class ComboBoxButton extends JButton {
    public ComboBoxButton(ComboBoxAction action, Presentation presentation) {
      // The action is ignored, so clicking the button opens no popup, unlike in the host.
      super(presentation.getText());
    }

    protected boolean isArrowVisible(Presentation presentation) { return true; }
  }
}
