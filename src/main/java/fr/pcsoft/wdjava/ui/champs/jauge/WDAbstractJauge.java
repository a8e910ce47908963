package fr.pcsoft.wdjava.ui.champs.jauge;

import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.champs.RangeChamp;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;

public abstract class WDAbstractJauge extends RangeChamp implements ProgressGauge {
	private static final String	typeName	= xorDecodeString( toXorChars( "" ) );

	public final int getMinProgress() {
		return getMinValue();
	}

	public final void setMinProgress( int _value ) {
		setMinValue( _value );
	}

	public final int getMaxProgress() {
		return getMaxValue();
	}

	public final void setMaxProgress( int _max ) {
		setMaxValue( _max );
	}

	public final int getProgressValue() {
		return getValue();
	}

	public final void setProgressValue( int _value ) {
		setValue( _value, false );
	}

	/**
	 * Sets the value of the current progress.
	 * 
	 * @param _value
	 *           : current progress value
	 * @param _oldMin
	 *           : previous minimum value of the progressbar
	 * @param _oldMax
	 *           : previous maximum value of the progressbar
	 */
	public final void setProgressValue( int _value, int _oldMin, int _oldMax ) {
		// _value est exprimé dans le repère oldMin, oldMax
		int old = Math.abs( _oldMax - _oldMin );
		// Rapport entre les deux repères
		double newNum = ( ( (double)Math.abs( maxValue - minValue ) ) / old );
		int newPos = (int)( Math.round( ( _value - _oldMin ) * newNum ) );
		// On se ramene dans le repère min/max du controle
		setProgressValue( minValue + newPos );
	}

	@Override
	public String getNomType() {
		return Messages.getFormattedText( typeName, new String[0] );
	}

	public WDAbstractJauge( TableColumn2 _column ) {
		super( _column );
	}

	@Override
	public boolean isChampFocusable() {
		return false;
	}

	public WDAbstractJauge() {
	}

	private static String xorDecodeString( char[] _data ) {
		final int LENGTH = _data.length;
		int index = 0;
		while( LENGTH > index ) {
			final char tmp = _data[index];
			// Symbolic XOR between code and an element of the key.
			switch( index % 5 ) {
				case 0:
					_data[index] = (char)( tmp ^ 'q' );
					break;
				case 1:
					_data[index] = (char)( tmp ^ '>' );
					break;
				case 2:
					_data[index] = (char)( tmp ^ 'v' );
					break;
				case 3:
					_data[index] = (char)( tmp ^ '`' );
					break;
				default:
					_data[index] = (char)( tmp ^ '\'' );
					break;
			}
			index++;
		}
		return ( new String( _data ) ).intern();
	}

	private static char[] toXorChars( String _data ) {
		final char dataChar[] = _data.toCharArray();
		// A single character?
		if( dataChar.length == 1 ) {
			// Symbolic XOR between code and an element of the key.
			dataChar[0] ^= '\'';
		}
		return dataChar;
	}

}
