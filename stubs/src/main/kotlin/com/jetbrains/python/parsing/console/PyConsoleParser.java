// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.parsing.console;

import com.intellij.psi.tree.IElementType;

/** The Python console's parser: IPython's special symbols start commands. */
public class PyConsoleParser {
  /**
   * The host accepts several tokens.
   */
  public static boolean isIPythonSpecialSymbol(IElementType tokenType) {
    return tokenType == PyConsoleTokenTypes.MAGIC_COMMAND_LINE;
  }
}
