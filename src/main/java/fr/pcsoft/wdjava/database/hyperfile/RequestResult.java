package fr.pcsoft.wdjava.database.hyperfile;

public class RequestResult
{
	private static final RequestResult	EMPTY	= new RequestResult(true);
	public boolean isValid()
	{
		return valid;
	}

	public static RequestResult getEmpty()
	{
		return EMPTY;
	}

	private final boolean				valid;
	private final boolean				updated;
	private final Object[]				values;
	private final NameParts				cursor;
	private final boolean				complete;
	private final boolean				empty;

	private RequestResult(boolean empty)
	{
		valid = false;
		updated = false;
		values = null;
		cursor = null;
		complete = false;
		this.empty = empty;
	}

	/**
	 * @return la variable updated.
	 */
	public boolean isUpdated()
	{
		return updated;
	}

	/**
	 * @param valid , la nouvelle valeur de valid
	 * @param complete 
	 */
	public RequestResult(FetchStatus fetchStatus, boolean valid, boolean updated, Object[] values, NameParts cursor, boolean complete)
	{
		super();
		this.valid = valid;
		this.updated = updated;
		this.values = values;
		this.cursor = cursor;
		this.complete = complete;		
		empty= false;
	}

	/**
	 * @return la variable empty.
	 */
	public boolean isEmpty()
	{
		return empty;
	}

	/**
	 * @return la variable complete.
	 */
	public boolean isComplete()
	{
		return complete;
	}

	/**
	 * @return la variable values.
	 */
	public Object[] getValues()
	{
		return values;
	}

	/**
	 * @return la variable cursor.
	 */
	public NameParts getCursor()
	{
		return cursor;
	}

	public void setTimeout(int time_out)
	{
	}
	public void setListener(ColumnInfo columnInfo)
	{
		
	}

	

	/**
	 * Remet le plan de requête <code>code</code> à son état initial : rien ne reste du résultat précédent.
	 */
	public void initPlan(Integer code)
	{
		if (values != null)
		{
			java.util.Arrays.fill(values, null);
		}
	}
}
