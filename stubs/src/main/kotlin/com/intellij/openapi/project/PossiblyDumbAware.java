// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.project;

/** What may work while indexes are built: the DumbAware ones. */
public interface PossiblyDumbAware {
  default boolean isDumbAware() { return this instanceof DumbAware; }
}
