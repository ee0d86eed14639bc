/*
 * Declares the element types the parser emits and the token types it consumes, and maps each
 * composite node back to its PSI class. The parser marks nodes with the composite types. Factory
 * later turns each such AST node into its Impl class. The two lists must stay in step.
 */
package org.jetbrains.plugins.notebooks.jupyter.psi;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.plugins.notebooks.jupyter.psi.impl.JupyterCellMagicImpl;
import org.jetbrains.plugins.notebooks.jupyter.psi.impl.JupyterCellMarkerImpl;
import org.jetbrains.plugins.notebooks.jupyter.psi.impl.JupyterNotebookImpl;
import org.jetbrains.plugins.notebooks.jupyter.psi.impl.JupyterPsiCellImpl;
import org.jetbrains.plugins.notebooks.jupyter.psi.impl.JupyterSourceImpl;
import org.jetbrains.plugins.notebooks.jupyter.psi.impl.JupyterStemPsiCellImpl;

public interface JupyterTypes {
  /**
   * Composite node types; each needs a matching branch in Factory.createElement.
   */
  IElementType CELL_MAGIC = new JupyterElementType("CELL_MAGIC");
  IElementType CELL_MARKER = new JupyterElementType("CELL_MARKER");
  IElementType NOTEBOOK = new JupyterElementType("NOTEBOOK");
  IElementType PSI_CELL = new JupyterElementType("PSI_CELL");
  IElementType SOURCE = new JupyterElementType("SOURCE");
  IElementType STEM_PSI_CELL = new JupyterElementType("STEM_PSI_CELL");

  /**
   * Token types produced by the lexer and consumed by the parser.
   */
  IElementType ANY = new JupyterTokenType("ANY");
  IElementType CODE_MARKER = new JupyterTokenType("CODE_MARKER");
  IElementType CODE_SOURCE = new JupyterTokenType("CODE_SOURCE");
  IElementType MAGIC = new JupyterTokenType("MAGIC");
  IElementType MARKDOWN_MARKER = new JupyterTokenType("MARKDOWN_MARKER");
  IElementType MARKDOWN_SOURCE = new JupyterTokenType("MARKDOWN_SOURCE");
  IElementType RAW_MARKER = new JupyterTokenType("RAW_MARKER");
  IElementType RAW_SOURCE = new JupyterTokenType("RAW_SOURCE");

  /**
   * Creates the PSI wrapper for an AST node from the composite element type the parser gave that
   * node.
   */
  class Factory {
    public static PsiElement createElement(ASTNode node) {
      IElementType type = node.getElementType();
      // Compares by identity, which works because each type is a single shared constant.
      if (type == CELL_MAGIC) {
        return new JupyterCellMagicImpl(node);
      }
      else if (type == CELL_MARKER) {
        return new JupyterCellMarkerImpl(node);
      }
      else if (type == NOTEBOOK) {
        return new JupyterNotebookImpl(node);
      }
      else if (type == PSI_CELL) {
        return new JupyterPsiCellImpl(node);
      }
      else if (type == SOURCE) {
        return new JupyterSourceImpl(node);
      }
      else if (type == STEM_PSI_CELL) {
        return new JupyterStemPsiCellImpl(node);
      }
      // Token types and any unlisted type end here, so createElement must only be called for nodes
      // of the six composite types.
      throw new AssertionError("Unknown element type: " + type);
    }
  }
}
