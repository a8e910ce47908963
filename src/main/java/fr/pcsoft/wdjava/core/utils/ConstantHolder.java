/*
 * Holds one private int constant whose value is 4.
 */
package fr.pcsoft.wdjava.core.utils;

public class ConstantHolder {
    private static final int DEFAULT_FLAG_VALUE=4;
    
}
