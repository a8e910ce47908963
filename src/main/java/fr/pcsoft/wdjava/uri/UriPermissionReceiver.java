/*
 * Receives the broadcast that carries the picked Uri, takes a persistable read and write
 * permission on it, and hands it to its UriIntentTask owner through postResult. A result code
 * other than RESULT_OK is turned into a UriException and passed to postException instead. The
 * receiver unregisters itself in every case, so it handles exactly one broadcast. Extra keys and
 * message ids come from its own s table, decoded like UriHelper's but with a different key.
 */
package fr.pcsoft.wdjava.uri;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

/**
 * BroadcastReceiver qui reçoit l'Uri choisie, prend sur elle une permission persistante
 * et la transmet à la tâche propriétaire.
 */
class UriPermissionReceiver extends BroadcastReceiver {
  /**
   * The task that gets either the Uri or the exception; it is fixed at construction.
   */
  final UriIntentTask owner;

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      if(intent.getIntExtra(s[3],0)!=Activity.RESULT_OK) {
        owner.postException(new UriException(Messages.getMessage(s[1])));
      }
      else {
        Uri result=intent.getParcelableExtra(s[0]);
        DebugAsserts.assertNotNull(result,s[2]);
        if(result!=null) {
          int modeFlags=Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
          // Taking the permission here keeps the Uri usable after the picker grant ends. If this
          // call throws, unregistering still happens in finally.
          context.getContentResolver().takePersistableUriPermission(result,modeFlags);
          this.owner.postResult(result);
        }
      }
    }
    finally {
      context.unregisterReceiver(this);
    }
  }

  UriPermissionReceiver(UriIntentTask owner) {
    this.owner=owner;
  }

  /**
   * Four decoded keys and messages, filled by decodeChars with a five-position XOR key.
   */
  private final static String s[]=new String[4];
  static {
    s[0]=decodeChars(toCharArray(""));
    s[1]=decodeChars(toCharArray(""));
    s[2]=decodeChars(toCharArray(""));
    s[3]=decodeChars(toCharArray(""));
  }
  private static char[] toCharArray(String src) {
    char[] tab=src.toCharArray();
    if(tab.length==1) { // Chaîne d'un seul caractère
      tab[0] ^= 0x3d;
    } // fin if
    return tab;
  } // fin de la méthode toCharArray
  private static String decodeChars(char[] data) {
    int a=0;
    int b=data.length;
    char c=0;
    /**
    * Voici et pour conclure la méthode de déchiffrement des chaines
    */
    for(;b>a;a++) {
      c=data[a];
      switch(a%5) {
        case 0:
          c^=0x5f;
          break;
        case 1:
          c^=0x49;
          break;
        case 2:
          c^=0x06;
          break;
        case 3:
          c^=0x30;
          break;
        case 4:
          c^=0x3d;
          break;
      }
      data[a]=c;
    }
    return new String(data).intern();
  }

}
