package tordaTix;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Something drawn in the diagram: its geometry from the last draw, and the boxes it is drawn with.
 */
class GraphicalObject
{
	int x;

	int y;

	int width;

	int height;

	static final Color LAYER_COLOR = new Color(190, 200, 235);

	static final Color TASK_COLOR = new Color(250, 200, 120);

	static final Color ENTRY_COLOR = new Color(160, 220, 160);

	static final Color TASK_IDLE_COLOR = new Color(230, 230, 230);

	/**
	 * Draws a labelled box at box, at least box.width wide; returns its width.
	 */
	int drawBox(Graphics g, String label, Color fillColor, Rectangle box, int margin, boolean onScreen)
	{
		Color regularColor = g.getColor();

		int width = g.getFontMetrics(g.getFont()).stringWidth(label) + 2 * margin;
		if (width < box.width)
			width = box.width;

		g.drawRect(box.x, box.y, width, box.height);

		if (fillColor != null && onScreen)
		{
			g.setColor(fillColor);
			g.fillRect(box.x + 1, box.y + 1, width - 1, box.height - 1);
			g.setColor(regularColor);
		}

		g.drawString(label, box.x + margin, box.y + box.height - margin);

		return width;
	}

	/**
	 * Draws a box without a label whose width is frac of box.width; returns that width.
	 */
	int drawFractionBox(double frac, Graphics g, Color fillColor, Rectangle box, int margin, boolean onScreen)
	{
		Color regularColor = g.getColor();

		int width = (int) Math.round(frac * box.width);

		g.drawRect(box.x, box.y, width, box.height);

		if (fillColor != null && onScreen && width > 1)
		{
			g.setColor(fillColor);
			g.fillRect(box.x + 1, box.y + 1, width - 1, box.height - 1);
			g.setColor(regularColor);
		}

		return width;
	}
}
