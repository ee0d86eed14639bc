// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.parsing.console;

/** What the Python console's parser knows of its console. */
public class PythonConsoleData {
  private boolean iPythonEnabled;

  public boolean isIPythonEnabled() { return iPythonEnabled; }

  public void setIPythonEnabled(boolean enabled) { iPythonEnabled = enabled; }
}
