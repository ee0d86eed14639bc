// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations;

import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import org.jdom.Element;

/** Something the user runs, as a run configuration says: its settings, their editor and their check. */
public interface RunConfiguration extends RunProfile {
  default void setName(String name) {}

  /**
   * Null here; the IDE's interface leaves it abstract.
   */
  default Project getProject() {
    return null;
  }

  default ConfigurationFactory getFactory() {
    return null;
  }

  default SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
    return null;
  }

  default void checkConfiguration() throws RuntimeConfigurationException {}

  default void readExternal(Element element) {}

  default void writeExternal(Element element) {}
}
