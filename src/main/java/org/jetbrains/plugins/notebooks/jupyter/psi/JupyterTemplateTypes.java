/*
 * Extra element types used for template-language handling of notebook text: a newline token, an
 * outer-language element type, and two template data types.
 */
package org.jetbrains.plugins.notebooks.jupyter.psi;

import com.intellij.psi.templateLanguages.TemplateDataElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.OuterLanguageElementType;

import org.jetbrains.plugins.notebooks.jupyter.JupyterLanguage;

public interface JupyterTemplateTypes {
  IElementType NEWLINE = new JupyterTokenType("NEWLINE");
  /**
   * Outer-language element type tied to JupyterLanguage, so its fragments belong to the Jupyter
   * host language. Its toString prints the base string with a "JupyterTokenType." prefix.
   */
  IElementType OUTER = new OuterLanguageElementType("OUTER", JupyterLanguage.INSTANCE) {
    @Override
    public String toString() {
      return "JupyterTokenType." + super.toString();
    }
  };

  /**
   * One shared instance each for code and markdown, held for as long as this interface is loaded.
   */
  TemplateDataElementType CODE_TEMPLATE = new JupyterCodeTemplate();

  TemplateDataElementType MARKDOWN_TEMPLATE = new JupyterMarkdownTemplate();
}
