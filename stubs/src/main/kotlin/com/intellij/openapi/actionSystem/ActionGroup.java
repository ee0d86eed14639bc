// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem;

/** A group of actions: a menu, a popup or a toolbar's part. */
public abstract class ActionGroup extends AnAction {
  public ActionGroup() {}

  public ActionGroup(String text, boolean popup) { super(text); }

  public abstract AnAction[] getChildren(AnActionEvent e);

  @Override
  public void actionPerformed(AnActionEvent e) {}
}
