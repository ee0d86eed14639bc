/*
 * Single language object registered under the id "HAML".
 */
package org.jetbrains.plugins.haml;

import com.intellij.lang.Language;

/**
 * The HAML markup language.
 */
public final class HAMLLanguage extends Language {
  public static final HAMLLanguage INSTANCE = new HAMLLanguage();

  /**
   * Private, so INSTANCE is the only one.
   */
  private HAMLLanguage() {
    super("HAML");
  }
}
