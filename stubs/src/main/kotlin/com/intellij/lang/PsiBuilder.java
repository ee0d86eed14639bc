// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang;

import com.intellij.psi.tree.IElementType;

/** Builds a syntax tree from tokens. */
public interface PsiBuilder extends SyntaxTreeBuilder {
  IElementType getTokenType();

  void advanceLexer();

  boolean eof();

  int getCurrentOffset();

  Marker mark();

  ASTNode getTreeBuilt();

  interface Marker {
    void done(IElementType type);

    void drop();

    void rollbackTo();
  }
}
