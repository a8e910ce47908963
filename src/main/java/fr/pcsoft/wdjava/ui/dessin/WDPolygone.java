/*
 * Polygon object built on a JniContainer, created with no arguments or from a long value passed to
 * the parent. Its single listed property, PROP_POINT, is served by a PolygonePointCollection
 * created on first use. getProp returns that collection, setProp assigns into it, and checkType
 * hands it out for IWDCollection, so the polygon acts as its point collection. release frees the
 * collection after the parent and clears the field, so a later access builds a new one.
 */
package fr.pcsoft.wdjava.ui.dessin;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.DinoAllocator;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;
import fr.pcsoft.wdjava.core.poo.JniContainer;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

/**
 * Cette classe représente l'objet Polygone.
 */
@NamedAnnotation(name="Polygone")
public class WDPolygone extends JniContainer {
   private static final String[] TEXTS = {decode(toChars("")), decode(toChars(""))};
   /**
    * getProprietes returns this static array itself, not a copy, so it is shared by all instances.
    */
   public static final EWDPropriete[] properties = {EWDPropriete.PROP_POINT};
   public static final DinoAllocator<WDPolygone> CREATOR = new PolygoneCreator();
   /**
    * Null until getPointCollection first runs, and set back to null by release.
    */
   private JniCollectionBase pointCollection = null;

   protected int getCodeType() {
      return 20;
   }

   protected int getCodeSousType() {
      return 0;
   }

   // Déchiffre une chaîne masquée par un XOR à clé cyclique
   private static String decode(char[] chars) {
      int length = chars.length;
      for (int i = 0; length > i; i++) {
         char c = chars[i];
         int position = i % 5;
         chars[i] = (char) (c ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? 29 : 89 : 111 : 17 : 60));
      }
      return new String(chars).intern();
   }

   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         chars[0] ^= 0x1d;
      }
      return chars;
   }

   protected int getIdentifiantClasse() {
      return 2088;
   }

   // Collection des points, créée à la première demande
   private JniCollectionBase getPointCollection() {
      if (this.pointCollection == null) {
         this.pointCollection = new PolygonePointCollection(this);
      }
      return this.pointCollection;
   }

   @Override
   public EWDPropriete[] getProprietes() {
      return properties;
   }

   @Override
   public String getNomType() {
      return Messages.getFormattedText(TEXTS[1], new String[0]);
   }

   /**
    * Only the property that PolygonePropertyIndex maps to 1 is accepted and the others signal an
    * error, but both paths return 0.
    */
   @Override
   protected int getCodeProp(EWDPropriete propriete) {
      switch (PolygonePropertyIndex.indexMap[propriete.ordinal()]) {
         case 1: {
            break;
         }
         default: {
            WDErreurManager.signalerErreur(Messages.getMessage(TEXTS[0]));
         }
      }
      return 0;
   }

   @Override
   public WDObjet getProp(EWDPropriete propriete) {
      switch (PolygonePropertyIndex.indexMap[propriete.ordinal()]) {
         case 1: {
            return this.getPointCollection();
         }
      }
      // Reached for every property not mapped to 1, and null is returned if the error manager does
      // not throw.
      WDErreurManager.signalerErreur(Messages.getMessage(TEXTS[0]));
      return null;
   }

   public WDPolygone(long valeur) {
      super(valeur);
   }

   @Override
   public void setProp(EWDPropriete propriete, WDObjet wDObjet) {
      switch (PolygonePropertyIndex.indexMap[propriete.ordinal()]) {
         case 1: {
            // Assignment goes into the point collection, which is created first if needed, rather
            // than replacing the field.
            this.getPointCollection().setValeur(wDObjet);
            break;
         }
         default: {
            WDErreurManager.signalerErreur(Messages.getMessage(TEXTS[0]));
         }
      }
   }

   @Override
   public <T> T checkType(Class<T> classe) {
      // Identity comparison, so only a request for exactly IWDCollection returns the points; other
      // classes go to the parent.
      if (classe == IWDCollection.class) {
         return (T)this.getPointCollection();
      }
      return super.checkType(classe);
   }

   @Override
   public void release() {
      super.release();
      if (this.pointCollection != null) {
         this.pointCollection.release();
         this.pointCollection = null;
      }
   }

   public WDPolygone() {
   }
}
