// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem;

/** A group of actions: a menu, a popup or a toolbar's part. */
public abstract class ActionGroup extends AnAction {
  public ActionGroup() {}

  private boolean myPopup;

  public ActionGroup(String text, boolean popup) {
    super(text);
    myPopup = popup;
  }

  /** Whether the group shows as a submenu or a dropdown of its own. */
  public boolean isPopup() { return myPopup; }

  public void setPopup(boolean popup) { myPopup = popup; }

  public abstract AnAction[] getChildren(AnActionEvent e);

  @Override
  public void actionPerformed(AnActionEvent e) {}
}
