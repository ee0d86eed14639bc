/*
 * Keeps the Jupyter support's icons as constants, each one loaded through the shared load helper.
 */
package icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

/**
 * The Jupyter support's icons, from the plugin's own resources.
 */
public final class PythonJupyterIcons {
  /**
   * Each path is resolved through this class's loader, so the icons come from the resources that
   * loader sees.
   */
  private static @NotNull Icon load(String path) {
    return IconManager.getInstance().loadRasterizedIcon(path, PythonJupyterIcons.class.getClassLoader(), 0, 0);
  }

  /**
   * Each constant is loaded once, when the class initializes.
   */
  public static final @NotNull Icon AddJupyterConnection = load("icons/jupyter/addJupyterConnection.svg");
  public static final @NotNull Icon JupyterNotebookRunning = load("icons/jupyter/jupyterNotebookRunning.svg");
  public static final @NotNull Icon StatusBarJupyter = load("icons/jupyter/statusBarJupyter.svg");
  public static final @NotNull Icon ToolWindowJupyter = load("icons/jupyter/toolWindowJupyter.svg");
}
