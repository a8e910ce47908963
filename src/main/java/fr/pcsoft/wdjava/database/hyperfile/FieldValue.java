/*
 * Exposes one column value of an HF table, at a given index, as a WDObjet that caches nothing.
 * Every getter reads the value again through the table's WDHF via getValeur. Every typed setter
 * wraps its argument in the matching WD type and passes it to setValeur(WDObjet), which converts
 * it and writes it back natively. ColumnInfo supplies the owning table and the conversions in both
 * directions, and JNI failures go to WDHF_Manager.handleJniError.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDAbstractObjet;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.Uuid256Value;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDProcedure;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.jni.WDJNIException;

import java.math.BigDecimal;
import java.util.UUID;

class FieldValue extends WDAbstractObjet
{
	/**
	 * Gives the owning table, and through it the WDHF, plus the toWDObjet and toNativeValue
	 * conversions used on each read and write.
	 */
	final ColumnInfo	columnInfo;
	/**
	 * Passed unchanged to readValue and writeValue to select which value of the column is
	 * addressed.
	 */
	private int			index;

	@Override
	public void setValeur(String s)
	{
		setValeur(new WDChaine(s));
	}

	FieldValue(ColumnInfo columnInfo, int index)
	{
		this.columnInfo = columnInfo;
		this.index = index;
	}

	@Override
	public String getDateHeure()
	{
		return getValeur().getDateHeure();
	}

	@Override
	public long getDuree()
	{
		return getValeur().getDuree();
	}

	@Override
	public byte[] getDonneeBinaire()
	{
		return getValeur().getDonneeBinaire();
	}

	@Override
	public void setValeur(boolean b)
	{
		setValeur(new WDBooleen(b));
	}

	@Override
	public boolean isUnicode()
	{
		return getValeur().isUnicode();
	}

	@Override
	public WDObjet getRefProxy()
	{
		return getValeur();
	}

	@Override
	public int getInt()
	{
		return getValeur().getInt();
	}

	@Override
	public long getLong()
	{
		return getValeur().getLong();
	}

	@Override
	public WDProcedure getProcedure()
	{
		return getValeur().getProcedure();
	}

	@Override
	public UUID getUUID()
	{
		return getValeur().getUUID();
	}

	@Override
	public String getDate()
	{
		return getValeur().getDate();
	}

	@Override
	public void setValeur(int i)
	{
		setValeur(new WDEntier4(i));
	}

	@Override
	public boolean isMemoBinaire()
	{
		return getValeur().isMemoBinaire();
	}

	@Override
	public WDObjet getValeur()
	{
		WDHF hf = columnInfo.table.getHF();
		try
		{
			// Read again on every call; the column's own toWDObjet converts the raw native value.
			return columnInfo.toWDObjet(hf.readValue(columnInfo.table, columnInfo, index));
		}
		catch (WDJNIException e)
		{
			WDHF_Manager.handleJniError(e,columnInfo.table.getHF());
			return null;
		}
	}

	@Override
	public void setValeur(double d)
	{
		setValeur(new WDReel(d));
	}

	@Override
	public byte getByte()
	{
		return getValeur().getByte();
	}

	@Override
	public void setValeur(WDObjet atomValeur)
	{
		WDHF hf = columnInfo.table.getHF();
		try
		{
			// The argument is first unwrapped with getValeur, then converted by the column to
			// native form before the write; for example, setValeur(5) arrives here as a WDEntier4.
			hf.writeValue(columnInfo.table, columnInfo,
					columnInfo.toNativeValue(atomValeur.getValeur()),
					index);
		}
		catch (WDJNIException e)
		{
			// Write failures go to the manager instead of being thrown to the caller.
			WDHF_Manager.handleJniError(e,hf);
		}
	}

	@Override
	public String getString()
	{
		return getValeur().getString();
	}

	@Override
	public double getDouble()
	{
		return getValeur().getDouble();
	}

	@Override
	public boolean getBoolean()
	{
		return getValeur().getBoolean();
	}

	@Override
	public boolean isNull()
	{
		return getValeur().isNull();
	}

	@Override
	public boolean isValeurNull()
	{
		return getValeur().isValeurNull();
	}

	@Override
	public String getHeure()
	{
		return getValeur().getHeure();
	}

	@Override
	public void setValeur(long theLong)
	{
		setValeur(new WDEntier8(theLong));
	}

	/**
	 * Nothing to free: the object keeps only the column and the index, and the value itself stays
	 * in the table.
	 */
	@Override
	public void release()
	{
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Uuid256Value getUUID256()
	{
		return getValeur().getUUID256();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public java.math.BigDecimal getBigDecimal()
	{
		return getValeur().getBigDecimal();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see fr.pcsoft.wdjava.core.WDObjet#getShort()
	 */
	@Override
	public short getShort()
	{
		// getRefProxy returns getValeur, so this call also performs a native read.
		return getRefProxy().getShort();
	}

}
