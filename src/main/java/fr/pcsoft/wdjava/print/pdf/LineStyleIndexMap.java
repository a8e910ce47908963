/*
 * Lookup tables that give each LineCap, LineDash and LineJoin constant a 1-based position, indexed
 * by the constant's ordinal. Each array is sized from the enum's values(), so any constant not
 * listed keeps the default 0.
 */
package fr.pcsoft.wdjava.print.pdf;

import fr.pcsoft.wdjava.ui.dessin.peintre.LineCap;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineDash;
import fr.pcsoft.wdjava.ui.dessin.peintre.LineJoin;

class LineStyleIndexMap {
    static final int[] capIndices = new int[LineCap.values().length];

    static {
        try {
            capIndices[LineCap.BUTT.ordinal()] = 1;
        }
        catch( NoSuchFieldError e ) {
        }
        try {
            capIndices[LineCap.ROUNDED.ordinal()] = 2;
        }
        catch( NoSuchFieldError e ) {
        }
        try {
            capIndices[LineCap.SQUARE.ordinal()] = 3;
        }
        catch( NoSuchFieldError e ) {
        }
    }

    /**
     * Dash styles map to 1 through 4 in the order continuous, dash, dotted, dot-and-dash.
     */
    static final int[] dashIndices = new int[LineDash.values().length];

    static {
        try {
            dashIndices[LineDash.CONTINUOUS.ordinal()] = 1;
        }
        catch( NoSuchFieldError e ) {
        }
        try {
            dashIndices[LineDash.DASH.ordinal()] = 2;
        }
        catch( NoSuchFieldError e ) {
        }
        try {
            dashIndices[LineDash.DOTTED.ordinal()] = 3;
        }
        catch( NoSuchFieldError e ) {
        }
        try {
            dashIndices[LineDash.DOT_AND_DASH.ordinal()] = 4;
        }
        catch( NoSuchFieldError e ) {
        }
    }

    /**
     * Joins map to 1 miter, 2 round and 3 bevel; these numbers differ from the PDF join codes used
     * when a style is written.
     */
    static final int[] joinIndices = new int[LineJoin.values().length];

    static {
        try {
            joinIndices[LineJoin.MITER.ordinal()] = 1;
        }
        catch( NoSuchFieldError e ) {
        }
        try {
            joinIndices[LineJoin.ROUND.ordinal()] = 2;
        }
        catch( NoSuchFieldError e ) {
        }
        try {
            joinIndices[LineJoin.BEVEL.ordinal()] = 3;
        }
        catch( NoSuchFieldError e ) {
        }
    }
}
