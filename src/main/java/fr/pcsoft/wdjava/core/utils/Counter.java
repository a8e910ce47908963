/*
 * Keeps a mutable int count that starts at the given value, and increment and decrement move it by
 * one with no bounds check.
 */
package fr.pcsoft.wdjava.core.utils;

class Counter {

    int count=0;

    public Counter(int pValue) {
        count=pValue;
    }
    
    public final void increment() {
        count++;
    }

    public final int getCount() {
        return count;
    }
    
    public final void decrement() {
        count--;
    }

}
