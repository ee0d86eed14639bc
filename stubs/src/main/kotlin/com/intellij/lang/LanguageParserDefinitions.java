// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SingleRootFileViewProvider;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

/** The parser definitions of languages (lang.parserDefinition; a dialect has its base language's). */
public final class LanguageParserDefinitions {
  public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();

  public ParserDefinition forLanguage(Language language) {
    ParserDefinition definition = SingleRootFileViewProvider.Companion.getPARSER_DEFINITIONS().forLanguage(language);
    return definition == null && language == PlainTextLanguage.INSTANCE ? PLAIN_TEXT : definition;
  }

  /** Plain text, which the host itself defines: a file without a tree. */
  private static final ParserDefinition PLAIN_TEXT = new ParserDefinition() {
    // Asking for plain text's lexer throws here, whereas the platform's plain-text definition
    // gives an empty lexer.
    @Override public Lexer createLexer(Project project) { throw new UnsupportedOperationException("plain text has no lexer here"); }
    @Override public PsiParser createParser(Project project) { throw new UnsupportedOperationException("plain text has no parser here"); }
    @Override public IFileElementType getFileNodeType() { return FILE; }
    @Override public TokenSet getCommentTokens() { return TokenSet.EMPTY; }
    @Override public TokenSet getStringLiteralElements() { return TokenSet.EMPTY; }
    @Override public PsiElement createElement(ASTNode node) { throw new UnsupportedOperationException(); }
    // The file is a bare PsiFileImpl here, not the platform's plain-text PSI file.
    @Override public PsiFile createFile(FileViewProvider viewProvider) {
      return new PsiFileImpl(viewProvider.getManager().getProject(), viewProvider.getVirtualFile());
    }
  };

  private static final IFileElementType FILE = new IFileElementType(PlainTextLanguage.INSTANCE);
}
