/*
 * Holds the drawing settings that the circle, polygon and polyline overlays read through
 * getStrokeStyle: ARGB fill and stroke colors, stroke width, a pattern code and a geodesic flag.
 * The default constructor gives a translucent fill over the same RGB as an opaque stroke, with a
 * stroke width of DisplayUtils.TWO_DIP. The copy constructor duplicates all five fields.
 * buildStrokePattern turns the pattern code into the PatternItem list that the overlays pass to
 * the Maps API.
 */
package fr.pcsoft.wdjava.geo.map;

import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.PatternItem;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

import java.util.Arrays;
import java.util.List;

public class StrokeStyle {
	private static final String errorMessage = decode(toChars(""));
	/**
	 * Transforms the characters in place, choosing each character's XOR key by its position modulo
	 * 5, then interns the result; it produces the debug failure message when the class loads.
	 */
	private static String decode(char[] array) {
		final int length = array.length;
		for( int i = 0; length>i; i++ ) {
			switch( i%5 ) {
				case 0: array[i]^=  44;continue;
				case 1: array[i]^=  80;continue;
				case 2: array[i]^=  39;continue;
				case 3: array[i]^=  79;continue;
				default:array[i]^=  50;
			}
		}
		return new String(array).intern();
	}
	private static char[] toChars(String string) {
		char[] ret = string.toCharArray();
		if( ret.length == 1 ) {
			ret[0]^=  50;
		}
		return ret;
	}
	public final void reset() {
	}
	
	/**
	 * Color ARGB to fill the stroke area.
	 */
	int fillColor;
	/**
	 * Color ARGB to draw the stroke path.
	 */
	int strokeColor;
	/**
	 * Stroke width.
	 */
	int strokeWidth;
	/**
	 * Stroke pattern to apply.
	 */
	int patternType;
	/**
	 * Geodesic line type.
	 */
	boolean geodesic;

	public StrokeStyle() {
		// build fill color 
		fillColor = 0x231A73E8;
		
		// The stroke shares the fill's RGB but uses alpha 0xFF, fully opaque, while the fill's
		// alpha 0x23 is 35 of 255, about 14% opaque.
		strokeColor = 0xFF1A73E8;
		strokeWidth = DisplayUtils.TWO_DIP;
		
		patternType = 0;
		
		geodesic = false;
	}

	/**
	 * copy constructor
	 */
	public StrokeStyle(StrokeStyle other) {
		fillColor = other.fillColor;
		
		strokeColor = other.strokeColor;
		strokeWidth = other.strokeWidth;
		
		patternType = other.patternType;
		
		geodesic = other.geodesic;
	}

	/**
	 * Builds a new list on every call, with dash and gap lengths three times strokeWidth. With
	 * strokeWidth 4, code 2 gives dashes of 12 separated by gaps of 12, code 3 gives dots
	 * separated by gaps of 12, and code 4 repeats dash 12, gap 12, dot, gap 12. Code 1 returns
	 * null, which the Maps API draws as a solid stroke.
	 */
	List<PatternItem> buildStrokePattern() {
		List<PatternItem> strokePattern = null;
		switch( patternType ) {
			case 1:
				break;
			case 2:				
				strokePattern = Arrays.asList( new Dash(strokeWidth * 3),new Gap(strokeWidth * 3) );
				break;
			case 3:				
				strokePattern = Arrays.asList( new Dot(),new Gap(strokeWidth * 3) );								
				break;
			case 4:
				strokePattern = Arrays.asList( new Dash(strokeWidth * 3),new Gap(strokeWidth * 3),new Dot(),new Gap(strokeWidth * 3) );
				break;			
			// Codes not listed above reach DebugAsserts.fail, and the method still returns null
			// for them.
			default:
				// unexpected pattern type
				DebugAsserts.fail( errorMessage );
		}
		return strokePattern;
	}
}
