// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.editorActions.moveUpDown;

/** Lines from [startLine] to [endLine] (exclusive). */
public class LineRange {
  public final int startLine;
  public final int endLine;

  public LineRange(int startLine, int endLine) {
    this.startLine = startLine;
    this.endLine = endLine;
  }

  @Override
  public String toString() { return "LineRange(" + startLine + ", " + endLine + ")"; }
}
