// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.progress.util;

import com.intellij.openapi.progress.ProgressIndicator;

/** Progress kept in fields; the start prints nothing of it. */
public class ProgressIndicatorBase implements ProgressIndicator {
  private boolean myIndeterminate = true;
  private String myText2;
  private double myFraction;

  @Override public boolean isIndeterminate() { return myIndeterminate; }
  @Override public void setIndeterminate(boolean indeterminate) { myIndeterminate = indeterminate; }
  @Override public String getText2() { return myText2; }
  @Override public void setText2(String text) { myText2 = text; }
  @Override public double getFraction() { return myFraction; }
  @Override public void setFraction(double fraction) { myFraction = fraction; }
}
