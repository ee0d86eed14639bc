// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.UserDataHolderBase;
import javax.swing.JComponent;

/** A tab of a tool window. */
public class Content extends UserDataHolderBase implements Disposable {
  private JComponent component;
  private final String displayName;
  private final boolean lockable;
  private boolean closeable = true;
  private boolean shouldDisposeContent;

  public Content(JComponent component, String displayName, boolean isLockable) {
    this.component = component;
    this.displayName = displayName;
    this.lockable = isLockable;
  }

  public Content(JComponent component, String displayName) {
    this(component, displayName, false);
  }

  public JComponent getComponent() { return component; }

  public void setComponent(JComponent component) { this.component = component; }

  public String getDisplayName() { return displayName; }

  public boolean isLockable() { return lockable; }

  public boolean isCloseable() { return closeable; }

  public void setCloseable(boolean closeable) { this.closeable = closeable; }

  public boolean isShouldDisposeContent() { return shouldDisposeContent; }

  public void setShouldDisposeContent(boolean value) { shouldDisposeContent = value; }

  @Override
  public void dispose() {}
}
