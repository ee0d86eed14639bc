/*
 * Holds the icons used by the Jupyter data-science features, each loaded once when this class is
 * first initialized and then shared through public constants.
 */
package com.intellij.pycharm.ds.jupyter.icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class PycharmDSJupyterIcons {
    public static final @NotNull Icon ExperimentalFeatures = load("icons/org/jetbrains/plugins/notebooks/jupyter/ui/experimentalFeatures.svg", 1364365560, 2);
    public static final @NotNull Icon JupyterWorkingDirectory = load("icons/org/jetbrains/plugins/notebooks/jupyter/ui/jupyterWorkingDirectory.svg", -1436322997, 0);

    /**
     * Passes this class's own class loader so the path is found among this module's resources; the
     * cache key and flags go to IconManager unchanged.
     */
    private static @NotNull Icon load(@NotNull String path, int cacheKey, int flags) {
        Icon result = IconManager.getInstance().loadRasterizedIcon(path, PycharmDSJupyterIcons.class.getClassLoader(), cacheKey, flags);
        return result;
    }
}
