/*
 * Maps each PdfFontName constant, by ordinal, to a fixed 1-based number from 1 to 14; any constant
 * not listed keeps 0.
 */
package fr.pcsoft.wdjava.print.pdf;

class PdfFontIndexMap
{
  /**
   * Sized from values() so every ordinal has a slot even if the list below misses some constants.
   */
  static final int[] fontIndices = new int[PdfFontName.values().length];
  
  static
  {
    // Each entry is guarded separately: if a constant is missing from the enum class loaded at run
    // time, its NoSuchFieldError is swallowed and only that entry is skipped.
    try
    {
      fontIndices[PdfFontName.SYMBOL.ordinal()] = 1;
    }
    catch (NoSuchFieldError ex) {}
    try
    {
      fontIndices[PdfFontName.ZAPFDINGBATS.ordinal()] = 2;
    }
    catch (NoSuchFieldError ex) {}
    try
    {
      // The Courier family takes 3 to 6, Helvetica 7 to 10 and Times 11 to 14, each in the order
      // regular, bold, oblique or italic, then bold oblique or bold italic.
      fontIndices[PdfFontName.COURIER.ordinal()] = 3;
    }
    catch (NoSuchFieldError ex) {}
    try
    {
      fontIndices[PdfFontName.COURIER_BOLD.ordinal()] = 4;
    }
    catch (NoSuchFieldError ex) {}
    try
    {
      fontIndices[PdfFontName.COURIER_OBLIQUE.ordinal()] = 5;
    }
    catch (NoSuchFieldError ex) {}
    try
    {
      fontIndices[PdfFontName.COURIER_BOLD_OBLIQUE.ordinal()] = 6;
    }
    catch (NoSuchFieldError ex) {}
    try
    {
      fontIndices[PdfFontName.HELVETICA.ordinal()] = 7;
    }
    catch (NoSuchFieldError ex) {}
    try
    {
      fontIndices[PdfFontName.HELVETICA_BOLD.ordinal()] = 8;
    }
    catch (NoSuchFieldError ex) {}
    try
    {
      fontIndices[PdfFontName.HELVETICA_OBLIQUE.ordinal()] = 9;
    }
    catch (NoSuchFieldError ex) {}
    try
    {
      fontIndices[PdfFontName.HELVETICA_BOLD_OBLIQUE.ordinal()] = 10;
    }
    catch (NoSuchFieldError ex) {}
    try
    {
      fontIndices[PdfFontName.TIMES.ordinal()] = 11;
    }
    catch (NoSuchFieldError ex) {}
    try
    {
      fontIndices[PdfFontName.TIMES_BOLD.ordinal()] = 12;
    }
    catch (NoSuchFieldError ex) {}
    try
    {
      fontIndices[PdfFontName.TIMES_ITALIC.ordinal()] = 13;
    }
    catch (NoSuchFieldError ex) {}
    try
    {
      fontIndices[PdfFontName.TIMES_BOLD_ITALIC.ordinal()] = 14;
    }
    catch (NoSuchFieldError ex) {}
  }
}
