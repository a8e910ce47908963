package fr.pcsoft.wdjava.pdf;

public final class PdfContent
 {
  /**
   * Le label
   */
  public String label;
 
  /**
   * Le nom du fichier
   */
  public String fileName;

  /**
   * Le contenu binaire.
   */
  public byte[] bytes;

  /**
   * Type du contenu : incorporé ou non
   */
  public boolean embedded;
  
  public PdfContent()
  {
   super();
   label = null;
   bytes = null;
   fileName = null;
   embedded = false;
  }

 }
