package com.galrinia.viewport;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

/**
 * 
 * Custom border class for using in custom JPanels.
 */
public class WBorder extends AbstractBorder {

	private int borderArcWidth = 8;
	private int borderArcHeight = 8;
	private int leftInset = 4;
	private int topInset = 4;
	private int rightInset = 4;
	private int bottomInset = 4;
	private Color borderColor = new Color(0, 0, 0);

	public WBorder() {
		super();
	}

	/**
	 * Creates a WBorder with the same inset in every side.
	 * 
	 * @param inset
	 *            the inset used for every side
	 */
	public WBorder(int inset) {
		this.bottomInset = inset;
		this.rightInset = inset;
		this.topInset = inset;
		this.leftInset = inset;
	}

	/**
	 * Creates a border with the specified insets.
	 * 
	 * @param topInset
	 *            the top inset
	 * @param leftInset
	 *            the left inset
	 * @param bottomInset
	 *            the bottom inset
	 * @param rightInset
	 *            the right inset
	 */
	public WBorder(int topInset, int leftInset, int bottomInset, int rightInset) {
		this.leftInset = leftInset;
		this.topInset = topInset;
		this.rightInset = rightInset;
		this.bottomInset = bottomInset;
	}

	/**
	 * Returns the insets of the border.
	 * 
	 * @param c
	 *            the component for which this border insets value applies
	 */
	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets(topInset, leftInset, bottomInset, rightInset);
	}

	/**
	 * Reinitializes the <code>insets</code> parameter with this border's
	 * current insets.
	 * 
	 * @param c
	 *            the component for which this border insets value applies
	 * @param newInsets
	 *            the <code>Insets</code> object to be reinitialized
	 */
	@Override
	public Insets getBorderInsets(Component c, Insets newInsets) {

		newInsets.left = this.leftInset;
		newInsets.top = this.topInset;
		newInsets.right = this.rightInset;
		newInsets.bottom = this.bottomInset;

		return newInsets;
	}

	/**
	 * Paints the border for the specified component with the specified position
	 * and size.
	 * 
	 * @param c
	 *            the component for which this border is being painted
	 * @param g
	 *            the paint graphics
	 * @param x
	 *            the x position of the painted border
	 * @param y
	 *            the y position of the painted border
	 * @param width
	 *            the width of the painted border
	 * @param height
	 *            the height of the painted border
	 */
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width,
			int height) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
	
		g2.setColor(borderColor);
		

		// Paint the upper left arc and upper line.
		g2.drawArc(x, y, borderArcWidth, borderArcHeight, 90, 90);
		g2.drawLine(x + borderArcWidth / 2, y, x + width - 1 - borderArcWidth
				/ 2, y);

		// Draw the upper right arc and right line.
		g2.drawArc(x + width - 1 - borderArcWidth, y, borderArcWidth, borderArcHeight, 0, 90);
		g2.drawLine(x + width - 1, y + borderArcHeight / 2, x + width - 1, y
				+ height - 2 - borderArcHeight / 2);

		// Draw the lower right arc and bottom line.
		g2.drawArc(x + width - 1 - borderArcWidth, y + height - 2 - borderArcHeight,
				borderArcWidth, borderArcHeight, 270, 90);
		g2.drawLine(x + width - 1 - borderArcWidth / 2, y + height - 2, x
				+ borderArcWidth / 2, y + height - 2);

		// Draw the lower left arc and left line.
		g2.drawArc(x, y + height - 2 - borderArcHeight, borderArcHeight, borderArcWidth, 180, 90);
		g2.drawLine(x, y + height - 2 - borderArcHeight / 2, x, y
				+ borderArcHeight / 2);

	}

	/**
	 * Gets border color.
	 * 
	 * @return The border color.
	 */
	public Color getBorderColor() {
		return borderColor;
	}

	/**
	 * Sets the border color.
	 * 
	 * @param borderColor
	 *            the new border color
	 */
	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}
}
