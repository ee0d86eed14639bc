// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configuration

import javax.swing.JTextField

/** A field of environment variables, shown as NAME=VALUE pairs separated by semicolons. */
class EnvironmentVariablesTextFieldWithBrowseButton : JTextField() {
  var envs: Map<String, String>
    get() = text.split(';').filter { it.contains('=') }.associate { it.substringBefore('=') to it.substringAfter('=') }
    set(value) {
      text = value.entries.joinToString(";") { "${it.key}=${it.value}" }
    }
}
