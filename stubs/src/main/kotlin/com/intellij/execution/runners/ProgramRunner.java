// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.runners;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunnerSettings;

/** Runs a run profile with an executor (a {@code programRunner} extension). */
public interface ProgramRunner<Settings extends RunnerSettings> {
  String getRunnerId();

  boolean canRun(String executorId, RunProfile profile);

  void execute(ExecutionEnvironment environment);

  /** The first {@code programRunner} extension that runs [settings] with the executor. */
  static ProgramRunner<?> getRunner(String executorId, RunProfile settings) {
    java.util.List<ProgramRunner<?>> runners = com.intellij.openapi.application.ApplicationManager.getApplication().getExtensions("com.intellij.programRunner");
    for (ProgramRunner<?> runner : runners) {
      if (runner.canRun(executorId, settings)) return runner;
    }
    return null;
  }
}
