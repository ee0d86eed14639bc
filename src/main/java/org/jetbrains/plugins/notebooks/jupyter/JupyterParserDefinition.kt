/*
 * Plugs the Jupyter language into the platform's parsing. The template lexer splits text into
 * tokens, and the parser builds a tree whose root has the FILE type. Nodes become PSI elements
 * through the JupyterTypes factory, and the root becomes a JupyterFile.
 */
package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.lang.ASTNode
import com.intellij.lang.ParserDefinition
import com.intellij.openapi.project.Project
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.tree.IFileElementType
import com.intellij.psi.tree.TokenSet
import org.jetbrains.plugins.notebooks.jupyter.lexer.JupyterTemplateLexer
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterFile
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterParser
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterTypes

class JupyterParserDefinition : ParserDefinition {
  override fun createLexer(project: Project?): JupyterTemplateLexer {
    return JupyterTemplateLexer()
  }

  override fun createParser(project: Project?): JupyterParser {
    return JupyterParser()
  }

  override fun getFileNodeType(): IFileElementType {
    return FILE
  }

  /**
   * No token type is reported as a comment or as a string literal, since both sets are empty.
   */
  override fun getCommentTokens(): TokenSet {
    return TokenSet.EMPTY
  }

  override fun getStringLiteralElements(): TokenSet {
    return TokenSet.EMPTY
  }

  override fun createElement(node: ASTNode?): PsiElement {
    return JupyterTypes.Factory.createElement(node)
  }

  override fun createFile(viewProvider: FileViewProvider): PsiFile {
    return JupyterFile(viewProvider)
  }

  /**
   * Reports that a space may stand between any pair of tokens, whatever their types.
   */
  override fun spaceExistenceTypeBetweenTokens(left: ASTNode?, right: ASTNode?): ParserDefinition.SpaceRequirements {
    return ParserDefinition.SpaceRequirements.MAY
  }

  companion object {
    /**
     * A single root element type bound to JupyterLanguage, returned by getFileNodeType for every
     * Jupyter file.
     */
    val FILE = IFileElementType(JupyterLanguage)
  }
}
