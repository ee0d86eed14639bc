// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi;

/** Maps the text of an injection host to the injected text; the simple one keeps it as it is. */
public abstract class LiteralTextEscaper<T extends PsiLanguageInjectionHost> {
  protected final T myHost;

  protected LiteralTextEscaper(T host) {
    myHost = host;
  }

  public static <T extends PsiLanguageInjectionHost> LiteralTextEscaper<T> createSimple(T element) {
    return new LiteralTextEscaper<>(element) {};
  }
}
