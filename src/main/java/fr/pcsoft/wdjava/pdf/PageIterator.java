package fr.pcsoft.wdjava.pdf;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;

/**
 * Itérateur sur les résultats d'une page d'un document PDF.
 */
public class PageIterator
 {
  private SearchIterator m_pageResult = null;
  
  private PdfDocumentHandle m_document;
  private String m_filePath;
  private int m_pageNumber;
  private int m_width;
  private int m_height;

  /**
   * Constructeur l'itérateur.
   *
   * @param _document    Le document cible.
   * @param _filePath    Le libellé à analyser.
   * @param _pageNumber  Le numéro de la page.
   * @param _width       La largeur.
   * @param _height      La hauteur.
   */
  public PageIterator( PdfDocumentHandle _document , String _filePath , int _pageNumber , int _width , int _height )
   {
    super();
    m_document = _document;
    m_filePath = _filePath;
    m_pageNumber = _pageNumber;
    m_width = _width;
    m_height = _height;
    }
  
  /**
   * Accesseur de l'élément courant.
   *
   * @return L'élément courant, ou <b>null</b> si aucun.
   */
  public final SearchResult current()
  {
    if (m_document.isClosed())
      return null;
    if (m_pageResult == null || m_pageResult.isClosed())
      return reset();
    return m_pageResult.current();
  }
  
  /**
   * Pour fermer l'itérateur et libérer les ressources en découlant.
   * <p>
   * A noter que l'appel à cette méthode n'affecte pas le document passé en paramètre du constructeur.
   */
  public final void close()
  {
   m_document = null;
   m_filePath = null;
   if (m_pageResult != null)
    {
     m_pageResult.close();
     m_pageResult = null;
    }
   }
  
  /**
   * Permet de repartir du début des résultats.
   * @return Le premier élément éventuel, ou <b>null</b> s'il n'y en a pas.
   */
  public final SearchResult restart()
  {
    try
     {
      if (m_pageResult != null)
       {
        m_pageResult.close(); 
        m_pageResult = null;
       }
      if (m_document.isClosed() || StringUtils.isNullOrEmpty(m_filePath))
        return null;
      m_pageResult = WDPDFium.startSearch(m_document.getHandle(),m_filePath, m_pageNumber, m_width, m_height);
      return m_pageResult.next();
     }
    catch ( WDJNIException e )
     {
       DebugAsserts.logThrowable(e);
     }
    return null;
  }

  /**
   * Relance le parcours et renvoie l'élément courant.
   * @return L'élément courant, ou <b>null</b> si aucun.
   */
  public final SearchResult reset()
  {
   try
    {
     if (m_pageResult != null)
      {
       m_pageResult.close();
       m_pageResult = null;
      }
     if (m_document.isClosed() || StringUtils.isNullOrEmpty(m_filePath))
       return null;
     m_pageResult = WDPDFium.startSearch(m_document.getHandle(),m_filePath, m_pageNumber, m_width, m_height);
     return m_pageResult.current();
    }
   catch ( WDJNIException e )
    {
      DebugAsserts.logThrowable(e);
    }
   return null;
  }

  /**
   * Passe à l'élément suivant, en relançant le parcours si nécessaire.
   * @return L'élément suivant, ou <b>null</b> si aucun.
   */
  public final SearchResult next()
  {
   if (m_document.isClosed())
     return null;
   if (m_pageResult == null || m_pageResult.isClosed())
     return restart();
   return m_pageResult.next();
  }

  public final PdfDocumentHandle getDocument()
  {
    return m_document;
  }

 
  // Other names used by the callers (the PDF reader control)
  public final SearchResult first()
  {
    return restart();
  }

  public final SearchResult previous()
  {
   if (m_document.isClosed() || m_pageResult == null || m_pageResult.isClosed())
     return null;
   return m_pageResult.previous();
  }

  public final void release()
  {
    close();
  }
 }
