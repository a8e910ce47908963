package fr.pcsoft.wdjava.core;

/**
 * Classe utilitaire de manipulation de bits.
 */
public class BitUtils
{
   /**
    * Méthode d'activation/désactivation d'un bit dans un entier.
    *
    * @param position position du bit (premier bit == 0, deuxième == 1,...)
    */
   public static final int setBit(int value, int position, boolean active)
   {
      int mask = 1 << position;
      return active ? value | mask : value & (~mask);
   }

   public static final boolean isMaskSet(int value, int mask)
   {
      return (value & mask) == mask;
   }

   public static final boolean isBitSet(int value, int position)
   {
      return ((value >> position) & 0x00000001) == 1;
   }

}
