package tordaTix;

import common.lqnModel.Phase;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A phase in the saturation breakdown: a box as wide as the phase's fraction of time busy.
 */
class GraphicalPhase extends GraphicalObject
{
	Phase soulPhase;

	double fractionBusy;

	GraphicalPhase(Phase p, double ftb)
	{
		soulPhase = p;
		fractionBusy = ftb;
	}

	int drawPhase(Graphics g, Rectangle box, int margin, boolean onScreen)
	{
		x = box.x;
		y = box.y;
		height = box.height;
		width = drawFractionBox(fractionBusy, g, ENTRY_COLOR.darker(), box, margin, onScreen);
		return width;
	}
}
