package fr.pcsoft.wdjava.contact;

import fr.pcsoft.wdjava.core.application.AppEventAdapter;

/**
 * Hook class for the android contact module.
 * 
 */
final class ContactAppHook extends AppEventAdapter {

  @Override
  public void onFinished() {
    ContactSync.closeCachedCursor();
  }
}
