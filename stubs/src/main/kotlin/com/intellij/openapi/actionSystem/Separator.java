// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem;

/** The line between actions of a group. */
public final class Separator extends AnAction {
  private static final Separator INSTANCE = new Separator(null);

  private Separator(String text) { super(text); }

  public static Separator getInstance() { return INSTANCE; }

  public static Separator create() { return INSTANCE; }

  public static Separator create(String text) { return new Separator(text); }

  @Override
  public void actionPerformed(AnActionEvent e) {}

  @Override
  public String toString() { return "-"; }
}
