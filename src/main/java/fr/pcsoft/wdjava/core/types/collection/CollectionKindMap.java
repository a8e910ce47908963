/*
 * Maps each CollectionKind ordinal to a case number: STACK gives 1, QUEUE 2, LIST 3, and any other
 * kind keeps 0.
 */
package fr.pcsoft.wdjava.core.types.collection;

class CollectionKindMap
{

    static final int kindIndex[];

    static
    {
        kindIndex = new int[CollectionKind.values().length];
        // Each entry sits in its own try, so a constant that cannot be found leaves only its own
        // slot at 0.
        try
        {
            kindIndex[CollectionKind.STACK.ordinal()] = 1;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            kindIndex[CollectionKind.QUEUE.ordinal()] = 2;
        }
        catch(NoSuchFieldError ignored) { }
        try
        {
            kindIndex[CollectionKind.LIST.ordinal()] = 3;
        }
        catch(NoSuchFieldError ignored)
        {
        }
    }
}
