/*
 * Parses a query result received as an XSD entity into a table of column kinds and a row-by-column
 * matrix of values, then serves it as a navigable cursor. loadXsd must run first: it fills
 * rawData, columnCount, columnKinds, rowCount and values, which every navigation and read method
 * relies on. Each move method updates currentRow and endOfData, publishes the cursor state to the
 * WDAPISQL globals, and copies the current row's cells into any objects registered through
 * bindObjects. release drops the held references once the cursor is no longer needed.
 */
package fr.pcsoft.wdjava.database.hf.webservice;

import fr.pcsoft.wdjava.api.WDAPISQL;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.remote.QueryException;
import fr.pcsoft.wdjava.database.hf.remote.RemoteConnection;
import fr.pcsoft.wdjava.database.hf.remote.RemoteResult;
import fr.pcsoft.wdjava.ws.WDWSEntiteXSD;

import java.lang.ref.SoftReference;
import java.lang.reflect.Array;

/**
 * Classe gérant l'accès en lecture aux données d'un curseur reçu sous forme d'entité XSD.
 */
public class RowCursor implements RemoteResult {

	// Chaînes littérales chiffrées
	static private final String[] LITERALS = new String[] { decode(splitChars("")), decode(splitChars("")),
			decode(splitChars("")), decode(splitChars("")), decode(splitChars("")), decode(splitChars("")),
			decode(splitChars("")) };

	// Nature des colonnes
	static private final int KIND_TEXT = 1;
	static private final int KIND_NUMBER = 2;
	static private final int KIND_BINARY = 3;

	private String sourceName;
	private WebServiceDatabaseConnection owner;
	private String queryText;
	private int requestId = 0;

	/**
	 * Column description text, one line per column; the part of a line before its first tab serves
	 * as the column title in getText and updateTitleColumns.
	 */
	private String rawData = null;
	private int columnCount = 0;
	private int rowCount = 0;
	/**
	 * Zero-based, and -1 until a move places the cursor; endOfData starts true, so the cursor
	 * counts as outside the data before the first move.
	 */
	private int currentRow = -1;
	private boolean endOfData = true;
	/**
	 * Parallel to the columns of values; only KIND_BINARY changes how a cell is read or created.
	 */
	private int[] columnKinds = null;
	private WDObjet[][] values = null;

	/**
	 * Soft references let bound objects be garbage-collected; an entry whose referent is gone is
	 * skipped on refresh.
	 */
	private SoftReference<WDObjet>[] boundObjects = null;

	public RowCursor(String sourceName, WebServiceDatabaseConnection owner, String queryText) {
		this.sourceName = sourceName;
		this.owner = owner;
		this.queryText = queryText;
	}

	/**
	 * A column line with fewer than three fields keeps kind 0, which is handled like text when
	 * cells are read. For example, a line whose third field parses to 5 becomes KIND_BINARY
	 * whatever its second field holds.
	 */
	void loadXsd(WDWSEntiteXSD source) throws QueryException {
		rawData = owner.getStringField(source, LITERALS[5]);
		if (!StringUtils.isEmpty(rawData)) {
			String[] columns = StringUtils.splitLines(rawData);
			columnCount = columns.length;
			columnKinds = new int[columnCount];
			int columnIndex = 0;
			for (String column : columns) {
				String[] columnProperties = StringUtils.splitFields(column);
				if (columnProperties.length >= 3) {
					int type = WDConversions.parseInt(columnProperties[2]);
					if (type == 4 || type == 5 || type == 6) {
						columnKinds[columnIndex] = KIND_BINARY;
					} else if (columnProperties[1].equals("")) {
						columnKinds[columnIndex] = KIND_NUMBER;
					} else {
						columnKinds[columnIndex] = KIND_TEXT;
					}
				}
				columnIndex++;
			}
		}

		WDWSEntiteXSD rowsNode = source.getChild(LITERALS[6]);
		if (rowsNode != null) {
			// values is sized rowCount by columnCount before any cell is read, so rows or cells
			// absent from the XML stay null; when rawData was empty, columnCount is 0 and every
			// row has no cells.
			rowCount = WDConversions.parseInt(owner.getStringField(rowsNode, ""));
			values = (WDObjet[][]) Array.newInstance(WDObjet.class, rowCount, columnCount);

			WDWSEntiteXSD rowsContainerNode = rowsNode.getChild("");
			if (rowsContainerNode != null && rowsContainerNode instanceof IWDCollection) {
				IWDCollection rowsCol = (IWDCollection) rowsContainerNode;
				// The assertion compares the declared count with the collection size, but the loop
				// still runs over the declared rowCount.
				DebugAsserts.assertEquals(rowCount, rowsCol.getNbElementTotal(), LITERALS[3]);
				for (int i = 0; i < rowCount; i++) {
					WDWSEntiteXSD rowNode = (WDWSEntiteXSD) rowsCol.getElementByIndice(i);
					if (rowNode != null) {
						WDWSEntiteXSD cellsNode = rowNode.getChild("");
						if (cellsNode != null) {
							if (cellsNode instanceof IWDCollection) {
								IWDCollection cellsCol = (IWDCollection) cellsNode;
								DebugAsserts.assertEquals(columnCount, cellsCol.getNbElementTotal(), LITERALS[4]);
								for (int j = 0; j < columnCount; j++) {
									WDObjet cell = cellsCol.getElementByIndice(j);
									if (cell == null) {
										values[i][j] = null;
									} else if (columnKinds[j] == KIND_BINARY) {
										// Binary cells arrive as strings, are turned into bytes in
										// a fixed charset, then decoded into a WDBuffer; other
										// cells keep their XSD value.
										values[i][j] = new WDBuffer(StringUtils.decodeBinary(
												WDConversions.toBytesCharset(cell.getString(), LITERALS[2])));
									} else {
										values[i][j] = cell.getValeur();
									}
								}
							}
						}

					}

				}
			}

		}
	}

	@Override
	public final int getRequestId() {
		return requestId;
	}

	@Override
	public final void setRequestId(int value) {
		requestId = value;
	}

	@Override
	public String getSourceName() {
		return sourceName;
	}

	@Override
	public RemoteConnection getOwner() {
		return owner;
	}

	@Override
	public boolean moveFirst() {
		if (rowCount > 0) {
			currentRow = 0;
			endOfData = false;
		} else {
			endOfData = true;
		}

		syncApiState();
		refreshBoundObjects();
		return true;
	}

	@Override
	public boolean moveLast() {
		if (rowCount > 0) {
			currentRow = rowCount - 1;
			endOfData = false;
		} else {
			endOfData = true;
		}

		syncApiState();
		refreshBoundObjects();
		return true;
	}

	// Avance d'une ligne sans mettre à jour l'état de l'API SQL
	@Override
	public boolean advance() {
		// Returns false at the last row or with no rows, and, unlike moveNext, leaves endOfData
		// and the bound objects untouched.
		if (rowCount > 0 && currentRow < rowCount - 1) {
			currentRow++;
			return true;
		}
		return false;
	}

	@Override
	public boolean moveNext() {
		// With rowCount 3, a cursor at -1 moves to 0; at row 2 it stays on 2 and sets endOfData.
		// With no rows, -1 < -1 fails and endOfData is set.
		if (currentRow < rowCount - 1) {
			currentRow++;
			endOfData = false;
		} else {
			endOfData = true;
		}

		syncApiState();
		refreshBoundObjects();
		return true;
	}

	@Override
	public boolean movePrevious() {
		// At row 0 or -1 the cursor stays put and only endOfData is set.
		if (currentRow > 0) {
			currentRow--;
			endOfData = false;
		} else {
			endOfData = true;
		}

		syncApiState();
		refreshBoundObjects();
		return true;
	}

	@Override
	public boolean moveTo(int row) {
		// An out-of-range row leaves currentRow where it was, so getCell still returns the
		// previous row's values.
		if (row >= 0 && row <= rowCount - 1) {
			currentRow = row;
			endOfData = false;
		} else {
			endOfData = true;
		}

		syncApiState();
		refreshBoundObjects();
		return true;
	}

	// Renvoie la description brute des colonnes, ou seulement leurs noms
	@Override
	public final String getText(boolean soft) {
		// When soft is false, the titles of all lines are joined with a fixed separator string; a
		// null rawData yields an empty result either way.
		String rawResult = rawData;
		if (rawResult == null) {
			rawResult = "";
		}
		if (soft) {
			return rawResult;
		} else {
			StringBuilder sb = new StringBuilder();
			int columnIndex;
			columnIndex = 0;
			for (String column : StringUtils.splitLines(rawResult)) {
				if (columnIndex++ > 0) {
					sb.append(LITERALS[1]);
				}

				int titleIndex = column.indexOf("\t");
				if (titleIndex >= 0) {
					column = column.substring(0, titleIndex);
				}
				sb.append(column);
			}
			return sb.toString();
		}
	}

	@Override
	public WDObjet getCell(int column) {
		// Also returns null for cells that were absent from the XML.
		if (column >= 0 && column < columnCount && currentRow >= 0 && currentRow < rowCount) {
			return values[currentRow][column];
		}
		return null;
	}

	@Override
	public void bindObjects(WDObjet... p) {
		// At most columnCount objects are kept, the i-th bound to column i, extra arguments being
		// ignored; they are not filled until the next move or refreshBoundObjects.
		if (p == null) {
			boundObjects = null;
		} else {
			int min = Math.min(p.length, columnCount);
			boundObjects = new SoftReference[min];
			for (int i = 0; i < min; i++) {
				boundObjects[i] = new SoftReference<WDObjet>(p[i]);
			}
		}

	}

	private final void syncApiState() {
		WDAPISQL.EnDehors.setValeur(endOfData);
		// EnCours goes through WDConversions.toOneBased, and 0 is published while currentRow is
		// still -1.
		WDAPISQL.EnCours.setValeur(currentRow >= 0 ? WDConversions.toOneBased(currentRow) : 0);
		WDAPISQL.EnDehors.setValeur(endOfData);
		WDAPISQL.NbCol.setValeur(columnCount);
		WDAPISQL.NbLig.setValeur(rowCount);
		WDAPISQL.Requete.setValeur(getRequestId());
	}

	@Override
	public void refreshBoundObjects() {
		// While no row is current nothing is written, so bound objects keep their last values.
		if (currentRow >= 0 && currentRow < rowCount) {
			if (boundObjects != null) {
				for (int i = 0, n = boundObjects.length; i < n; i++) {
					WDObjet o = boundObjects[i].get();
					if (o != null) {
						o.setValeur(getCell(i));
					}
				}
			}
		}
	}

	@Override
	public final String getQueryText() {
		return queryText;
	}

	@Override
	public final void updateTitleColumns() {
		syncApiState();
		// TitreCol is cleared, then filled from index 1 with each column's title, before the owner
		// updates its globals.
		WDAPISQL.TitreCol.reset();
		if (rawData != null) {
			String[] columns = StringUtils.splitLines(rawData);
			int columnIndex = 1;
			for (String column : columns) {
				int titleIndex = column.indexOf("\t");
				WDAPISQL.TitreCol.get(columnIndex++).setValeur(titleIndex < 0 ? column : column.substring(0, titleIndex));
			}
		}
		owner.updateGlobals();
	}

	@Override
	public void setRowValues(int row, String data) {
		// Overwrites at most columnCount cells of the row from the split fields, first creating a
		// WDBuffer or WDChaine for a null cell; a row out of range signals an error instead.
		if (row >= 0 && row < rowCount) {
			int columnIndex;
			columnIndex = 0;
			String[] columns = StringUtils.splitFields(data);
			int cellCount = Math.min(columnCount, columns.length);
			while (columnIndex < cellCount) {
				if (values[row][columnIndex] == null) {
					values[row][columnIndex] = columnKinds[columnIndex] == KIND_BINARY ? new WDBuffer() : new WDChaine();
				}
				values[row][columnIndex].setValeur(columns[columnIndex]);
				columnIndex++;
			}
		} else {
			WDErreurManager.signalError(Messages.getMessage(LITERALS[0], String.valueOf(row), sourceName, "",
					String.valueOf(rowCount)));
		}

	}

	@Override
	public void release() {
		// Counts and position are left as they are; only references to the owner, texts and data
		// are dropped.
		sourceName = null;
		owner = null;
		queryText = null;
		rawData = null;
		columnKinds = null;
		values = null;
		boundObjects = null;
	}

	
private static char[] splitChars(String str) {
	// A one-character string has its character XORed with 6; longer or empty strings pass through
	// as is.
	char[] c = str.toCharArray();
	if (c.length == 1)
		c[0] ^= 6;
	return c;
}

private static String decode(char[] c) {
	// Each character is XORed in place with a key that repeats every five positions, and the
	// result is interned.
	for (int i = 0, n = c.length; n > i; i++) {
		char k;
		switch (i % 5) {
		case 0:	k = 124; break;
		case 1:	k = 105; break;
		case 2:	k = 54; break;
		case 3:	k = 11; break;
		default: k = 6; break;
		}
		c[i] ^= k;
	}
	return new String(c).intern();
}


}
