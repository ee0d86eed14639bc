// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** A group that holds its actions in a list. */
public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> actions = new ArrayList<>();

  public DefaultActionGroup() {}

  public DefaultActionGroup(AnAction... actions) { addAll(actions); }

  public DefaultActionGroup(List<? extends AnAction> actions) { addAll(actions); }

  public DefaultActionGroup(String name, boolean popup) { super(name, popup); }

  /**
   * Unlike the platform's group, which throws when a group is added to itself, this stub appends
   * any action without a check.
   */
  public final void add(AnAction action) { actions.add(action); }

  public final void addAll(Collection<? extends AnAction> actions) { this.actions.addAll(actions); }

  public final void addAll(AnAction... actions) { this.actions.addAll(Arrays.asList(actions)); }

  public final void addSeparator() { add(Separator.getInstance()); }

  public final void removeAll() { actions.clear(); }

  public int getChildrenCount() { return actions.size(); }

  @Override
  public AnAction[] getChildren(AnActionEvent e) { return actions.toArray(new AnAction[0]); }
}
