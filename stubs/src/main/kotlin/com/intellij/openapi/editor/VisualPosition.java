// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor;

/** A line and a column as shown on screen, from 0; the stand-in editor folds and wraps nothing, so they equal the logical ones. */
public class VisualPosition {
  public final int line;
  public final int column;

  public VisualPosition(int line, int column) {
    this.line = line;
    this.column = column;
  }

  public int getLine() { return line; }

  public int getColumn() { return column; }

  @Override public boolean equals(Object o) { return o instanceof VisualPosition p && p.line == line && p.column == column; }
  @Override public int hashCode() { return line * 31 + column; }
  @Override public String toString() { return "VisualPosition: (" + line + ", " + column + ")"; }
}
