// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.util.ThrowableRunnable;
import org.jetbrains.annotations.Nullable;

/** A named, undoable change of documents; it runs in place. */
public final class WriteCommandAction {
  public static Builder writeCommandAction(@Nullable Project project) { return new Builder(); }

  public static Builder writeCommandAction(@Nullable Project project, com.intellij.psi.PsiFile... files) { return new Builder(); }

  public static void runWriteCommandAction(@Nullable Project project, Runnable runnable) { runnable.run(); }

  public static final class Builder {
    private @Nullable String name;

    public Builder withName(@Nullable String name) {
      this.name = name;
      return this;
    }

    public <E extends Throwable> void run(ThrowableRunnable<E> action) throws E {
      CommandProcessor.getInstance().executeCommand(null, () -> {
        try {
          action.run();
        }
        catch (Throwable e) {
          // A checked exception leaves wrapped in a RuntimeException in this stub, whereas the
          // host's builder rethrows it as the declared E.
          throw e instanceof RuntimeException r ? r : new RuntimeException(e);
        }
      }, name, null);
    }

    public <R, E extends Throwable> R compute(ThrowableComputable<R, E> action) throws E {
      Object[] result = new Object[1];
      run(() -> result[0] = action.compute());
      @SuppressWarnings("unchecked") R r = (R)result[0];
      return r;
    }
  }
}
