/*
 * A combo box whose items can be greyed out and refused as selections. setItems wraps each string
 * in an EnableItem. The renderer and the action listener both cast items to ManagedPanel to read
 * isEnabled, so every item added must implement it. disableItemsExcept greys out all items but the
 * given indexes; if the current selection is among the greyed items, it clears the selection and
 * keeps it in lastValidItem, which enableAllItems later selects again.
 */
package unnamed;

public final class EnableComboBox extends javax.swing.JComboBox
{
	private final class DisabledItemRenderer implements
			javax.swing.ListCellRenderer {

		private javax.swing.DefaultListCellRenderer defaultRenderer;

		public DisabledItemRenderer() {
			defaultRenderer = new javax.swing.DefaultListCellRenderer();
		}

		@Override
		public java.awt.Component getListCellRendererComponent(final
				javax.swing.JList list, final Object value, final int index, final
				boolean isSelected, final boolean cellHasFocus) {

			final javax.swing.JLabel renderer = (javax.swing.JLabel)
					defaultRenderer.getListCellRendererComponent
					(list, value, index, isSelected, cellHasFocus);
			// A null value, which is what the closed box shows with no selection, and an enabled
			// item both keep the default look. A disabled item gets the list background even while
			// selected, so no highlight shows.
			if (value == null
					|| ((ManagedPanel) value).isEnabled()) {
				return renderer;
			}
			renderer.setBackground(list.getBackground());
			renderer.setForeground(javax.swing.UIManager.getColor
					("Label.disabledForeground"));
			return renderer;
		}
	}

	/**
	 * Selection cleared by disableItemsExcept, kept so that enableAllItems can select it again.
	 * The listener sets it back to null once an enabled item is chosen.
	 */
	private Object lastValidItem;

	public EnableComboBox() {
		super();
		this.setRenderer(new DisabledItemRenderer());
		this.addActionListener(new SelectionListener(this));
	}

	private final class SelectionListener implements
			java.awt.event.ActionListener {

		private javax.swing.JComboBox combo;
		private Object previousItem;

		SelectionListener(final javax.swing.JComboBox combobox) {
			super();
			this.combo = combobox;
			// Starting with no selection makes previousItem begin as null, so choosing a disabled
			// item first leaves the box empty.
			combobox.setSelectedIndex(-1);
			this.previousItem = combobox.getSelectedItem();

		}

		@Override
		public void actionPerformed(final java.awt.event.ActionEvent e) {

			Object selected = combo.getSelectedItem();
			if (selected == null) {
				this.previousItem = null;
				return;
			}
			if (((ManagedPanel) selected).isEnabled()) {
				this.previousItem = selected;
				lastValidItem = null;
				return;
			}
			// a disabled item was chosen: restore the previous selection
			combo.setSelectedItem(this.previousItem);
		}
	}

	private final class EnableItem implements ManagedPanel {

		private Object value;
		private boolean enabled;

		private EnableItem(final Object value, final boolean enabled) {
			super();
			this.value = value;
			this.enabled = true;
		}

		EnableItem(final Object value) {
			this(value, true);
		}

		@Override
		public boolean isEnabled() {

			return this.enabled;
		}

		@Override
		public void setEnabled(final boolean enabled) {

			this.enabled = enabled;
		}

		@Override
		public String toString() {
			return this.value.toString();
		}
	}

	public void setItems(final String[] items) {

		removeAllItems();
		for (String item : items) {
			addItem(new EnableItem(item));
		}
	}

	/**
	 * Sets the flag on every item, then selects the remembered item if there is one. That
	 * selection fires the action listener like any other.
	 */
	public void enableAllItems(final boolean enabled) {
		for (int i = 0; i < this.getItemCount(); i++) {
			((ManagedPanel) getItemAt(i)).setEnabled(enabled);
		}
		if (lastValidItem != null) {
			this.setSelectedItem(lastValidItem);
		}
	}

	/**
	 * Enables every item first so that only the listed indexes stay enabled, and an empty argument
	 * disables all. Example: with four items, indexes 0 and 2 and item 3 selected, items 1 and 3
	 * are greyed, item 3 is stored in lastValidItem and the selection becomes -1.
	 */
	public void disableItemsExcept(final Integer... indexes) {

		boolean remain;
		enableAllItems(true);
		for (int i = 0; i < getItemCount(); i++) {
			remain = false;
			for (Integer index : indexes) {
				if (i == index) {
					remain = true;
				}
			}
			if (!remain) {
				((ManagedPanel) getItemAt(i)).setEnabled(false);
				if (getSelectedIndex() == i) {
					lastValidItem = this.getSelectedItem();
					setSelectedIndex(-1);
				}
			}
		}
	}
}
