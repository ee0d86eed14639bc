// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.project;

/** Marks what works while indexes are being built. */
public interface DumbAware {
}
