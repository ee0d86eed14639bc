// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem;

import java.util.List;

/** Orders the actions that share a shortcut: those it returns come first. */
public interface ActionPromoter {
  default List<AnAction> promote(List<? extends AnAction> actions, DataContext context) { return null; }

  default List<AnAction> suppress(List<? extends AnAction> actions, DataContext context) { return null; }
}
