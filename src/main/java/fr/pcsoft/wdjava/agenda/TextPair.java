/*
 * Mutable holder for two strings, stored exactly as given, including null; the setters let either
 * half be replaced after construction.
 */
package fr.pcsoft.wdjava.agenda;

/**
 * Classe représentant un couple de chaînes de caractères
 *
 */
final class TextPair {

  private String first;
  private String second;

  public final void setSecond(String second) {
    this.second = second;
  }

  public final void setFirst(String first) {
    this.first = first;
  }

  public final String getSecond() {
    return second;
  }

  public TextPair(String first, String second) {
    this.first = first;
    this.second = second;
  }

  public final String getFirst() {
    return first;
  }
}
