// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python;

import com.intellij.psi.tree.IElementType;

/** Tokens of Python. */
public interface PyTokenTypes {
  IElementType STATEMENT_BREAK = new IElementType("STATEMENT_BREAK");
}
