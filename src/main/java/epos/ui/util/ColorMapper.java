/*
 * Maps a value p in 0 to 1 to a red-to-green color with blue always zero, and maps DNA characters
 * to fixed colors.
 */
package epos.ui.util;

import java.awt.Color;

public class ColorMapper
{
	public static final Color A_COLOR = new Color(250, 200, 0);
	public static final Color G_COLOR = new Color(220, 200, 0);
	public static final Color C_COLOR = new Color(200, 250, 0);
	public static final Color T_COLOR = new Color(200, 220, 0);
	public static final Color GAP_COLOR = new Color(200, 0, 150);
	public static final Color UNKNOWN_COLOR = new Color(255, 140, 200);
	
	/**
	 * With a = -9, green passes half strength at p = 0.15 and red drops below half at p = 0.85; p
	 * = 0.5 gives both factors near 0.96, so (244, 244, 0) for r = g = 255.
	 */
	public static Color getColorSigmoid(double p, int r, int g) {
		double greenFactor = getSigmoidGreen(p, -9.0, 0.15);
		double redFactor = getSigmoidRed(p, -9.0, 0.85);

		int red = (int) (r * redFactor);
		int green = (int) (g * greenFactor);
		return new Color(red, green, 0);
	}

	public static Color getColorSigmoid(double p, int r, int g, double ra, double ga, double rb, double gb) {
		double greenFactor = getSigmoidGreen(p, ga, gb);
		double redFactor = getSigmoidRed(p, ra, rb);

		int red = (int) (r * redFactor);
		int green = (int) (g * greenFactor);
		return new Color(red, green, 0);
	}

	/**
	 * Green reaches full at p = 0.5 and red then falls to zero at p = 1, so p = 0.25 gives (r,
	 * g/2); p outside 0 to 1 gives a negative component, which the Color constructor rejects.
	 */
	public static Color getColorLinear(double p, int r, int g) {
		double greenFactor;
		double redFactor;
		if (p <= 0.5) {
			greenFactor = 2 * p;
			redFactor = 1;
		} else {
			greenFactor = 1;
			redFactor = 2 * (1 - p);
		}

		int red = (int) (r * redFactor);
		int green = (int) (g * greenFactor);
		return new Color(red, green, 0);
	}

	public static double getSigmoidRed(double x, double a, double b) {
		return ((1 / (1 + Math.exp(a * (x - b)))) * -1) + 1;
	}

	public static double getSigmoidGreen(double x, double a, double b) {
		return 1 / (1 + Math.exp(a * (x - b)));
	}

	/**
	 * Only uppercase letters match; lowercase falls to UNKNOWN_COLOR.
	 */
	public static Color mapDNA2Color(char c)
	{
		switch(c)
		{
			case 'A': return A_COLOR;
			case 'G': return G_COLOR;
			case 'C': return C_COLOR;
			case 'T': return T_COLOR;
			case '-': return GAP_COLOR;
			default: return UNKNOWN_COLOR;
		}
	}

	public static Color getConsensusColor(double d) 
	{
		return getColorSigmoid(d, 255, 255);
	}
}
