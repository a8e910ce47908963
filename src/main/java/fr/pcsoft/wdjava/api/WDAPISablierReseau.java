/*
 * Hands a SablierReseauTask carrying the bAfficher flag to ThreadUtils.execute.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.thread.ThreadUtils;

public class WDAPISablierReseau {
  public final static void sablierReseau(boolean bAfficher) {
    ThreadUtils.execute(new SablierReseauTask(bAfficher));
  }
}
