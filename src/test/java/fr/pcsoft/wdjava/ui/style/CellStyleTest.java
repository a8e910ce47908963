/*
 * Builds a parent style and an anonymous child that returns it as its parent, then checks lookup
 * with and without inheritance, a font style change and the WL colour conversions.
 */
package fr.pcsoft.wdjava.ui.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.font.FontSpec;

/**
 * The rules the controls' styles rest on: a property a style leaves unset is read in its parent style, only when
 * inheritance is asked; a font style change builds a new font; the automatic colour.
 */
@RunWith(RobolectricTestRunner.class)
public class CellStyleTest {

	@Test
	public void unsetPropertiesComeFromTheParentStyle() {
		final BaseCellStyle parent = new BaseCellStyle(null, new FontInstance("serif", 10, 0), ColorUtils2.fromWDColor(0xFF), null);
		final DerivedStyle child = new DerivedStyle(null, null, ColorUtils2.fromWDColor(0xFF0000)) {
			@Override
			public CellStyle getParentStyle() {
				return parent;
			}
		};
		assertNull(child.getProperty(2, false));
		// WL colours put blue in the high byte: WL 0xFF is ARGB 0xFFFF0000 and WL 0xFF0000 is ARGB
		// 0xFF0000FF.
		assertEquals(0xFFFF0000, ((WDColor) child.getProperty(2, true)).getValue()); // parent's text colour, WL red
		assertEquals(0xFF0000FF, ((WDColor) child.getProperty(3, true)).getValue()); // own background, WL blue
		assertEquals(Integer.valueOf(7), child.getOrDefault(6, 7));

		// The first call sets style 1 and reports a change; the second finds it already set and
		// reports none.
		assertTrue(child.setFontStyle(1, true));
		assertFalse(child.setFontStyle(1, true));
		assertTrue(child.hasFontStyle(1));
		// The child had no font, so setting the style built a new one from the inherited serif
		// font; the parent's font stays unchanged.
		assertFalse(((FontSpec) parent.getProperty(4)).isBold());
		assertEquals("serif", ((FontSpec) child.getProperty(4)).getName());
	}

	@Test
	public void automaticColour() {
		assertTrue(CellStyle.DEFAULT_COLOR.isAutomatic());
		assertFalse(ColorUtils2.fromWDColor(-1).isAutomatic());
		assertSame(WDColor.getTransparent(), ColorUtils2.fromWDColor(-1));
		assertEquals(-1, ColorUtils2.argbToBgr(0)); // transparent back to WL
	}
}
