// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.console

/** Shows what the Python console's commands give beyond text (extension point Pythonid.pyConsoleOutputCustomizer). */
interface PyConsoleOutputCustomizer {
  /** [data]: the mime bundle of one output (such as text/plain, image/png) with its execution_count. */
  fun showRichOutput(consoleView: PythonConsoleView, data: Map<String, String>)

  fun isInlineOutputSupported(): Boolean
}
