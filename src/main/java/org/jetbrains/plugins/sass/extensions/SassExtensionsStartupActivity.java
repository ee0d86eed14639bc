/*
 * Ties Sass extensions to the lifecycle of modules: at project startup each extension is started
 * on every existing module, then a project message-bus listener starts them on modules added later
 * and stops them before a module is removed.
 */
package org.jetbrains.plugins.sass.extensions;

import com.intellij.ProjectTopics;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.ModuleListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;

import org.jetbrains.annotations.NotNull;

public class SassExtensionsStartupActivity implements StartupActivity {

  public void runActivity(@NotNull final Project project) {
    final Module[] modules = ModuleManager.getInstance(project).getModules();
    // Nested loop: every module gets every extension, so each pair is started once here.
    for (Module module : modules) {
      for (SassExtension extension : SassExtension.getAllExtensions(null)) {
        extension.startActivity(module);
      }
    }

    // Passing the project as parent disposable ends this subscription when the project is
    // disposed.
    project.getMessageBus().connect(project).subscribe(ProjectTopics.MODULES, new ModuleListener() {
      public void moduleAdded(@NotNull final Project project, @NotNull final Module module) {
        for (SassExtension extension : SassExtension.getAllExtensions(null)) {
          extension.startActivity(module);
        }
      }

      @Override
      public void beforeModuleRemoved(@NotNull Project project, @NotNull Module module) {
        for (SassExtension extension : SassExtension.getAllExtensions(null)) {
          extension.stopActivity(module);
        }
      }
    });
  }
}
