/*
 * Runnable that passes a page slice to the layout listener's onPage. It skips any slice that has
 * no bitmap, such as one already recycled.
 */
package fr.pcsoft.wdjava.pdf;

class PageSliceDispatcher implements Runnable
 {
  final PageSlice pageSlice;
  final LayoutHandler handler;
  
  PageSliceDispatcher( LayoutHandler _handler , PageSlice _pageSlice )
  {
    super();
    handler = _handler;
    pageSlice = _pageSlice;
   }
  
  @Override
  public void run()
  {
    if (pageSlice.hasBitmap())
     handler.layout.listener.onPage(pageSlice);
  }
  
 }
