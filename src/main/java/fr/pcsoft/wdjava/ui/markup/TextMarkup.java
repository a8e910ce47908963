package fr.pcsoft.wdjava.ui.markup;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.WDColor;

public class TextMarkup
{
	static final char		ESCAPE_CHAR		= (char)27;

	
	private static final char		BOLD_TAG		= 71;
	private static final char		ITALIC_TAG		= 73;
	private static final char		UNDERLINE_TAG	= 83;
	private static final char		FONT_TAG		= 84;
	private static final char		PARAGRAPH_TAG	= 80;
	private static final char 		COLOR_TAG		= 'C';
	private static final char 		LINK_TAG		= 'H';
	private static final char	 	IMAGE_TAG		= 'B';
	private static final char	 	STRIKE_TAG		= 'B';
	
	private static final char		ON_SIGN			= 43;
	private static final char		OFF_SIGN		= 45;

	private static final char		FONT_SIZE_TAG	= 84;
	private static final char		BACKGROUND_TAG	= 70;

	
	private static final String		EMPTY_TEXT		= "";
	public final static String		TAG_PREFIX_A	= decodeString(toCharArray(""));
	public final static String 		TAG_PREFIX_B	= decodeString(toCharArray(""));
	public final static String 		TAG_PREFIX_C	= decodeString(toCharArray(""));
	public final static String 		TAG_PREFIX_D	= decodeString(toCharArray(""));
	public final static String 		TAG_PREFIX_E	= decodeString(toCharArray(""));
	public final static String 		TAG_PREFIX_F	= decodeString(toCharArray(""));
	public final static String 		TAG_PREFIX_G	= decodeString(toCharArray(""));
	
	public final static String 		SPLIT_SEPARATOR	= decodeString(toCharArray(""));
	
	public final static String 		TAG_PREFIX_H	= decodeString(toCharArray(""));
	private final static String		BACKGROUND_KEY	= decodeString(toCharArray(""));
	public final static String 		TAG_PREFIX_I	= decodeString(toCharArray(""));
	public final static String 		TAG_PREFIX_J	= decodeString(toCharArray(""));
	public final static String 		TAG_PREFIX_K	= decodeString(toCharArray(""));
	private final static String 	FOREGROUND_KEY	= decodeString(toCharArray(""));
	public final static String 		TAG_PREFIX_L	= decodeString(toCharArray(""));
	public final static String 		TAG_PREFIX_M	= decodeString(toCharArray(""));
	public final static String 		TAG_PREFIX_N	= decodeString(toCharArray(""));
	public final static String 		TAG_PREFIX_O	= decodeString(toCharArray(""));
	public final static String 		TAG_PREFIX_P	= decodeString(toCharArray(""));
	public final static String 		TAG_PREFIX_Q	= decodeString(toCharArray(""));
	public final static String 		TAG_PREFIX_R	= decodeString(toCharArray(""));
	
	
	
	private static final String		ERROR_MESSAGES[] = new String[] {decodeString(toCharArray("")),decodeString(toCharArray(""))};
	
	
	
	
	
	
	public final static int getColorForChar(char code)
	{
		switch(code)
		{
			case 'B':
				return ColorUtils2.toArgb(0xFF0000);
			case 'C':
				return ColorUtils2.toArgb(0xFFFF00);
			case 'G':
				return ColorUtils2.toArgb(0xC0C0C0);
			case 'J':
				return ColorUtils2.toArgb(0x00FFFF);
			case 'R':
				return ColorUtils2.toArgb(0x0000FF);
			case 'T':
				return ColorUtils2.toArgb(-1);
			case 'g':
				return ColorUtils2.toArgb(0x808080);
			case 'j':
				return ColorUtils2.toArgb(0x008080);
			case 'm':
				return ColorUtils2.toArgb(0x800080);
			case 'r':
				return ColorUtils2.toArgb(0x000080);
			case 'v':
				return ColorUtils2.toArgb(0x008000);
			case 'M':
				return ColorUtils2.toArgb(0xFF00FF);
			case 'N':
				return ColorUtils2.toArgb(0x000000);
			case 'V':
				return ColorUtils2.toArgb(0x00FF00);
			case 'W':
				return ColorUtils2.toArgb(0xFFFFFF);
			case 'b':
				return ColorUtils2.toArgb(0x800000);
			case 'c':
				return ColorUtils2.toArgb(0x808000);
		}
		
		DebugAsserts.fail(ERROR_MESSAGES[0]);
		return WDColor.getBlack().getValue();
		
	}
	
	// Parses a font tag (bold, italic, strike, underline, size or name); returns the index of its last character
	private static final int parseFormatTag(String markup,int start,MarkupHandler handler) throws MarkupParseException
	{
		char _c = markup.charAt(start);
	    if(_c==BOLD_TAG)
	    {
	    	int _pos = start+1;
	    	char _on = markup.charAt(_pos);
	    	if(_on==ON_SIGN)
	    	{
	    		handler.applyStyle(MarkupStyle.BOLD,true);
	    		return _pos;
	    	}
	        else if(_on==OFF_SIGN)
	        {
	            handler.applyStyle(MarkupStyle.BOLD,false);
	            return _pos;
	        }
	    }
	    else if(_c==ITALIC_TAG)
	    {
	    	int _pos = start+1;
	    	char _on = markup.charAt(_pos);
	        if(_on==ON_SIGN)
	        {
	            handler.applyStyle(MarkupStyle.ITALIC,true);
	            return _pos;
	        }
	        else if(_on==OFF_SIGN)
	        {
	            handler.applyStyle(MarkupStyle.ITALIC,false);
	            return _pos;
	        }
	    }
	    else if(_c==STRIKE_TAG)
	    {
	    	int _pos = start+1;
	    	char _on = markup.charAt(_pos);
	        if(_on==ON_SIGN)
	        {
	        	handler.applyStyle(MarkupStyle.STRIKETHROUGH,true);
	        	return _pos;
	        }
	        else if(_on==OFF_SIGN)
	        {
	        	handler.applyStyle(MarkupStyle.STRIKETHROUGH,false);
	        	return _pos;
	        }
	    }
	    else if(_c==UNDERLINE_TAG)
	    {
	    	int _pos = start+1;
	    	char _on = markup.charAt(_pos);
	        if(_on==ON_SIGN)
	        {
	        	handler.applyStyle(MarkupStyle.UNDERLINE,true);
	        	return _pos;
	        }
	        else if(_on==OFF_SIGN)
	        {
	        	handler.applyStyle(MarkupStyle.UNDERLINE,false);
	        	return _pos;
	        }
	    }
	    else if(_c==FONT_SIZE_TAG)
	    {
	    	int _pos = start+1;
	    	int _suite = markup.indexOf(FONT_SIZE_TAG,_pos);
	        if(_pos>0)
	        {
	        	String _size = markup.substring(_pos,_suite);
		        double _value = WDConversions.parseDecimal(_size);
		        handler.applyStyle(MarkupStyle.FONT_SIZE,_value);
		        return _suite;
	        }
	    }
	    else if(_c == COLOR_TAG || _c == '(')
	    {
	        boolean _parent = false;
	        int _pos = start;
	        if(_c==COLOR_TAG)
	        {
	            _parent = true;
	            _pos++;
	        }
	        int _end = markup.indexOf(_parent ? ',' : ')', _pos);
	        if(_end>_pos)
	        {
	        	handler.applyStyle(MarkupStyle.FONT_NAME,markup.substring(_pos+1,_end));
	        	if(_parent)
		        {
		            _end = markup.indexOf(')',_end);
		        }
	        	return _end;
	        }
	    }
		throw new MarkupParseException();
	}
	
	
	private static int parseLinkTag(String markup,int start,MarkupHandler handler) throws MarkupParseException
	{
		String _closetag = ESCAPE_CHAR+"";
		int _end = markup.indexOf(_closetag,start);
		if(_end>start)
		{
			String _link = markup.substring(start,_end);
			String[] _p = StringUtils.splitParameters(_link);
			if(_p!=null&&_p.length==4)
			{
				handler.applyStyle(MarkupStyle.LINK,_p);
			}
			
		}
		else
		{
			throw new MarkupParseException();
		}
        return _end+_closetag.length()-1;
	}
	
	// Parses the tag following the escape character at start; returns the index of its last character
	private static final int parseTag(String markup,int start,MarkupHandler handler) throws MarkupParseException
	{
		try
		{
			int _pos= start+1;
			char _tag = markup.charAt(_pos);
			if(_tag==BACKGROUND_TAG || _tag==FONT_TAG)
			{
				MarkupStyle _style = _tag==BACKGROUND_TAG ? MarkupStyle.BACKGROUND : MarkupStyle.FOREGROUND;
				_pos++;
				boolean _rgb = markup.indexOf(FOREGROUND_KEY,_pos)==_pos;
				if(!_rgb)
				{
					_rgb = markup.indexOf(BACKGROUND_KEY,_pos)==_pos;
				}
				if(_rgb)
				{
					int _start = _pos+4;
					int _end  = markup.indexOf(41,_start);
					if(_end>_pos)
					{
						String[] _rgbparam = StringUtils.splitParameters(markup.substring(_start,_end));
						if(_rgbparam.length==3)
						{
							int _colorvalue = 0xFF000000;
							_colorvalue |= (WDConversions.parseInt(_rgbparam[0]) & 255) << 16;
							_colorvalue |= (WDConversions.parseInt(_rgbparam[1]) & 255) << 8;
							_colorvalue |= (WDConversions.parseInt(_rgbparam[2]) & 255) << 0;
							handler.applyStyle(_style,_colorvalue);
							return _end;
						}
					}
				}
				else
				{
					handler.applyStyle(_style,getColorForChar(markup.charAt(_pos)));
					return _pos;
				}
			}
			else if(_tag==IMAGE_TAG)
			{
				_pos++;
				if(_pos<markup.length())
				{
					boolean _named = markup.charAt(_pos)=='N';
					boolean _binary = markup.charAt(_pos)=='B';
					if(_named||_binary)
					{
						_pos++;
						int _end = markup.indexOf(ERROR_MESSAGES[1],_pos);
						if(_end>0)
						{
							MarkupStyle _style = _named ? MarkupStyle.IMAGE : MarkupStyle.IMAGE_BIN;
							handler.applyStyle(_style,markup.substring(_pos,_end));
							return _end+1;
						}
					}
				}
				
			}
			else if(_tag==LINK_TAG)
			{
				_pos++;
				return parseLinkTag(markup,_pos,handler);
			}
			else if(_tag==PARAGRAPH_TAG)
			{
				return parseFormatTag(markup,_pos+1,handler);
			}
		}
		catch(IndexOutOfBoundsException _e)
		{
	
		}
		throw new MarkupParseException();
	}

	final static void parseMarkup(String value,MarkupHandler handler)
	{
		if(StringUtils.isNullOrEmpty(value))
		{
			return;
		}
	
		int _totallen = value.length();
		int _start = 0;
		int _pos = value.indexOf(ESCAPE_CHAR);
		while(_start<_totallen)
		{
			if(_pos<0 || _pos==_totallen-1)
			{
				handler.appendText(value.substring(_start));
				break;
			}
	
			if(_pos>_start){
	
				handler.appendText(value.substring(_start,_pos));
			}
	
			try
			{
	
				_start = parseTag(value,_pos,handler)+1;
				_pos = value.indexOf(ESCAPE_CHAR,_start);
			}
			catch(MarkupParseException _e)
			{
				// Invalid tag: the escape character is kept as plain text
				_start = _pos;
				_pos = value.indexOf(ESCAPE_CHAR,_pos+1);
			}
		}
	
	}

	public final static String toPlainText(String value)
	{
		if(hasMarkup(value))
		{
			MarkupBuilder _builder = new MarkupBuilder();
			parseMarkup(value,_builder);
			return _builder.toString();
		}
		return value;
	}

	
	
	public final static String[] splitLabelAndText(String text)
	{
		if(hasMarkup(text))
		{
			int _pos = text.indexOf(SPLIT_SEPARATOR);
			if(_pos>=0)
			{
				StringBuffer _text = new StringBuffer("");
				boolean _found=false;
				String _lib=null;
				int _sepLength = SPLIT_SEPARATOR.length();
				int _nextpos = 0;
				while(_pos!=-1)
				{
					_text.append(text.substring(_nextpos,_pos));
					_nextpos= _pos+_sepLength;

					_pos = text.indexOf(SPLIT_SEPARATOR,_nextpos);
					if(_pos!=-1)
					{
						if(!_found)
						{
							_found=true;
							_lib = text.substring(_nextpos,_pos);
						}
						_nextpos=_pos+_sepLength;
					}
					_pos = text.indexOf(SPLIT_SEPARATOR,_nextpos);
				}
				_text.append(text.substring(_nextpos));
				if(_found)
				{
					return new String[]{_lib,_text.toString()};
				}
			}
		}
		return null;
	}
	
	
	
	public final static boolean hasMarkup(String value)
	{
		if(value==null)
		{
			return false;
		}
		return value.indexOf(ESCAPE_CHAR)>=0;
	}

	
	public final static char getCharForColor(int color)
	{
		switch(color){
	
			case -1:
			case 0xFF000000:
				return 'T';
			case 0x000000:
				return 'N';
			case 0x000080:
				return 'r';
			case 0x0000FF:
				return 'R';
			case 0x008000:
				return 'v';
			case 0x008080:
				return 'j';
			case 0x00FF00:
				return 'V';
			case 0x00FFFF:
				return 'J';
			case 0x800000:
				return 'b';
			case 0x800080:
				return 'm';
			case 0x808000:
				return 'c';
			case 0x808080:
				return 'g';
			case 0xC0C0C0:
				return 'G';
			case 0xFF0000:
				return 'B';
			case 0xFF00FF:
				return 'M';
			case 0xFFFF00:
				return 'C';
			case 0xFFFFFF:
				return 'W';
		}
		
		return '\u0004';
	}
	

	// Decodes an obfuscated constant string
	private static String decodeString(char[] chars)
	{
		int _size = chars.length;
		for(int _i=0;_size>_i;_i++) {
			char _c = chars[_i];
			int _ik = 0;
			switch(_i%5)
			{
				case 0:  _ik=54; break;
				case 1:  _ik=118; break;
				case 2:  _ik=93;break;
				case 3:  _ik=93;break;
				default: _ik=96;
			}
			chars[_i]=(char)(_c^_ik);
		}
		return new String(chars).intern();
	}
	
	private static char[] toCharArray(String  code)
	{
		char[] toFix = code.toCharArray();
		if(toFix.length==1)
		{
			toFix[0]=(char)(toFix[0]^0x60);
		}
		return toFix;
	}
	
}
