/*
 * Exposes the in-memory list functions of the scripting language as static methods. Each method
 * opens a WDContexte under its own name, forwards its arguments to the matching MemoryManager
 * operation, and releases the context in a finally block, so the context is freed even when the
 * operation throws. Overloads without a list name take one from MemoryManager.getDefaultName.
 * Integer and boolean results from MemoryManager are wrapped in WDEntier4 or WDBooleen before they
 * are returned.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.memory.MemoryManager;

public class WDAPIMem
{
  /**
   * Context names for the WDContexte of each function. Every method reads one fixed index, and the
   * indices do not follow the order the methods are declared in, so reordering entries changes
   * which name a function reports. The array is filled at class initialisation through toCharArray
   * and then decodeChars.
   */
  private static final String[] contextNames = { decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")), decodeChars(toCharArray("")) };

  /**
   * Most argument-less overloads ask getDefaultName(true, true) for the list name. memSupprimeTout
   * and memValCle pass other flag pairs, so keep each pair exactly as written when editing.
   */
  public static WDObjet memPrecedent() {
    return memPrecedent(MemoryManager.getDefaultName(true, true));
  }
  public static WDObjet memPrecedent(String tab) {
    WDContexte context = ContextManager.createDefault(contextNames[14]);
    // Returning from inside the try still runs release before the caller receives the value, and a
    // throwing previous also releases the context.
    try { return MemoryManager.previous(tab); } finally { context.release(); }
  }

  /**
   * Has no default-name overload, and pos is forwarded unchanged with no index conversion.
   */
  public static WDObjet memPositionne(String tabPos, int pos) {
    WDContexte context = ContextManager.createDefault(contextNames[11]);
    try { return MemoryManager.position(tabPos, pos); } finally { context.release(); }
  }

  /**
   * Uses getDefaultName(true, false), unlike the navigation functions, which pass (true, true).
   */
  public static void memSupprimeTout() {
    memSupprimeTout(MemoryManager.getDefaultName(true, false));
  }
  public static void memSupprimeTout(String tabsc) {
    WDContexte context = ContextManager.createDefault(contextNames[18]);
    try { MemoryManager.deleteAll(tabsc); } finally { context.release(); }
  }

  /**
   * The flags value is not interpreted here; it goes straight to MemoryManager.modify.
   */
  public static void memModifie(String tab, WDObjet cle, WDObjet val, int flags) {
    WDContexte context = ContextManager.createDefault(contextNames[15]);
    try { MemoryManager.modify(tab, cle, val, flags); } finally { context.release(); }
  }

  public static WDEntier4 memEnCours() {
    return memEnCours(MemoryManager.getDefaultName(true, true));
  }
  public static WDEntier4 memEnCours(String tab) {
    WDContexte context = ContextManager.createDefault(contextNames[5]);
    // MemoryManager.getCurrent yields a plain value, which is boxed into WDEntier4 for the script
    // side.
    try { return new WDEntier4(MemoryManager.getCurrent(tab)); } finally { context.release(); }
  }

  public static WDObjet memPremier() {
    return memPremier(MemoryManager.getDefaultName(true, true));
  }
  public static WDObjet memPremier(String tab) {
    WDContexte context = ContextManager.createDefault(contextNames[2]);
    try { return MemoryManager.first(tab); } finally { context.release(); }
  }

  public static WDObjet memRecherche(String tab, WDObjet val) {
    // Defaults the loop argument to true.
    return memRecherche(tab, val, true);
  }
  public static WDObjet memRecherche(String tab, WDObjet val, boolean loop) {
    WDContexte context = ContextManager.createDefault(contextNames[1]);
    // loop is passed to MemoryManager.search as given; only the two-argument overload fixes it.
    try { return MemoryManager.search(tab, val, loop); } finally { context.release(); }
  }

  public static void memAjoute(WDObjet cle, WDObjet val) {
    memAjoute(MemoryManager.getDefaultName(true, true), cle, val);
  }
  public static void memAjoute(String tab, WDObjet cle, WDObjet val) {
    WDContexte context = ContextManager.createDefault(contextNames[4]);
    try { MemoryManager.add(tab, cle, val); } finally { context.release(); }
  }

  public static WDBooleen memEnDehors() {
    return memEnDehors(MemoryManager.getDefaultName(true, true));
  }
  public static WDBooleen memEnDehors(String tabpos) {
    WDContexte context = ContextManager.createDefault(contextNames[10]);
    try { return new WDBooleen(MemoryManager.isOutside(tabpos)); } finally { context.release(); }
  }

  public static void memTrie(String tabsc) {
    // Defaults order to true before delegating to the two-argument form.
    memTrie(tabsc, true);
  }
  public static void memTrie(String tabsc, boolean order) {
    WDContexte context = ContextManager.createDefault(contextNames[17]);
    try { MemoryManager.sort(tabsc, order); } finally { context.release(); }
  }

  public static WDObjet memSuivant() {
    return memSuivant(MemoryManager.getDefaultName(true, true));
  }
  public static WDObjet memSuivant(String tab) {
    WDContexte context = ContextManager.createDefault(contextNames[12]);
    try { return MemoryManager.next(tab); } finally { context.release(); }
  }

  /**
   * Only an explicit name is accepted, so there is no default-name overload for creation.
   */
  public static void memCree(String tab) {
    WDContexte context = ContextManager.createDefault(contextNames[3]);
    try { MemoryManager.create(tab); } finally { context.release(); }
  }

  public static WDObjet memRecupere(int pos) {
    return memRecupere(MemoryManager.getDefaultName(true, true), pos);
  }
  /**
   * pos reaches MemoryManager.retrieve as received from the script.
   */
  public static WDObjet memRecupere(String tab, int pos) {
    WDContexte context = ContextManager.createDefault(contextNames[9]);
    try { return MemoryManager.retrieve(tab, pos); } finally { context.release(); }
  }

  public static WDEntier4 memOccurrence() {
    return memOccurrence(MemoryManager.getDefaultName(true, true));
  }
  public static WDEntier4 memOccurrence(String tab) {
    WDContexte context = ContextManager.createDefault(contextNames[13]);
    try { return new WDEntier4(MemoryManager.getOccurrence(tab)); } finally { context.release(); }
  }

  public static WDObjet memDernier() {
    return memDernier(MemoryManager.getDefaultName(true, true));
  }
  public static WDObjet memDernier(String tab) {
    WDContexte context = ContextManager.createDefault(contextNames[0]);
    try { return MemoryManager.last(tab); } finally { context.release(); }
  }

  public static WDBooleen memTrouve() {
    return memTrouve(MemoryManager.getDefaultName(true, true));
  }
  public static WDBooleen memTrouve(String tabpos) {
    WDContexte context = ContextManager.createDefault(contextNames[8]);
    try { return new WDBooleen(MemoryManager.found(tabpos)); } finally { context.release(); }
  }

  public static WDObjet memValCle() {
    // The only overload that asks for the default name with (false, false).
    return memValCle(MemoryManager.getDefaultName(false, false));
  }
  public static WDObjet memValCle(String tabpos) {
    WDContexte context = ContextManager.createDefault(contextNames[16]);
    try { return MemoryManager.getKeyValue(tabpos); } finally { context.release(); }
  }

  public static WDBooleen memExiste(String tab) {
    WDContexte context = ContextManager.createDefault(contextNames[6]);
    // The boolean from MemoryManager.exists is wrapped as WDBooleen, like memTrouve and
    // memEnDehors.
    try { return new WDBooleen(MemoryManager.exists(tab)); } finally { context.release(); }
  }

  public static void memSupprime(String tab, int pos) {
    WDContexte context = ContextManager.createDefault(contextNames[7]);
    try { MemoryManager.delete(tab, pos); } finally { context.release(); }
  }

  // Decodes a string masked with a rotating XOR key.
  private static String decodeChars(char[] chars)
  {
    int length = chars.length;

    for (int i = 0; length > i; ++i)
    {
      char c = chars[i];
      byte key = 29;
      // The key depends on i % 5. For example, index 7 gives 2 and so key 51, while indices 4, 9,
      // 14 and so on match no case and keep 29.
      switch (i % 5)
      {
      case 0:
        key = 55;
        break;
      case 1:
        key = 25;
        break;
      case 2:
        key = 51;
        break;
      case 3:
        key = 123;
      }

      chars[i] = (char)(c ^ key);
    }

    // Interning makes equal decoded names share one String instance.
    return (new String(chars)).intern();
  }

  /**
   * A one-character input is XORed with 29 here, and decodeChars then applies 55 at position 0, so
   * that character is XORed with both values. Longer inputs are returned unchanged.
   */
  private static char[] toCharArray(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
    {
      chars[0] ^= 29;
    }

    return chars;
  }
}
