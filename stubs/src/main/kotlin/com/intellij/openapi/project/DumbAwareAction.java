// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.project;

import com.intellij.openapi.actionSystem.AnAction;

import javax.swing.Icon;
import java.util.function.Supplier;

public abstract class DumbAwareAction extends AnAction implements DumbAware {
  protected DumbAwareAction() {}

  protected DumbAwareAction(String text) { super(text); }

  protected DumbAwareAction(Supplier<String> text) { super(text); }

  protected DumbAwareAction(String text, String description, Icon icon) { super(text, description, icon); }
}
