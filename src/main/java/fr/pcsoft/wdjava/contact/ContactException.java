package fr.pcsoft.wdjava.contact;

import fr.pcsoft.wdjava.core.error.FrameworkException;

/**
 * <p>
 * Classe pour générer une exception liée aux lignes de contact
 * android/contact.
 */
public class ContactException extends FrameworkException {


  private int errorCode = 0;

  /**
   * <p>
   * Constructeur pour générer une exception personnalisée avec un code d'erreur
   * 
   * @param code Code de l'erreur
   * @param message Message associé à cette exception
   */
  public ContactException(int code, String message) {
    super(message);
    errorCode = code;
  }

  /**
   * <p>
   * Constructeur pour présenter un message personnalisé lié à la gestion des contacts
   * 
   * @param message Message à placer dans l'exception et à présenter en cas de gestion de l'erreur.
   */
  public ContactException(String message) {
    super(message);
  }

  /**
   * <p>
   * Constructeur de l'exception sur erreur des contacts
   * 
   * @param mesagePersonnal Message personnalisé de l'erreur.
   * @param messageTechnic Détail technique de l'erreur.
   */
  public ContactException(String mesagePersonnal, String messageTechnic) {
    super(mesagePersonnal, messageTechnic);
  }


  @Override
  public int getCode() {
    return errorCode;
  }

}
