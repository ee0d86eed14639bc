// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import javax.swing.JComponent;

/** A tab of a tool window; when it is disposed, it disposes its component if asked to. */
public class Content extends UserDataHolderBase implements Disposable {
  private JComponent myComponent;
  private final String myDisplayName;
  private final boolean myLockable;
  private boolean myShouldDisposeContent;
  private boolean myCloseable = true;

  public Content(JComponent component, String displayName, boolean isLockable) {
    myComponent = component;
    myDisplayName = displayName;
    myLockable = isLockable;
  }

  public Content(JComponent component, String displayName) {
    this(component, displayName, false);
  }

  public JComponent getComponent() {
    return myComponent;
  }

  /**
   * This stub only stores the new component; the IDE's content also tells its property listeners
   * that the component changed.
   */
  public void setComponent(JComponent component) {
    myComponent = component;
  }

  public String getDisplayName() {
    return myDisplayName;
  }

  public boolean isLockable() {
    return myLockable;
  }

  public boolean isCloseable() {
    return myCloseable;
  }

  public void setCloseable(boolean closeable) {
    myCloseable = closeable;
  }

  public boolean isShouldDisposeContent() {
    return myShouldDisposeContent;
  }

  public void setShouldDisposeContent(boolean value) {
    myShouldDisposeContent = value;
  }

  @Override
  public void dispose() {
    if (myShouldDisposeContent && myComponent instanceof Disposable) Disposer.dispose((Disposable)myComponent);
  }
}
