// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem;

public interface DataContextWrapper extends DataContext {
  DataContext getParent();
}
