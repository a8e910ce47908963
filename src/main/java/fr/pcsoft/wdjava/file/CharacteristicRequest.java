/*
 * Exception type carrying an optional integer code that getCode reports in place of the inherited
 * one.
 */
package fr.pcsoft.wdjava.file;

import fr.pcsoft.wdjava.core.error.FrameworkException;

public class CharacteristicRequest extends FrameworkException {
    /**
     * Stays 0 unless the (int, String) constructor set it; the other constructors leave it at 0.
     */
    private int code = 0;

    public CharacteristicRequest(String type) {
        super(type);
    }

    public CharacteristicRequest(String name, String type) {
        super(name, type);
    }

    public CharacteristicRequest(int code, String name) {
        super(name);
        this.code = code;
    }

    @Override
    public final int getCode() {
        return code;
    }
}
