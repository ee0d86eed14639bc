// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang;

import org.jetbrains.annotations.Nullable;

/** How a language comments out code. */
public interface Commenter {
  @Nullable String getLineCommentPrefix();

  @Nullable String getBlockCommentPrefix();

  @Nullable String getBlockCommentSuffix();

  default @Nullable String getCommentedBlockCommentPrefix() { return null; }

  default @Nullable String getCommentedBlockCommentSuffix() { return null; }
}
