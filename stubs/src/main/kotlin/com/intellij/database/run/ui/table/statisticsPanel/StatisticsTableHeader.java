// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.run.ui.table.statisticsPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/** A table header that shows statistics of each column: a panel a column, in the mode of the header. */
public abstract class StatisticsTableHeader extends JTableHeader {
  public static final int DEFAULT_POSITION = 0;

  private int myPosition;
  private StatisticsPanelMode myMode = StatisticsPanelMode.OFF;
  private StatisticsColumnsControllerPanel myController;

  public void setPosition(int position) { myPosition = position; }

  public int getPosition() { return myPosition; }

  public void installTable(JTable table) {
    setTable(table);
    setColumnModel(table.getColumnModel());
    myController = createColumnsController();
    add(myController);
  }

  protected abstract StatisticsColumnsControllerPanel createColumnsController();

  public StatisticsPanelMode getStatisticsPanelMode() { return myMode; }

  public void setStatisticsPanelMode(StatisticsPanelMode mode) {
    myMode = mode;
    if (myController == null) return;
    for (StatisticsPanel column : myController.columns) column.setMode(mode);
  }

  /** The panels of the columns, side by side. */
  public abstract static class StatisticsColumnsControllerPanel extends JPanel implements TableColumnModelListener {
    protected final JTable table;
    protected final List<StatisticsPanel> columns = new ArrayList<>();
    protected Dimension myPreferredSize;

    protected StatisticsColumnsControllerPanel(JTable table) {
      super(null);
      this.table = table;
    }

    public TableColumnModel getTableColumnModel() { return table.getColumnModel(); }

    protected int computeRowMaxHeight() { return table.getRowHeight(); }

    protected abstract StatisticsPanel createColumn(int columnView);

    protected int computeHeightDelta() { return 0; }

    protected int computeMaxStatisticsNumberDetailedCase() { return 0; }

    protected Dimension computeMyPreferredSize() {
      int width = 0;
      int height = 0;
      for (StatisticsPanel column : columns) {
        width += column.myWidth;
        height = Math.max(height, column.myHeight);
      }
      return new Dimension(width, height + computeHeightDelta());
    }

    protected void placeComponents() {
      int x = 0;
      for (StatisticsPanel column : columns) {
        column.setBounds(x, 0, column.myWidth, column.myHeight);
        x += column.myWidth;
      }
    }

    /**
     * Every column model event is ignored in this stub, so no panel is added, removed, moved or
     * resized when the table's columns change, unlike the IDE's controller panel, which keeps its
     * column panels in step with the table.
     */
    @Override public void columnAdded(TableColumnModelEvent e) { }
    @Override public void columnRemoved(TableColumnModelEvent e) { }
    @Override public void columnMoved(TableColumnModelEvent e) { }
    @Override public void columnMarginChanged(ChangeEvent e) { }
    @Override public void columnSelectionChanged(ListSelectionEvent e) { }
  }

  /** The statistics of one column: off, compact or detailed. */
  public abstract static class StatisticsPanel extends JPanel implements PropertyChangeListener {
    protected final TableColumn myColumn;
    protected int myWidth;
    protected int myHeight;
    protected String compactStatisticsPanel;
    protected String detailedStatisticsPanel;
    protected JPanel panel;
    protected final JPanel offStatisticsPanel = new JPanel();

    public StatisticsPanel(TableColumn column) {
      super(new BorderLayout());
      myColumn = column;
    }

    public abstract void setMode(StatisticsPanelMode mode);

    protected abstract String createCompactStatistics();

    protected abstract String createDetailedStatistics();

    public void update() {
      revalidate();
      repaint();
    }

    public void updateHeight() { myHeight = getPreferredSize().height; }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
      if ("width".equals(event.getPropertyName())) myWidth = myColumn.getWidth();
    }
  }
}
