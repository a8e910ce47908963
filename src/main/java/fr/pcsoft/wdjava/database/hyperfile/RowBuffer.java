package fr.pcsoft.wdjava.database.hyperfile;

/***************************************************************************\
 *                                                                         *
 *  This class represents a line of the result of the query: its values    *
 *  and its index.                                                         *
 *                                                                         *
 \ *************************************************************************/
class RowBuffer
{
  final RowCursor cursor;

  /**
   * Object table representing the read values.<BR>
   */
  private Object[] m_aoValues=null;

  /**
   * Index of the line in the result of the query.
   */
  private int m_iIndex=0;

  /**
   * Constructor for the RowBuffer object
   */
  protected RowBuffer(RowCursor caller, Object[] data, int index)
  {
    cursor=caller;
    m_iIndex=0;
    m_aoValues=null;

    m_aoValues=data;
    m_iIndex=index;
  }

  public Object[] getValues()
  {
    return m_aoValues;
  }


  public int getIndex()
  {
    return m_iIndex;
  }
}
