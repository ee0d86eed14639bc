// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.lookup;

import com.intellij.codeInsight.completion.InsertionContext;

/** An item of the completion popup. */
public abstract class LookupElement {
  public abstract String getLookupString();

  public void renderElement(LookupElementPresentation presentation) {
    presentation.setItemText(getLookupString());
  }

  public void handleInsert(InsertionContext context) {}

  @Override
  public String toString() {
    return getLookupString();
  }
}
