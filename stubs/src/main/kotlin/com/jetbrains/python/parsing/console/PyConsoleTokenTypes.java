// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.parsing.console;

import com.intellij.psi.tree.IElementType;

/** Tokens of the Python console. */
public interface PyConsoleTokenTypes {
  IElementType MAGIC_COMMAND_LINE = new IElementType("MAGIC_COMMAND_LINE");
}
