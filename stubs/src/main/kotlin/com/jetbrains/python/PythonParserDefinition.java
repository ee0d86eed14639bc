// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python;

import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.jetbrains.python.parsing.console.PythonConsoleLexer;
import com.jetbrains.python.parsing.PyParser;
import com.jetbrains.python.psi.PyFileElementType;

/** The parser definition of Python: the stand-in's trees are the tokens of its console lexer under the file, lines of code as statements. */
public class PythonParserDefinition implements ParserDefinition {
  private static final IFileElementType FILE = new PyFileElementType(PythonLanguage.INSTANCE);

  @Override public Lexer createLexer(Project project) { return new PythonConsoleLexer(); }
  @Override public PsiParser createParser(Project project) { return new PyParser(); }
  @Override public IFileElementType getFileNodeType() { return FILE; }
  /**
   * Empty in this stub; the Python plug-in's definition lists its comment and string tokens.
   */
  @Override public TokenSet getCommentTokens() { return TokenSet.EMPTY; }
  @Override public TokenSet getStringLiteralElements() { return TokenSet.EMPTY; }
  @Override public PsiElement createElement(ASTNode node) {
    if (node.getElementType() == PyParser.STATEMENT) return com.jetbrains.python.psi.impl.PyElementImpl.statement(node);
    throw new UnsupportedOperationException("no composite Python elements: " + node);
  }
  @Override public PsiFile createFile(FileViewProvider viewProvider) { return new com.jetbrains.python.psi.PyFile(viewProvider, getFileNodeType().getLanguage()); }
}
