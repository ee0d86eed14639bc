// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi;

import com.intellij.lang.Language;
import com.intellij.psi.tree.IFileElementType;

/** The root node type of a Python file. */
public class PyFileElementType extends IFileElementType {
  public PyFileElementType(Language language) { super(language); }

  public String getExternalId() { return "python.FILE"; }
}
