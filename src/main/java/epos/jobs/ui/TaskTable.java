/*
 * A Swing table that lists the application's tasks under status, title, message and progress
 * columns. Its model listens to the context's task monitor and refreshes the whole table on any
 * property change. Each row is read directly from the monitor's task list, and the fourth column
 * is drawn as a progress bar.
 */
package epos.jobs.ui;

import epos.Epos;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.application.Application;
import org.jdesktop.application.Task;
import org.jdesktop.application.TaskMonitor;

public class TaskTable extends JTable{

	private ProgressRenderer progressRenderer;
	
	
	public TaskTable(){
		// Defaults to the Epos application's context and its task monitor.
		this(Epos.getInstance());
	}

	public TaskTable(Application application){
		
		super();
		
		// The model registers itself as a listener on the monitor, so task changes redraw the
		// table without polling.
		setModel(new TaskTableModel(application.getContext().getTaskMonitor()));
		
		
	}



	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// Column index 3 is Progress. A single bar renderer is created lazily and reused for every
		// cell in that column.
		if (column ==  3){
			if (progressRenderer == null) progressRenderer = new ProgressRenderer();
			return progressRenderer;
		}
		return super.getCellRenderer(row, column);
	}



	class TaskTableModel extends AbstractTableModel implements PropertyChangeListener {

		final String[] columnNames = { "Status", "Title", "Message", "Progress"	};
		private TaskMonitor monitor;
		
		public TaskTableModel(TaskMonitor monitor){
			this.monitor = monitor;
			this.monitor.addPropertyChangeListener(this);
		}

		public String getColumnName(int column) {	return columnNames[column];}
		
		public int getColumnCount() {	return columnNames.length;	}

		public int getRowCount() {	return  monitor == null ? 0 : monitor.getTasks().size();}

		public Object getValueAt(int rowIndex, int columnIndex) {
			if (monitor == null) return null;
			// The model keeps no copy of the tasks, so row 0 is whatever task is first in the
			// monitor's list at the moment it is painted.
			Task task = monitor.getTasks().get(rowIndex);
			switch (columnIndex) {
			case 0:
				return task.getState();
			case 1:
				return task.getTitle();
			case 2:
				return task.getMessage();
			case 3:
				return task.getProgress();
				
			default:
				break;
			}
			return null;
			
		}


		// keeps the table's selected row across model refreshes
		@Override
		public void fireTableDataChanged() {
			
			int row = getSelectedRow();
			super.fireTableDataChanged();
			getSelectionModel().setSelectionInterval(row, row);
		}

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Any monitor event, whatever its property name, triggers a full data refresh rather
			// than a single-row update.
			fireTableDataChanged();
		}
		
	}

	class ProgressRenderer implements TableCellRenderer{

        /**
         * The 0 to 100 range matches task progress as a percentage.
         */
        private JProgressBar bar = new JProgressBar(0, 100);
        
        ProgressRenderer(){
            bar.setStringPainted(true);
        }
        
		@Override
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// The same bar is reconfigured and returned for each cell, as Swing renderers usually
			// stamp components. The value is expected to be an Integer.
			bar.setValue((Integer)value);
	        return bar;
		}
		
	}
	
	
}
