package fr.pcsoft.wdjava.thread;

/**
 * Interface pour gérer la liste des threads lancés.
 */
public interface ThreadRegistry {
  /**
   * Ajoute un thread à la liste des threads actifs
   * 
   * @param thread
   *          : le thread.
   */
	void enregistrerThread(ThreadContext thread);

  /**
   * Eneleve un thread à la liste des threads actifs
   * 
   * @param thread
   *          : le thread.
   */
	void supprimerThread(ThreadContext thread);
}
