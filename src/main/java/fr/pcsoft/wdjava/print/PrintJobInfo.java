package fr.pcsoft.wdjava.print;

public final class PrintJobInfo {
	private int jobId;
	private String name;
	/**
	 * <p>Constructor for PrintJobInfo.</p>
	 *
	 * @param id a int.
	 * @param name a {@link java.lang.String} object.
	 */
	public PrintJobInfo(int id, String name) {
		jobId = id;
		this.name = name;
	}

	/**
	 * <p>Getter for the field <code>name</code>.</p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public final String getName()
	{
		return name;
	}
	
	/**
	 * <p>Getter for the field <code>jobId</code>.</p>
	 *
	 * @return a int.
	 */
	public final int getJobId()
	{
		return jobId;
	}
}
