package fr.pcsoft.wdjava.print;

import fr.pcsoft.wdjava.core.error.FrameworkException;

public class PrintException extends FrameworkException {

	/**
	 * <p>Constructor for PrintException.</p>
	 *
	 * @param message a {@link java.lang.String} object.
	 * @param detail a {@link java.lang.String} object.
	 */
	public PrintException(String message, String detail) {
		super(message, detail);
	}

	/**
	 * <p>Constructor for PrintException.</p>
	 */
	public PrintException() {
		super("");
	}

	/**
	 * <p>Constructor for PrintException.</p>
	 *
	 * @param message a {@link java.lang.String} object.
	 */
	public PrintException(String message) {
		super(message);
	}

}
