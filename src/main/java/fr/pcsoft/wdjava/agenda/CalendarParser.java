/*
 * Builds trees of iCalendar components from a stream of open-tag, property and close-tag calls.
 * Until a first top-level component exists, only the tag equal to decodedStrings[5] is accepted.
 * Each known tag creates a component that is pushed on componentStack and attached to the
 * component below it. With nothing below, it is stored as the current calendar and appended to
 * calendars. Unknown tags go on unmatchedTags instead; while that stack is non-empty, known tags
 * and properties are ignored, so the content of an unrecognised block is dropped.
 */
package fr.pcsoft.wdjava.agenda;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

/**
 * Parseur de format iCalendar
 */
final class CalendarParser {
	private ComponentState current = null;
	private List<WDICalendar.ICalendar> calendars = new LinkedList<WDICalendar.ICalendar>();
	private WDICalendar.ICalendar calendar = null;
	/**
	 * Open known components, innermost on top; addProperty writes into the top entry.
	 */
	private Stack<Component> componentStack = new Stack<Component>();
	/**
	 * Created on the first unknown tag; non-empty means the parser is inside an unrecognised
	 * block.
	 */
	private Stack<String> unmatchedTags = null;

	public final void closeComponent(String sTag) {
		final Class clazz = WDICalendar.getComponentClass(sTag);
		if(null!=clazz) {
			if(isSkipping()) {
				return;
			}
			Component compo;
			// Pops until a component of exactly this class comes off, so inner components left
			// open are closed with it: for stack A, B, C, closing B's tag pops C and then B.
			do {
				compo = this.componentStack.pop();
			} while(null!=compo&&!compo.getClass().equals(clazz));
			DebugAsserts.assertNotNull(compo,decodedStrings[1]);
		} else {
			String tag2 = null;
			if(null!=this.unmatchedTags) {
				// Same recovery for unknown tags, compared ignoring case; if unmatchedTags was
				// never created, tag2 stays null.
				do {
					tag2 = this.unmatchedTags.pop();
				} while(null!=tag2&&!tag2.equalsIgnoreCase(sTag));
			}
			DebugAsserts.assertNotNull((Object)tag2,decodedStrings[1]);
		}
	}

	public final void addProperty(String name,String sValue,ParameterMap params) {
		if(isSkipping()) {
			return;
		}
		final Class clazz = WDICalendar.getPropertyClass(name);
		if(null!=clazz) {
			if(null!=params) {
				// Bare values get explicit keys first, so getType on the next line can see a type
				// written without a key.
				normalizeParams(params);
			}
			Component compo = null;
			final EventDetails type = null!=params?params.getType():null;
			if(!this.componentStack.isEmpty()) {
				compo = this.componentStack.peek();
			}
			DebugAsserts.assertNotNull(compo,decodedStrings[0]);
			if(null!=compo) {
				final ComponentFactory factory = WDICalendar.getPropertyConverter(clazz);
				final ComponentProperty prop = factory.create(sValue,type, params);
				if(null!=prop) {
					compo.addProperty(prop);
				}
			}
		}
	}

	public final void openComponent(String sTag) {
		if(this.calendar==null&&!decodedStrings[5].equalsIgnoreCase(sTag)) {
			return;
		}
		final Class clazz = WDICalendar.getComponentClass(sTag);
		if(null!=clazz) {
			if(isSkipping()) {
				return;
			}
			Component parent = null;
			if(!this.componentStack.isEmpty()) {
				parent = this.componentStack.peek();
			}
			final ComponentFactory2 converter = WDICalendar.getComponentConverter(clazz);
			final Component newCompo = converter.createEmpty();
			this.componentStack.push(newCompo);
			// A component opened with an empty stack is a new top-level calendar.
			if(parent==null) {
				DebugAsserts.assertNotInstance(newCompo,WDICalendar.ICalendar.class,decodedStrings[6]);
				this.calendar = (WDICalendar.ICalendar)newCompo;
				this.calendars.add(this.calendar);
			} else {
				parent.addComponent(newCompo);
			}
		} else {
			if(null==this.unmatchedTags) {
				this.unmatchedTags = new Stack<String>();
			}
			this.unmatchedTags.push(sTag);
		}
	}
	private boolean isSkipping() {
		return (null!=this.unmatchedTags && !this.unmatchedTags.isEmpty());
	}
	/**
	 * Moves each value stored under the null key to decodedStrings[4] if EventDetails knows it,
	 * else to decodedStrings[2] if ParameterValue knows it, else to decodedStrings[3], then drops
	 * the null key.
	 */
	private void normalizeParams(ParameterMap params) {
		final List<String> anyParams = params.getAll(null);
		if(anyParams!=null&&!anyParams.isEmpty()) {
			// On convertie les valeurs sans clef en valeur explicite
			String key;
			for(String P : anyParams) {
				key = null!=EventDetails.get(P)
						?decodedStrings[4]
						:null!=ParameterValue.get(P)
						?decodedStrings[2]
						:decodedStrings[3];
				params.add(key, P);
			}
			params.remove(null);
		}
	}

	CalendarParser() {
	}

	static void setCurrent(CalendarParser parser, ComponentState state) {
		parser.current = state;
	}

	static WDICalendar.ICalendar getCalendar(CalendarParser parser) {
		return parser.calendar;
	}

	static List<WDICalendar.ICalendar> getCalendars(CalendarParser parser) {
		return parser.calendars;
	}

	private static final String[] decodedStrings = {
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
		decodeString(stringToChars("")),
	};

	private static String decodeString(char[] coded) {
		for(int i=0,nSize=coded.length;nSize>i;i++) {
			char c = coded[i];
			char cMask = 19;
			switch(i%5) {
				case 0:
					cMask = 96;
					break;
				case 1:
					cMask = 34;
					break;
				case 2:
					cMask = 3;
					break;
				case 3:
					cMask = 84;
					break;
			}
			c ^= cMask;
			coded[i] = c;
		}
		return (new String(coded)).intern();
	}

	private static char[] stringToChars(String s) {
		final char[] data = s.toCharArray();
		if(data.length==1) {
			data[0]=(char)(data[0] ^ 19);
		}
		return data;
	}
}
