/*
 * Groups the table icons into two nested holder classes, one for dataframe libraries and one for
 * column types, both loading through the outer class's shared helper. Each nested class loads its
 * own icons only when that nested class is first initialized. So touching one group does not load
 * the other.
 */
package com.intellij.python.jupyter.tables.icons;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public final class PythonJupyterTablesIcons {
    /**
     * Private, but the nested classes can still call it. It resolves the path with this class's
     * class loader and hands the cache key and flags to IconManager unchanged.
     */
    private static @NotNull Icon load(@NotNull String path, int cacheKey, int flags) {
        Icon result = IconManager.getInstance().loadRasterizedIcon(path, PythonJupyterTablesIcons.class.getClassLoader(), cacheKey, flags);
        return result;
    }

    /**
     * Icons for the dataframe libraries, loaded together when this class is first used.
     */
    public static final class Dataframes {
        public static final @NotNull Icon NumPy = load("icons/dataframes/numPy.svg", -950957593, 2);
        public static final @NotNull Icon Pandas = load("icons/dataframes/pandas.svg", -1432595650, 2);
        public static final @NotNull Icon Polars = load("icons/dataframes/polars.svg", 1244997887, 2);
        public static final @NotNull Icon TensorFlow = load("icons/dataframes/tensorFlow.svg", -1761181004, 2);
    }

    /**
     * Icons for table column types; like the dataframe group, its fields load on first use of this
     * class alone.
     */
    public static final class ColumnTypes {
        public static final @NotNull Icon BoolType = load("icons/columnTypes/boolType.svg", 244314856, 2);
        public static final @NotNull Icon NumericType = load("icons/columnTypes/numericType.svg", 308673445, 2);
        public static final @NotNull Icon ObjectType = load("icons/columnTypes/objectType.svg", 1339064488, 2);
        public static final @NotNull Icon StringType = load("icons/columnTypes/stringType.svg", 581567328, 2);
        public static final @NotNull Icon TemporalType = load("icons/columnTypes/temporalType.svg", -239481041, 2);
    }
}
