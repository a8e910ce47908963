/*
 * A record holds an array of column values paired with a FetchStatus that describes those columns.
 * It gets that description at construction, from serialized bytes or a FetchStatus. When it is
 * built empty, it stays lazy until bind or loadValues supplies one. Values come in through
 * loadValues and setValeur and go out through saveTo. When two descriptions differ, columns are
 * matched by name and virtual ones are skipped, and an error is raised if no name matches. Columns
 * are exposed as FieldAccessor elements through getElement.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDChaine;

import java.util.Iterator;

@ClassAnnotation(classes = WDAPIHF.class)
@NamedAnnotation(name = "Enregistrement")
public class WDEnregistrement extends PooBase {
	/**
	 * Message keys chosen by index at each use site: 0 for an unknown element name, 1 when two
	 * descriptions share no column, 2 for an unsupported assigned value, 3 for a missing
	 * description, 4 for the type name and 5 for writing a protected property.
	 */
	private static final String[] messages = {
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")),
			decode(prepareChars("")) };
	public final static EWDPropriete[] properties = { EWDPropriete.PROP_CONTENU, EWDPropriete.PROP_FICHIERASSOCIE };
	public final static EWDPropriete[] readOnlyProperties = { EWDPropriete.PROP_VALEUR, EWDPropriete.PROP_NULL };
	public final static ObjetSupplier<WDEnregistrement> CREATOR = new RecordFactory();

	/**
	 * Indexed by each column's getIndex in definition.
	 */
	Object[]         values     = null;
	private FetchStatus definition = null;
	/**
	 * True only after the no-argument constructor, until bind or loadValues gives the record a
	 * description.
	 */
	private boolean     lazyInit   = false;

	public WDEnregistrement(byte[] defX, Object[] datas) {
		definition = FetchStatus.deserialize(defX, true);
		loadValues(datas, definition);
	}

	public WDEnregistrement(FetchStatus definition) {
		this.definition = definition;
		lazyInit = false;
		values = this.definition.getDefaultValues();
	}

	public WDEnregistrement() {
		lazyInit = true;
	}

	public final void loadValues(Object[] datas, FetchStatus definition) {
		if (!lazyInit) {
			// The same description instance means the whole row can be converted at once.
			if (definition == this.definition)
				values = this.definition.convertValues(datas);
			else {
				// Different definitions: copy the values column by column, matched by name
				int idx = 0, nbMapped = 0;
				ColumnInfo target;
				ColumnInfo source;
				for (Iterator<ColumnInfo> iterator = definition.getColumns().values().iterator(); iterator.hasNext(); ) {
					source = iterator.next();
					target = (ColumnInfo) this.definition.getColumn(source.getName());
					if (target != null) {
						nbMapped++;
						if (!target.isVirtual()) {
							idx = target.getIndex();
							// Indexes outside the values array are ignored rather than written.
							if (idx >= 0 && idx < values.length) {
								// Example: a source with columns A,B loaded into a record
								// described by B,C copies only B, so nbMapped is 1 and C keeps its
								// previous value.
								values[target.getIndex()] = datas[source.getIndex()];
							}
						}
					}
				}
				if (nbMapped == 0) {
					WDErreurManager.a(Messages.getMessage(messages[1], this.definition.getName(), definition.getName()));
				}
			}
		} else {
			// A lazy record adopts whatever description it is loaded with.
			this.definition = definition;
			values = this.definition.convertValues(datas);
		}
	}

	@Override
	public void release() {
		definition = null;
	}

	@Override
	public boolean isEvaluable() {
		return false;
	}

	@Override
	public WDObjet getElement(String nomElt) {
		return getElement(nomElt, true);
	}

	@Override
	public EWDPropriete[] getProperties() {
		return properties;
	}

	public final void saveTo(FetchStatus definition) {
		// With the same description, all values are written back in one call.
		if (definition == this.definition)
			definition.setValues(values);
		else {
			// Different definitions: write the values column by column, matched by name
			int nbMapped = 0;
			ColumnInfo target;
			ColumnInfo source;
			for (Iterator<ColumnInfo> iterator = this.definition.getColumns().values().iterator(); iterator.hasNext(); ) {
				source = iterator.next();
				target = (ColumnInfo) definition.getColumn(source.getName());
				if (target != null) {
					nbMapped++;
					// Read-only target columns are counted as matched but never written.
					if (!target.isVirtual() && !target.isReadOnly()) {
						target.setValue(values[source.getIndex()]);
					}
				}
			}
			if (nbMapped == 0) {
				WDErreurManager.a(Messages.getMessage(messages[1], this.definition.getName(), definition.getName()));
			}
		}
	}

	/**
	 * Associe l'enregistrement à la source <code>source</code> s'il n'a pas encore de description.
	 */
	public final void bind(FetchStatus source) {
		// Only a record without a description is bound; later calls on a bound record change
		// nothing.
		if (lazyInit || definition == null) {
			definition = source;
			// The record starts from the source's default values, not its current row.
			values = source.getDefaultValues();
			lazyInit = false;
		}
	}

	final public Object[] getValues() {
		return values;
	}

	final public FetchStatus getDefinition() {
		// Reports error 3 when the record has no description yet.
		if (definition == null)
			WDErreurManager.a(Messages.getMessage(messages[3]));
		return definition;
	}

	@Override
	public void setProp(EWDPropriete propName, WDObjet info) {
		switch (propName) {
		case PROP_CONTENU:
		case PROP_FICHIERASSOCIE:
			WDErreurManager.a(Messages.getMessage(messages[5], propName.getNom()));
			break;
		default:
			super.setProp(propName, info);
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete prop) {
		switch (prop) {
		case PROP_FICHIERASSOCIE:
			return new WDChaine(getSourceName());
		case PROP_CONTENU:
			// Values are joined with tab separators; a record without a description shows an empty
			// string.
			return new WDChaine(definition != null ? definition.join(values, "\t") : "");
		default:
			return super.getProp(prop);
		}
	}

	@Override
	protected int getTypeCode() {
		return 2058;
	}

	@Override
	public WDObjet getClone() {
		return (WDEnregistrement) super.getClone();
	}

	@Override
	public WDObjet getValeur() {
		return this;
	}

	@Override
	public void setValeur(WDObjet info) {
		// Accepts either another record or a FetchStatus, whose current row is loaded; any other
		// value raises error 2.
		WDEnregistrement record = (WDEnregistrement) info.checkType(WDEnregistrement.class);
		if (record != null) {
			loadValues(record.getValues(), record.getDefinition());
		} else {
			FetchStatus _def = (FetchStatus) info.checkType(FetchStatus.class);
			if (_def != null) {
				loadValues(_def.getCurrentValues(), _def);
			} else {
				WDErreurManager.a(Messages.getMessage(messages[2], info.getString()));
			}
		}
	}

	@Override
	public String getNomType() {
		return Messages.getFormattedText(messages[4], new String[0]);
	}

	final String getSourceName() {
		return definition != null ? definition.getNomSourceDonnees() : "";
	}

	@Override
	public WDObjet getElement(String chaine, boolean construire) {
		WDObjet result = null;
		// A column name is tried first, then a property name. The error is raised only when
		// construire is true, so otherwise a null result means the name was not found.
		ColumnInfo col = (ColumnInfo) getDefinition().getColumn(chaine);
		if (col == null) {
			if ((result = getPropertyAccessor(chaine)) == null) {
				if (construire) {
					WDErreurManager.a(Messages.getMessage(messages[0], chaine, getSourceName()));
				}
			}
		} else {
			// The accessor reads and writes through this record.
			result = new FieldAccessor(this, col);
		}
		return result;
	}

	@Override
	public void razVariable() {
		resetValue((ColumnInfo) null);
	}

	final public void resetValue(ColumnInfo col) {
		if (values != null && definition != null) {
			if (col == null) {
				// A null column resets every value to the description's defaults.
				values = definition.getDefaultValues();
			} else {
				String _colName = col.getName();
				// The column is looked up again by name in this record's own description, so a
				// column taken from another description resets the column that matches it here.
				col = (ColumnInfo) definition.getColumn(_colName);
				if (col == null) {
					WDErreurManager.a(Messages.getMessage(messages[0], _colName, getSourceName()));
				}
				values[col.getIndex()] = col.getDefaultValue();
			}
		}
	}

	private static final char[] prepareChars(final String chars) {
		final char[] chrs = chars.toCharArray();
		if(chrs.length == 1) {
			chrs[0] = (char) ( chrs[0] ^ 0x3D ); 
		}
		return chrs;
	}

	private static final String decode(final char[] chars) {
		final int size = chars.length;
		for( int i=0; size > i; i++) {
			chars[i] = (char) (chars[i] ^ (i % 5 != 0? (i % 5 != 1? (i % 5 != 2? (i % 5 != 3? 0x3D: 0x0C): 0x20): 0x21): 0x37));
		}
		return(new String(chars).intern());
	}
}
