/*
 * A label shown as a clickable link. bindListener colours it dark blue, sets a hand cursor and
 * adds a handler that, while the label is enabled, passes the label's name to an InterformListener
 * on each click. paintComponent adds an underline in the text colour, or in grey when disabled.
 */
package unnamed;

import java.awt.Color;
import java.awt.Insets;

import ru.medsoftpro.util.InterformListener;

public final class LinkLabel extends javax.swing.JLabel 
{

	private InterformListener listener;
	private java.awt.Color linkColor = null;

	public LinkLabel() {
		
		super();
	}

	/**
	 * Each call adds another ClickHandler, so binding twice makes one click call action twice.
	 */
	public void bindListener(final InterformListener listener)
	{
		this.listener = listener;
		this.setForeground(java.awt.Color.BLUE.darker());
		this.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
	
		this.addMouseListener(new ClickHandler());
	}

	/**
	 * The name set here is the string that listener.action receives on every click.
	 */
	public void bindNamedListener
			(final InterformListener listener, final String name) {
		super.setName(name);
		bindListener(listener);
	}

	final class ClickHandler extends java.awt.event.MouseAdapter {

		
		public ClickHandler() {
			super();
		
		}

		@Override
		public void mouseClicked(final java.awt.event.MouseEvent e) {
			if (LinkLabel.this.isEnabled()) {
				LinkLabel.this.listener.action(LinkLabel.this.getName());
			}
		}
	}

	// draws the underline below the text
	@Override
	protected void paintComponent(final java.awt.Graphics g) {
		super.paintComponent(g);

		if(this.isEnabled())
			g.setColor(getForeground());
		else
			g.setColor(Color.GRAY);

		Insets insets = getInsets();
		int left = insets.left;
		if(getIcon() != null)
			left += getIcon().getIconWidth() + getIconTextGap();

		// For right-aligned text, the line runs from the right edge leftward by the preferred
		// width. Otherwise it runs from the left inset, moved past any icon and its gap, to the
		// preferred width minus the right inset. Both sit one pixel above the bottom inset.
		if(this.getHorizontalAlignment()==RIGHT){			
			g.drawLine(this.getWidth(),
				this.getHeight() - 1 - insets.bottom,
				this.getWidth()-(int)this.getPreferredSize().getWidth(),
				this.getHeight() - 1 - insets.bottom);
		}else{
		
			g.drawLine(left, this.getHeight() - 1 - insets.bottom,
				(int) this.getPreferredSize().getWidth() - insets.right,
				this.getHeight() - 1 - insets.bottom);
		}
	}
}
