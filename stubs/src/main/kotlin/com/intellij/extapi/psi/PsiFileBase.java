// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.extapi.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.lang.ASTNode;
import com.intellij.psi.*;

/**
 * A PSI file of one language of a file view provider, over the text of its file's document. When the language has a
 * `lang.parserDefinition`, its tree is parsed from that text, anew when the text changed.
 */
public abstract class PsiFileBase extends UserDataHolderBase implements PsiFile {
  private final FileViewProvider viewProvider;
  private final Language language;

  protected PsiFileBase(FileViewProvider viewProvider, Language language) {
    this.viewProvider = viewProvider;
    this.language = language;
  }

  @Override public FileViewProvider getViewProvider() { return viewProvider; }
  @Override public Language getLanguage() { return language; }
  @Override public VirtualFile getVirtualFile() { return viewProvider.getVirtualFile(); }
  @Override public String getName() { return getVirtualFile().getName(); }
  @Override public Project getProject() { return viewProvider.getManager().getProject(); }
  /**
   * Null in this stub; on the IntelliJ Platform a file's parent is the PsiDirectory that holds it.
   */
  @Override public PsiElement getParent() { return null; }
  private com.intellij.psi.impl.source.tree.CompositeElement tree;
  private String treeText;

  @Override
  public synchronized ASTNode getNode() {
    String text = getText();
    if (tree == null || !text.equals(treeText)) {
      com.intellij.lang.ParserDefinition definition = SingleRootFileViewProvider.Companion.getPARSER_DEFINITIONS().forLanguage(language);
      if (definition == null) return null;
      com.intellij.lang.impl.PsiBuilderImpl builder = new com.intellij.lang.impl.PsiBuilderImpl(definition, definition.createLexer(getProject()), text);
      tree = (com.intellij.psi.impl.source.tree.CompositeElement)definition.createParser(getProject()).parse(definition.getFileNodeType(), builder);
      tree.setPsi(this);
      treeText = text;
    }
    return tree;
  }

  @Override
  public PsiElement[] getChildren() {
    ASTNode node = getNode();
    if (node == null) return new PsiElement[0];
    return java.util.Arrays.stream(node.getChildren(null)).map(ASTNode::getPsi).toArray(PsiElement[]::new);
  }

  @Override
  public PsiElement findElementAt(int offset) {
    PsiElement element = this;
    while (true) {
      PsiElement next = null;
      for (PsiElement child : element.getChildren()) if (child.getTextRange().contains(offset)) { next = child; break; }
      if (next == null) return element == this ? null : element;
      element = next;
    }
  }
  @Override public PsiFile getContainingFile() { return this; }
  @Override public TextRange getTextRange() { return new TextRange(0, getText().length()); }
  @Override public int getTextOffset() { return 0; }
  @Override
  public String getText() {
    VirtualFile file = getVirtualFile();
    com.intellij.openapi.editor.Document document = com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getDocument(file);
    if (document != null) return document.getText();
    try { return new String(file.contentsToByteArray(), java.nio.charset.StandardCharsets.UTF_8); }
    catch (java.io.IOException e) { return ""; }
  }
  /**
   * Always true in this stub, unlike the platform, where a file becomes invalid once its virtual
   * file is deleted or its view provider is dropped.
   */
  @Override public boolean isValid() { return true; }
  @Override public PsiElement replace(PsiElement newElement) { throw new UnsupportedOperationException(); }
  @Override public void accept(PsiElementVisitor visitor) { visitor.visitFile(this); }
}
