// Stand-in for the host IDE's API: holds only what this project calls.
package training.dsl

/** How a task's highlight looks. */
class HighlightTriggerParametersContext {
  var usePulsation: Boolean = false
}
