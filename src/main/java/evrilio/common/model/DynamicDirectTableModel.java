/*
 * Marker interface extending TableModel with no members of its own.
 */
package evrilio.common.model;

import javax.swing.table.TableModel;

public interface DynamicDirectTableModel extends TableModel {
}
