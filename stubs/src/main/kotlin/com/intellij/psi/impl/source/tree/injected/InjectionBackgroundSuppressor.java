// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi.impl.source.tree.injected;

/** Marks a host whose injected text gets no background. */
public interface InjectionBackgroundSuppressor {
}
