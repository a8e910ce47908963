package fr.pcsoft.wdjava.core.types.collection.tableau;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.DinoAllocator;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateurDinoJNI;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.poo.ClassNameResolver;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.poo.PooAccessor;
import fr.pcsoft.wdjava.core.poo.WDMemberHolder;
import fr.pcsoft.wdjava.core.types.WDDuree;
import fr.pcsoft.wdjava.core.utils.ErrorCodeException;
import fr.pcsoft.wdjava.core.utils.ListUtils;
import fr.pcsoft.wdjava.core.utils.RandomUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Implémentation d'un tableau simple, uni ou multi dimensionnel.
 */
public class WDTableauSimple extends WDTableau
{
static private final String decrypt(char[] chars) {
  final int len = chars.length;
  for(int i=0;len>i;i++) {
    int position = i%5;
    chars[i] = (char) (chars[i] ^ (position==0 ? 0x53 : position==1 ? 0x63 : position==2 ? 0x59 : position==3 ? 0x38 : 0x11));
  }
  return new String(chars).intern();
}
static private final char[] encodedToChars(String encodedText) {
  char[] chars = encodedText.toCharArray();
  if(chars.length==1) chars[0] = (char)(chars[0] ^ 0x11);
  return chars;
}
// Strings chiffrées
static private final String[] encryptedStrings = new String[] {
    decrypt(encodedToChars(""))
    ,decrypt(encodedToChars(""))
    ,decrypt(encodedToChars(""))
    ,decrypt(encodedToChars(""))
    ,decrypt(encodedToChars(""))
    ,decrypt(encodedToChars(""))
    ,decrypt(encodedToChars(""))
    ,decrypt(encodedToChars(""))
    ,decrypt(encodedToChars(""))
    ,decrypt(encodedToChars(""))
    ,decrypt(encodedToChars(""))
    ,decrypt(encodedToChars(""))
    ,decrypt(encodedToChars(""))
    ,decrypt(encodedToChars(""))
    ,decrypt(encodedToChars(""))
    ,decrypt(encodedToChars(""))
    ,decrypt(encodedToChars(""))
    ,decrypt(encodedToChars(""))
    ,decrypt(encodedToChars(""))
    ,decrypt(encodedToChars(""))
    ,decrypt(encodedToChars(""))
    ,};

public WDTableauSimple() {
}

/**
 * Constructeur utilisé pour l'allocation d'un tableau uni ou multi dimensionnel.
 *
 * @param nbDimensions nombre de dimensions du tableau.
 * @param dimensions      tableau des tailles de chaque dimensions du tableau.
 * @param currentDimension    indice (0 based) de la dimension couramment traitée.
 * @param typeWL               type associé au tableau et permettant d'allouer les objets du tableau.
 */
public WDTableauSimple(int nbDimensions,int[] dimensions,int currentDimension,int typeWL) {
  this(nbDimensions,dimensions,currentDimension,typeWL,null);
}

/**
 * Constructeur utilisé pour l'allocation d'un tableau uni ou multi dimensionnel.
 *
 * @param nbDimensions nombre de dimensions du tableau.
 * @param dimensions      tableau des tailles de chaque dimensions du tableau.
 * @param currentDimension    indice (0 based) de la dimension couramment traitée.
 * @param allocateur           allocateur fournissant le type des objets du tableau.
 */
public WDTableauSimple(int nbDimensions,int[] dimensions,int currentDimension,IWDAllocateur allocateur) {
  this(nbDimensions,dimensions,currentDimension,allocateur.getTypeWL(),allocateur);
}

/**
 * Constructeur utilisé pour l'allocation d'un tableau uni ou multi dimensionnel.
 *
 * @param nbDimensions nombre de dimensions du tableau.
 * @param dimensions      tableau des tailles de chaque dimensions du tableau.
 * @param currentDimension    indice (0 based) de la dimension couramment traitée.
 * @param typeWL               type associé au tableau et permettant d'allouer les objets du tableau.
 * @param useForced     ajoute le drapeau 4 au tableau
 */
public WDTableauSimple(int nbDimensions,int[] dimensions,int currentDimension,int typeWL,boolean useForced) {
  this(nbDimensions,dimensions,currentDimension,typeWL,null);
  if(useForced) {
    flags|=4;
  }
}

/**
 * Constructeur utilisé pour l'allocation d'un tableau uni ou multi dimensionnel.
 *
 * @param nbDimensions nombre de dimensions du tableau.
 * @param dimensions      tableau des tailles de chaque dimensions du tableau.
 * @param currentDimension    indice (0 based) de la dimension couramment traitée.
 * @param allocateur           allocateur fournissant le type des objets du tableau.
 * @param useForced     ajoute le drapeau 4 au tableau
 */
public WDTableauSimple(int nbDimensions,int[] dimensions,int currentDimension,IWDAllocateur allocateur,boolean useForced) {
  this(nbDimensions,dimensions,currentDimension,allocateur.getTypeWL(),allocateur);
  if(useForced) {
    flags|=4;
  }
}

/**
 * Constructeur utilisé pour l'allocation d'un tableau uni ou multi dimensionnel.
 *
 * @param nbDimensions nombre de dimensions du tableau.
 * @param dimensions      tableau des tailles de chaque dimensions du tableau.
 * @param currentDimension    indice (0 based) de la dimension couramment traitée.
 * @param typeWL               type associé au tableau et permettant d'allouer les objets du tableau.
 * @param allocateurCollection allocateur de collections à utiliser pour allouer les objets en mémoire.
 */
private WDTableauSimple(int nbDimensions,int[] dimensions,int currentDimension,int typeWL,IWDAllocateur allocateurCollection) {
  this.typeWL = typeWL;
  allocateur = allocateurCollection;
  nbDims = dimensions.length;
  int nextDimension = depth = currentDimension+1;
  dims = dimensions;
  dimsCopy = dimensions!=null ? Arrays.copyOf(dimensions, dimensions.length) : null;
  if(nbDims>1) {
    dim2 = dimensions[1];
  }
  count = dimensions[currentDimension];
  try {
    if(nbDimensions>1) {
      subTables = new WDTableauSimple[dimensions[currentDimension]];
      for(int index=0;index<subTables.length;index++) {
        subTables[index] = new WDTableauSimple(nbDimensions-1,dimensions,nextDimension,typeWL,allocateur);
      }
      elements = null;
    }
    else {
      subTables = null;
      int nbElements = dimensions[currentDimension];
      elements = new ArrayList<WDObjet>(nbElements);
      for(int i=0;i<nbElements;i++) {
        elements.add(WDAllocationFactory.creerObjetAvecAllocateur(typeWL,allocateur));
      }
    }
  }
  catch(OutOfMemoryError _mem) {
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[14]));
  }
  flags|=1;
}

/**
 * Constructeur utilisé pour la copie d'une collection en tableau. 
 * @param contenu Contenu du tableau à copier.
 * @param allocateur allocateur fournissant le type des objets du tableau.
 */
public WDTableauSimple(Collection contenu,IWDAllocateur allocateur) {
  typeWL = allocateur.getTypeWL();
  this.allocateur = allocateur;

  nbDims = 1;
  depth = 1;
  count = contenu.size();
  dims = new int[] {count};
  dimsCopy = new int[] {count};
  try {
    subTables = null;
    elements = new ArrayList<WDObjet>(contenu);
  }
  catch(OutOfMemoryError _mem) {
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[14]));
  }
  flags|=1;
  flags|=4;
}

/**
 * Constructeur utilisé pour la copie d'une liste en tableau. 
 * @param contenu Contenu du tableau à copier.
 * @param type type associé au tableau.
 */
public WDTableauSimple(List contenu,int type) {
  typeWL = type;
  allocateur = null;

  nbDims = 1;
  depth = 1;
  count = contenu.size();
  dims = new int[] {count};
  dimsCopy = new int[] {count};
  try {
    subTables = null;
    elements = new ArrayList<WDObjet>(contenu);
  }
  catch(OutOfMemoryError _mem) {
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[14]));
  }
  flags|=1;
}

/**
 * Constructeur d'un tableau d'objets natifs dont les éléments sont créés par leur fabrique.
 *
 * @param nbDimensions nombre de dimensions du tableau.
 * @param dimensions      tableau des tailles de chaque dimensions du tableau.
 * @param currentDimension    indice (0 based) de la dimension couramment traitée.
 * @param fabrique fabrique des éléments.
 */
public WDTableauSimple(int nbDimensions,int[] dimensions,int currentDimension,final DinoAllocator<? extends PooBase> fabrique) {
  this(nbDimensions,dimensions,currentDimension,new IWDAllocateur() {
    private Class<?> classe = null;
    @Override
    public boolean isDynamique() {
      return false;
    }
    @Override
    public WDObjet creerInstance() {
      return fabrique.creer();
    }
    @Override
    public Class getClasseWD() {
      if(classe==null) {
        classe = fabrique.creer().getClass();
      }
      return classe;
    }
    @Override
    public int getTypeWL() {
      return 36;
    }
  });
}

/**
 * Constructeur d'un tableau unidimensionnel à partir d'identifiants d'instances natives.
 * @param valeurs identifiants des instances à créer et à ajouter au tableau.
 * @param allocateurJNI allocateur créant les instances.
 */
public WDTableauSimple(long[] valeurs,IWDAllocateurDinoJNI allocateurJNI) {
  this(1,new int[]{0},0,allocateurJNI,true);
  for(long valeur : valeurs) {
    insert(allocateurJNI.creerInstance(valeur),1);
  }
}

/**
 * Allocation d'un tableau. Réinitialise le tableau puis alloue ses éléments ou ses sous-tableaux.
 * 
 * @param nbDimensions nombre de dimensions du tableau.
 * @param dimensions      tableau des tailles de chaque dimensions du tableau.
 * @param currentDimension    indice (0 based) de la dimension couramment traitée.
 * @param typeWL               type associé au tableau et permettant d'allouer les objets du tableau.
 * @param allocateur allocateur de collections à utiliser pour allouer les objets en mémoire.
 */
protected void allocateTableau(int nbDimensions,int[] dimensions,int currentDimension,int typeWL,IWDAllocateur allocateur) {
  subTables = null;
  elements = null;
  depth = 0;
  count = 0;
  nbDims = 0;
  this.typeWL = 0;
  dim2 = 0;
  dims = null;
  dimsCopy = null;
  lastIndex = 0;
  this.typeWL = typeWL;
  this.allocateur = allocateur;
  nbDims = dimensions.length;
  int nextDimension = depth = currentDimension+1;
  dims = dimensions;
  dimsCopy = dimensions!=null ? Arrays.copyOf(dimensions, dimensions.length) : null;
  if(nbDims>1) {
    dim2 = dimensions[1];
  }
  count = dimensions[currentDimension];
  try {
    if(nbDimensions>1) {
      subTables = new WDTableauSimple[dimensions[currentDimension]];
      for(int index=0;index<subTables.length;index++) {
        subTables[index] = new WDTableauSimple(nbDimensions-1,dimensions,nextDimension,typeWL,this.allocateur);
      }
      elements = null;
    }
    else {
      subTables = null;
      int nbElements = dimensions[currentDimension];
      elements = new ArrayList<WDObjet>(nbElements);
      for(int i=0;i<nbElements;i++) {
        elements.add(WDAllocationFactory.creerObjetAvecAllocateur(typeWL,this.allocateur));
      }
    }
  }
  catch(OutOfMemoryError _mem) {
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[14]));
  }
  flags|=1;
}

@Override
public void allouerTableau(int nbDimensions,int[] dimensions,int currentDimension,IWDAllocateur allocateur) {
  allocateTableau(nbDimensions,dimensions,currentDimension,allocateur.getTypeWL(),allocateur);
}

@Override
public void allouerTableau(int nbDimensions,int[] dimensions,int currentDimension,int typeWL) {
  allocateTableau(nbDimensions,dimensions,currentDimension,typeWL,null);
}

/**
 * Copie le contenu du tableau avec les valeurs du tableau passé en paramètre.
 * Si les tableaux ne sont pas de mêmes tailles, le minimum est utilisé.
 * @param source Tableau dont les valeurs sont copiées.
 */
protected void copyContentFrom(WDTableau source) {
  if (elements != null) {
    ArrayList<WDObjet> srcElements = source.getElements();
    int minimum = Math.min(srcElements.size(), elements.size());
    for (int i = 0; i < minimum; i++) {
      elements.get(i).setValeur(srcElements.get(i));
    }
  }
  else if (subTables != null) {
    WDTableau[] srcSousTableaux = source.getSousTableaux();
    int minimum = Math.min(subTables.length, srcSousTableaux.length);
    for (int i = 0; i < minimum; i++) {
      ((WDTableauSimple)subTables[i]).copyContentFrom((WDTableau)srcSousTableaux[i]);
    }
  }
}

/**
 * {@inheritDoc}
 */
@Override
public boolean isTableauSimple() {
  return true;
}

@Override
protected boolean isCompatible(WDTableau tableau) {
  return tableau instanceof WDTableauSimple;
}

/*===========================================================================================================================================
 *==================================== Paragraphe contenant l'ensemble des opérations de gestion du tableau ==================================
 *===========================================================================================================================================*/
/**
 * Ajoute un element à la fin du tableau s'il est unidimensionnel.
 * @param element Element à ajouter au tableau.
 */
@Override
final public void addElement(WDObjet element) {
  if (nbDims == 1){
    count++;
    dims[0] = count;
    elements.add(element); 
  }
}

/**
 * Supprime tous les éléments du tableau. 
 */
@Override
protected void clearElements() {
  if (elements != null)
    elements.clear();
  else if (subTables != null) {
    for (int i=0; i<subTables.length; i++) {
      subTables[i].clearElements();
    }
  }
}

/**
 * Supprime l'élément (tableau unidimensionnel) ou la ligne (tableau bi-dimensionnel) dont l'indice (base 1)
 * est donné par le paramètre.
 * @param valeur Indice de l'élément ou de la ligne à supprimer.
 */
@Override
public void addValue(WDObjet valeur) {
  if(nbDims>2) {
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[9]));
  }
  if (nbDims == 1) {
    removeAt(valeur.getInt());
  }
  else {
    int index = valeur.getInt();
    if(index <= 0 || index > subTables.length)
      WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[8],"",String.valueOf(subTables.length),String.valueOf(index)));
    final int indice = WDConversions.toZeroBased(index);
    count--;
    dims[0]--;
    WDTableauSimple[] nouveau = new WDTableauSimple[count];
    System.arraycopy(subTables, 0, nouveau, 0, indice);
    if (indice < subTables.length)
      System.arraycopy(subTables, indice+1, nouveau, indice, subTables.length - indice - 1);
    subTables = nouveau;
  }
}

/**
 * {@inheritDoc}
 */
@Override
public void fillFromStrings(String chaines, String chaineResultat, String chaineColonne) {
  if (nbDims>2) {
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[9]));
  }
  final boolean tableauEtatLigne = typeWL == 36;
  if(tableauEtatLigne && nbDims>1) {
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[3]));
  }
  else if ((allocateur !=null) && tableauEtatLigne == false) {
    Class<?> wdclass = allocateur.getClasseWD();
    String chaine = ClassNameResolver.getNom(wdclass);
    if(chaine.startsWith(encryptedStrings[11])) {
      chaine = chaine.substring(encryptedStrings[11].length(),chaine.length());
    }
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[10],chaine));
  }
  String[] lignes = StringUtils.split(chaines,chaineResultat);
  int nbLignes = lignes.length;
  String[] colonnes = StringUtils.split(lignes[0],chaineColonne);
  int nbColonnes = colonnes.length;
  int nbDim = tableauEtatLigne?1:nbDims;
  if(nbDim!=nbDims || (nbDim == 1 && count!=nbLignes) || (nbDim == 2 && (dims[0]!=nbLignes || dims[1]!=nbColonnes) )) {
    resize(nbDim == 1 ? new int[]{nbLignes} : new int[]{nbLignes,nbColonnes},0);
  }
  for (int i = 1; i <= nbLignes; i++) {
    if (i > 1) {
      colonnes = StringUtils.split(lignes[i-1],chaineColonne);
    }
    if(tableauEtatLigne) {
      if(nbDims==1) {
        ((PooAccessor)get(i)).chaineVersMembre(colonnes);
      }
    }
    else if (nbDim>1) {
      for (int j = 1; j <= nbColonnes && j <= colonnes.length; j++) {
        String chaineAffectation = colonnes[j-1];
        // Les colonnes en trop sont concaténées dans la dernière colonne.
        if (j == nbColonnes && colonnes.length > nbColonnes) {
          StringBuffer courant = new StringBuffer(chaineAffectation);
          for (int l = j + 1; l <= colonnes.length; l++) {
            courant.append(colonnes[l-1]);
          }
          chaineAffectation = courant.toString();
        }
        get(i).get(j).setValeur(chaineAffectation);
      }
    }
    else {
      get(i).setValeur(lignes[i-1]);
    }    
  }
}

/**
 * Remplit un tableau unidimensionnel à partir d'une chaîne découpée.
 * @param chaine chaîne à découper.
 */
@Override
public void fillFromString(String chaine) {
  if(nbDims>1) {
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[5]));
  }
  String[] valeurs = chaine.split(encryptedStrings[6]);
  int nbValeurs = valeurs.length;
  if(count!=nbValeurs) {
    resize(new int[]{nbValeurs},0);
  }
  for(int i=0;i<nbValeurs;i++) {
    elements.get(i).setValeur(valeurs[i]);
  }
}

/**
 * Redimensionne le tableau.
 *
 * @param redimensionnement Tableau des nouvelles tailles du tableau.
 * @param index Index de la dimension traitée à ce niveau. 
 */
@Override
public void resize(int[] redimensionnement, int index) {
  if (redimensionnement.length != nbDims) {
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[12]));
  }
  if (nbDims > 1) {
    dim2 = redimensionnement[1];
  }
  count = Math.max(0, redimensionnement[index]);
  dims = redimensionnement;
  if (depth != nbDims) {
    WDTableauSimple[] nouveau = new WDTableauSimple[count];
    System.arraycopy(subTables, 0, nouveau, 0, Math.min(subTables.length, nouveau.length));
    int nouvelIndex = index + 1;
    if (nouveau.length > subTables.length) {
      for (int i = subTables.length; i < nouveau.length; i++) {
        nouveau[i] = new WDTableauSimple(nbDims - nouvelIndex, redimensionnement, nouvelIndex, typeWL,allocateur);
      }
    }
    for (int i = 0; i < nouveau.length; i++) {
      nouveau[i].resize(redimensionnement, nouvelIndex);
    }
    subTables = nouveau;
  }
  else {
    if (count > elements.size()) {
      elements.ensureCapacity(count);
      for (int i = elements.size(); i < count; i++) {
        elements.add(WDAllocationFactory.creerObjetAvecAllocateur(typeWL,allocateur));
      } 
    }
    else if (count < elements.size()) {
      for (int i = elements.size(); i > count; i--) {
        elements.remove(i-1);
      }
    }
  }
}

/** 
 * Ajoute un élément à la fin d'un tableau unidimensionnel.
 * Si l'élément est un tableau non associatif, chacun de ses éléments est ajouté.
 * Si le bit 1 du mode est positionné, les nouveaux éléments prennent la référence des valeurs
 * au lieu d'en faire une copie.
 *
 * @param element Element à ajouter.
 * @param refParValeur mode d'ajout.
 * @return le nombre d'éléments du tableau, -1 en cas d'erreur.
 */
@Override
public synchronized int insert(WDObjet element,int refParValeur) {
  if(typeWL==138) {
    refParValeur |= 1;
  }
  if(nbDims==1) {
    boolean tableau = (element!=null && element.isTableau() && !element.isTableauAssociatif());
    int nombre = tableau ? (int)((WDTableau)element).getNbElementTotal() : 1;
    count += nombre;
    dims[0] = count;
    elements.ensureCapacity(count);
    boolean forcerReference = (refParValeur & 1) > 0;
    if(tableau) {
      for(int i = 0;i<nombre;i++) {
        WDObjet nouvelElement = WDAllocationFactory.creerObjetAllocateur(typeWL,allocateur,forcerReference ? 0 : 2);
        WDObjet autreElement = ((WDTableau)element).getElementAt((long)(i+1));
        if(autreElement!=null) {
          if(forcerReference) {
            nouvelElement.opPriseReference(autreElement);
          }
          else {
            nouvelElement.setValeur(autreElement);
          }
        }
        elements.add(nouvelElement);
      }
    }
    else {
      // Création du nouvel élément.
      WDObjet nouvelElement = WDAllocationFactory.creerObjetAllocateur(typeWL,allocateur,forcerReference ? 0 : 2);
      if(element!=null) {
        if (forcerReference) {
          nouvelElement.opPriseReference(element);
        }
        else {
          nouvelElement.setValeur(element);
        }
      }
      // Insertion de l'élément
      elements.add(nouvelElement);
    }
    return count;
  }
  WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[7]));
  return -1;
}

/** 
 * Insère un élément dans un tableau unidimensionnel à la position indiquée (base 1, 0 pour la fin).
 * Si l'élément est un tableau non associatif, chacun de ses éléments est inséré.
 *
 * @param element Element à insérer.
 * @param index position d'insertion.
 * @param refParValeur mode d'insertion.
 * @return la position d'insertion, -1 en cas d'erreur.
 */
@Override
public synchronized int insertAtIndex(WDObjet element,int index,int refParValeur) {
  if(typeWL==138) {
    refParValeur |= 1;
  }
  if(nbDims==1) {
    if(index<0 || index>count+1) {
      WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[8],"",""+count,""+index));
    }
    if(index==0) {
      index = count+1;
    }
    boolean tableau = (element!=null && element.isTableau() && !element.isTableauAssociatif());
    int nombre = tableau ? (int)((WDTableau)element).getNbElementTotal() : 1;
    count += nombre;
    dims[0] = count;
    elements.ensureCapacity(count);
    int indice = WDConversions.toZeroBased(index);
    boolean forcerReference = (refParValeur & 1) > 0;
    if(tableau) {
      for(int i = 0;i<nombre;i++) {
        WDObjet nouvelElement = WDAllocationFactory.creerObjetAllocateur(typeWL,allocateur,forcerReference ? 0 : 2);
        WDObjet autreElement = ((WDTableau)element).getElementAt((long)(i+1));
        if(autreElement!=null) {
          if(forcerReference) {
            nouvelElement.opPriseReference(autreElement);
          }
          else {
            nouvelElement.setValeur(autreElement);
          }
        }
        elements.add(i+indice,nouvelElement);
      }
    }
    else {
      WDObjet nouvelElement = WDAllocationFactory.creerObjetAllocateur(typeWL,allocateur,forcerReference ? 0 : 2);
      if(element!=null) {
        if (forcerReference) {
          nouvelElement.opPriseReference(element);
        }
        else {
          nouvelElement.setValeur(element);
        }
      }
      elements.add(indice,nouvelElement);
    }
    return index;
  }
  WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[7]));
  return -1;
}

/**
 * Fonction d'insertion de valeur dans un tableau. Si le tableau est un tableau à une
 * dimension, la nouvelle valeur est ajoutée à la position indiquée. <br>
 * Si le tableau est un tableau à deux dimensions, les valeurs des autres paramètres
 * sont placées dans la nouvelle ligne du tableau créée à la position indiquée par le 
 * premier paramètre.
 *       
 * @param index Index où doit être ajoutée la nouvelle valeur ou la nouvelle ligne. 
 * @param valeurs Valeurs à ajouter à la nouvelle ligne.
 */
@Override
public void insertTableau(WDObjet index,WDObjet ... valeurs) {
  if(nbDims>2) {
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[9]));
  }
  if (nbDims == 1) {
    insertAtIndex(valeurs.length > 0 ? valeurs[0] : null, index.getInt(), 0);
  }
  else {
    int indice = index.getInt();
    if(indice < 0 || indice > subTables.length + 1)
      WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[8],"",String.valueOf(subTables.length),String.valueOf(indice)));
    final int indTableau = WDConversions.toZeroBased(indice);
    count++;
    dims[0]++;
    WDTableauSimple[] nouveau = new WDTableauSimple[count];
    System.arraycopy(subTables, 0, nouveau, 0, indTableau);
    if (indTableau < subTables.length)
      System.arraycopy(subTables, indTableau, nouveau, indTableau + 1, subTables.length - indTableau);
    dims[1] = Math.max(dims[1], valeurs.length);
    dim2 = dims[1];
    WDTableauSimple nouveauTableau = new WDTableauSimple(1, dims, 1,typeWL,allocateur);
    int minimum = Math.min(valeurs.length, dims[1]);
    for (int i = 0; i < minimum; i++) {
      nouveauTableau.elements.get(i).setValeur(valeurs[i]);
    }
    nouveau[indTableau] = nouveauTableau;
    subTables = nouveau;
  }
}

/**
 * Ajoute une ligne à la fin du tableau.
 * @param elements valeurs de la nouvelle ligne.
 * @return l'indice (base 1) de la ligne ajoutée.
 */
@Override
public int appendValues(WDObjet ... elements) {
  int nombre = count+1;
  insertTableau(WDAllocationFactory.creerObjetParType(nombre),elements);
  return nombre;
}

/**
 * Trie le tableau en fonction des clés passées en parametres.
 * Une clé peut être préfixée par '+' (tri croissant) ou '-' (tri décroissant).
 *       
 * @param chainesCles chaine contenant les clés de tri.
 */
@Override
public synchronized void sortByKeys(String chainesCles) {
  String[] codesRubriques = chainesCles.split("");
  Extracteur[] extracteurs = new Extracteur[codesRubriques.length];
  boolean[] tri = new boolean[codesRubriques.length];
  Class classe = allocateur.getClasseWD();
  for (int i = 0; i < codesRubriques.length; i++) {
    String codeTri = codesRubriques[i];
    if (codeTri.equals("")) continue;
    switch (codeTri.charAt(0)) {
    case '+':
      tri[i] = true;
      codeTri = codeTri.substring(1, codeTri.length());
      break;
    case '-':
      tri[i] = false;
      codeTri = codeTri.substring(1, codeTri.length());
      break;
    default:
      tri[i] = true;
    }

    extracteurs[i] = creerExtracteur(classe,codeTri);
  }
  if (nbDims == 1) {
    if (elements != null) {
      Collections.sort(elements, new ComparateurChaine(extracteurs, tri));
    }
  }
  else {
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[3]));
  }
}

/**
 * Met à zéro le nombre d'elements et réinitialise tous les éléments du tableau.    
 */
@Override
public synchronized void reset() {
  count = 0;
  dim2 = 0;
  lastIndex = 0;
  if (dims != null) {
    for (int i = 0; i < dims.length; i++) {
      dims[i] = 0;
    }
  }

  if (elements != null) {
    elements.clear();
  }
  if (subTables != null) {
    for (int i = 0, length = subTables.length; i < length; i++) {
      subTables[i].reset();
    }
    subTables = new WDTableau[0];
  }
}

/** 
 * Fonction de suppression d'un élément d'un tableau unidimensionnel.
 * 
 * @param index Indice (base 1) de l'élément à supprimer dans le tableau.
 * @return 1 si l'opération a réussi, 0 sinon.
 */
@Override
public synchronized int removeAt(int index) {
  if (nbDims == 1) {
    if(index<1 || index>count)
      WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[8],"",count+"",index+""));
    elements.remove(WDConversions.toZeroBased(index));
    count--;
    dims[0]--;
    return 1;
  }
  WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[7]));
  return 0;
}

/**
 * Déplace une valeur (ou une ligne) d'un index vers un autre.
 * Les valeurs comprises entre les deux index sont décalées d'un cran.
 *       
 * @param indiceOriginal Index source.
 * @param indiceDestination Index destination 
 */
@Override
public void moveElement(int indiceOriginal, int indiceDestination) {
  if(nbDims>2) {
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[9]));
  }
  if (nbDims == 1) {
    try {
      ListUtils.moveElement(elements, WDConversions.toZeroBased(indiceOriginal), WDConversions.toZeroBased(indiceDestination));
    }
    catch(ErrorCodeException e) {
      WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[8],"",String.valueOf(count),String.valueOf(e.getLocalizedCode())));
    }
  }
  else {
    if(indiceOriginal<1 || indiceOriginal>count){
      WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[8],"",String.valueOf(count),String.valueOf(indiceOriginal)));
    }
    if(indiceDestination<1 || indiceDestination>count){
      WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[8],"",String.valueOf(count),String.valueOf(indiceDestination)));
    }
    if(indiceDestination == indiceOriginal) return;
    int indiceO = WDConversions.toZeroBased(indiceOriginal);
    int indiceD = WDConversions.toZeroBased(indiceDestination);
    WDTableau element = subTables[indiceO];
    if(indiceO<indiceD) {
      while(indiceO<indiceD) {
        subTables[indiceO] = subTables[indiceO+1];
        indiceO++;
      }
    }
    else{
      while(indiceO>indiceD) {
        subTables[indiceO] = subTables[indiceO-1];
        indiceO--;
      }
    }
    subTables[indiceD] = element;
  }
}

/**
 * Echange les valeurs (ou les lignes) de deux index du tableau.
 *       
 * @param indexLigne1 Premier index.
 * @param indexLigne2 Deuxième index.
 */
@Override
public void swap(int indexLigne1,int indexLigne2) {
  if(nbDims>2) {
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[9]));
  }
  if (nbDims == 1) {
    try {
      ListUtils.swapElements(elements, WDConversions.toZeroBased(indexLigne1), WDConversions.toZeroBased(indexLigne2));
    }
    catch(ErrorCodeException e) {
      WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[8],"",String.valueOf(count),String.valueOf(e.getLocalizedCode())));
    }
  }
  else{
    if(indexLigne1<1 || indexLigne1>count){
      WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[8],"",String.valueOf(count),String.valueOf(indexLigne1)));
    }
    if(indexLigne2<1 || indexLigne2>count){
      WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[8],"",String.valueOf(count),String.valueOf(indexLigne2)));
    }
    indexLigne1 = WDConversions.toZeroBased(indexLigne1);
    indexLigne2 = WDConversions.toZeroBased(indexLigne2);
    WDTableau element = subTables[indexLigne1];
    subTables[indexLigne1] = subTables[indexLigne2];
    subTables[indexLigne2] = element;
  }
}

/**
 * Inverse l'ordre des elements du tableau.
 */
@Override
public void reverse() {
  if(nbDims==1)
    Collections.reverse(elements);
  else {
    for (int i = 0; i < subTables.length / 2; i++) {
      WDTableau i1 = subTables[i];
      subTables[i] = subTables[subTables.length - i - 1];
      subTables[subTables.length - i - 1] = i1;
    }
  }
  
}

/**
 * Permute de manière aléatoire les éléments de la collection sans modifier ses dimensions.
 */
@Override
public void shuffle() {
  if(nbDims==1)
    Collections.shuffle(elements,RandomUtils.random);
  else {
    int nbElement = (int)getNbElementTotal();
    ArrayList<WDObjet> elements = new ArrayList<WDObjet>(nbElement);
    for(int i=1;i<=nbElement;i++) {
      elements.add(getElementAt((long)i));
    }
    Collections.shuffle(elements,RandomUtils.random);
    for(int i=1;i<=nbElement;i++) {
      setElementAt((long)i,(WDObjet)elements.get(i-1));
    }
  }
}

/**
 * Tri du tableau. Le tri n'est pas récursif (ie: pour les tableaux multidimensionnels,
 * chaque ligne est déplacée selon sa première colonne sans que l'ordre de ses éléments ne soit modifié). 
 * 
 * @param ordre sens du tri.
 */
@Override
public synchronized void sortAscending(boolean ordre) {
  if(isSortForbidden())
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[2]));
  if(nbDims<=2) {
    if(nbDims==1) {
      if(elements!=null) {
        Collections.sort(elements,new ComparateurObjet(ordre));
      }
    }
    else {
      if(subTables!=null) {
        Arrays.sort(subTables,new ComparateurColonne(1,ordre));
      }
    }
    
  }
  else
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[0]));
}

/**
 * {@inheritDoc}
 */
@Override
public synchronized void sortByColumn(int numeroColonne,boolean ordreTri) {
  if(isSortForbidden())
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[2]));
  if(getNbDimensions()==1)
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[1]));
  if(numeroColonne<1 || numeroColonne > getNbColonnes()) {
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[20],String.valueOf(numeroColonne),String.valueOf(getNbColonnes())));
  }
  if(nbDims<=2) {
    if(subTables!=null)
      Arrays.sort(subTables,new ComparateurColonne(numeroColonne,ordreTri));
  }
  else
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[0]));
}

/**
 * Trie les lignes du tableau selon les colonnes indiquées.
 * @param ordresTri   colonnes utilisées pour le tri, dans l'ordre de priorité.
 */
@Override
public synchronized void sortByDimensions(int[] ordresTri) {
  if(isSortForbidden())
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[2]));
  if(getNbDimensions()==1)
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[1]));
  if(nbDims<=2) {
    if(subTables!=null)
      Arrays.sort(subTables,new ComparateurMultiCritere(ordresTri));
  }
  else
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[0]));
}

/**
 * {@inheritDoc}
 */
@Override
public synchronized void sortWithCallback(WDCallback procedure) {
  if(nbDims==1) {
    if(elements!=null) {
      Collections.sort(elements,new CallbackComparator(procedure));
    }
  }
  else {
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[18]));
  }
}

/**
 * Concatène le contenu du tableau dans un buffer.
 * @param buffer buffer de destination.
 * @param separateurLigne séparateur placé entre les lignes.
 * @param separateurColonne séparateur placé entre les colonnes.
 */
@Override
public synchronized void concatenerDans(StringBuffer buffer, String separateurLigne, String separateurColonne) {
  if(nbDims>2) {
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[9]));
  }
  String separateurCourant = getNbDimensions()==1 ? separateurLigne : separateurColonne;
  if(allocateur!=null && typeWL!=36) {
    String chaine = ClassNameResolver.getNom(allocateur.getClasseWD());
    if(chaine.startsWith(encryptedStrings[11])) {
      chaine = chaine.substring(encryptedStrings[11].length(),chaine.length());
    }
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[10],chaine));
  }
  if(subTables!=null) {
    for(int i=0, length = subTables.length;i<length;i++) {
      if(i>0) {
        buffer.append(separateurLigne);
      }
      subTables[i].concatenerDans(buffer,separateurLigne,separateurCourant);
    }
  }
  else if(elements!=null) {
    for(int i=0, size = elements.size();i<size;i++) {
      if(i>0) {
        buffer.append(separateurCourant);
      }
      int type = typeWL;
      if(type!=17) {
        if(type==27) {
          buffer.append(((WDDuree)elements.get(i)).versChaine());
          continue;
        }
        if(type==36) {
          buffer.append(((PooAccessor)elements.get(i)).membresVersChaine(separateurColonne));
          continue;
        }
        if(type!=81) {
          buffer.append(elements.get(i).getString());
          continue;
        }
      }
      // Types 17 et 81 : une chaîne vide est remplacée par le caractère nul.
      String chaine = elements.get(i).getString();
      if(chaine.equals("")) {
        chaine = String.valueOf('\0');
      }
      buffer.append(chaine);
    }
  }
}


/*===========================================================================================================================================
 *=========================================================Operations de recherche dans un tableau===========================================
 *===========================================================================================================================================*/
/**
 * Calcule l'indice (base 0) où débuter une recherche.
 * @param typeCollection type de recherche : 2 depuis le début, 3 après le dernier trouvé, 4 avant le dernier trouvé, 5 depuis la fin.
 * @param taille nombre de valeurs.
 * @return l'indice de début, -1 si le type de recherche est inconnu.
 */
private int getIndiceDebut(int typeCollection, int taille) {
  int indice;
  switch (typeCollection) {
    case 2:
      indice = 0;
      break;
    case 3:
      indice = lastIndex + 1;
      break;
    case 4:
      indice = lastIndex - 1;
      break;
    case 5:
      indice = taille - 1;
      break;
    default:
      DebugAsserts.fail(encryptedStrings[4]+typeCollection);
      indice = -1;
  }
  return indice;
}

/**
 * Recherche binaire dans un tableau associatif trié, selon la première clé.
 *
 * @param valeurs   tableau contenant les valeurs où rechercher.
 * @param valeurRecherchees valeurs recherchées (seule la première est utilisée).
 * @param cles      clés de recherche (seule la première est utilisée).
 * @return l'index (base 1) du tableau où est trouvée la valeur ou -1 dans le cas contraire.
 */
@Override
public synchronized int rechercherTableauAssociatif(WDObjet[] valeurs,WDObjet[] valeurRecherchees,String[] cles) {
  if(valeurs==null)
    return -1;
  if(getNbDimensions()>1)
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[3]));
  String cle = cles[0];
  WDObjet valeurCle = valeurRecherchees[0];
  Extracteur extracteur = creerExtracteur(allocateur.getClasseWD(),cle);
  int resultat = binarySearchRecursive(valeurs,valeurCle,0,valeurs.length,extracteur);
  if(resultat!=-1) {
    // On ajuste l'index (zero based) vers le one based.
    return resultat+1;
  }
  return -1;
}

/**
 * Recherche de valeurs dans un tableau selon des rubriques.
 *  
 * @param valeurs        tableau contenant les valeurs où rechercher.
 * @param cles          rubriques à comparer. 
 * @param valeursRecherchees valeurs recherchées, une par rubrique.
 * @param typeCollection type de recherche.
 * @param indiceDebut   indice (base 0) de début, -1 pour le calculer d'après le type de recherche.
 * @return l'index (base 1) du tableau où est trouvée la valeur ou -1 dans le cas contraire.
 */
@Override
public synchronized int rechercherParRubrique(WDObjet[] valeurs,String[] cles,WDObjet[] valeursRecherchees,int typeCollection,int indiceDebut) {
  if(getNbDimensions()>1)
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[3]));
  if(valeurs==null) {
    lastIndex = -1;
    return -1;
  }
  
  Extracteur[] extracteurs = new Extracteur[cles.length];
  for (int i = 0;i<cles.length; i++) {
    extracteurs[i] = creerExtracteur(allocateur.getClasseWD(),cles[i]);
  }
  // Les recherches 4 et 5 parcourent le tableau à rebours.
  boolean avancement = typeCollection != 4 && typeCollection != 5;
  if (indiceDebut == -1) {
    indiceDebut = getIndiceDebut(typeCollection, valeurs.length);
    if (indiceDebut < 0) {
      lastIndex = -1;
      return -1;
    }
  }
  int cursor = indiceDebut;
  while(true) {
    if(avancement) {
      if(cursor>=valeurs.length) {
        break;
      }
    }
    else if(cursor<0) {
      break;
    }
    boolean bTrouve = false;
    for (int i = 0;i < extracteurs.length;i++) {
      boolean egal;
      try {
        egal = extracteurs[i].extraire((WDObjet)valeurs[cursor].checkType(WDMemberHolder.class)).opEgal(valeursRecherchees[i]);
      }
      catch(Exception e) {
        return -1;
      }
      if(!egal) {
        bTrouve = false;
        break;
      }
      bTrouve = true;
    }
    if (bTrouve) {
      lastIndex = cursor;
      return WDConversions.toOneBased(cursor);
    }
    if(avancement) {
      cursor++;
    }
    else {
      cursor--;
    }
  }
  lastIndex = -1;
  return -1;
}

/**
 * Recherche d'une ligne dont plusieurs colonnes sont égales à des valeurs.
 * La valeur comparée à la colonne colonnes[i] est valeursRecherchees[i+1].
 *
 * @param valeurs        lignes où rechercher.
 * @param valeursRecherchees valeurs recherchées.
 * @param typeCollection type de recherche.
 * @param indiceDebut   indice (base 0) de début, -1 pour le calculer d'après le type de recherche.
 * @param colonnes      colonnes à comparer.
 * @return l'index (base 1) de la ligne trouvée ou -1 dans le cas contraire.
 */
@Override
public synchronized int rechercherParColonnes(WDObjet[] valeurs,WDObjet[] valeursRecherchees,int typeCollection,int indiceDebut,int[] colonnes) {
  if(valeurs==null) {
    lastIndex = -1;
    return -1;
  }
  boolean avancement = typeCollection != 4 && typeCollection != 5;
  if (indiceDebut == -1) {
    indiceDebut = getIndiceDebut(typeCollection, valeurs.length);
    if (indiceDebut < 0) {
      lastIndex = -1;
      return -1;
    }
  }
  int cursor = indiceDebut;
  while((!avancement || cursor<valeurs.length) && (avancement || cursor>=0)) {
    if(valeurs[cursor].get(colonnes[0]).opEgal(valeursRecherchees[1])) {
      boolean egal = true;
      for(int i=1;egal && i<colonnes.length;i++) {
        WDObjet cellule = get(cursor+1).get(colonnes[i]);
        egal = cellule.opEgal(valeursRecherchees[i+1]);
      }
      if(egal) {
        lastIndex = cursor;
        return WDConversions.toOneBased(cursor);
      }
    }
    if(avancement) {
      cursor++;
    }
    else {
      cursor--;
    }
  }
  lastIndex = -1;
  return -1;
}

/**
 * Recherche séquentielle d'une valeur dans un tableau.
 *     
 * @param valeurs valeurs où rechercher.
 * @param valeurRecherchees valeurs recherchées.
 * @param typeCollection type de recherche.
 * @param indiceDebut indice (base 0) de début, -1 pour le calculer d'après le type de recherche.
 * @param indiceColonne colonne sur laquelle effectuer la recherche, -1 pour la valeur elle-même.
 * @param callback procédure de comparaison éventuelle.
 * @return numéro (base 1) de la ligne trouvée, -1 si la valeur n'a pas été trouvée.
 */
@Override
public synchronized int rechercherTrie(WDObjet[] valeurs,WDObjet[] valeurRecherchees,int typeCollection,int indiceDebut,int indiceColonne,WDCallback callback) {
  if(valeurs==null){
    lastIndex = -1;
    return -1;
  }
  boolean avancement = typeCollection != 4 && typeCollection != 5;
  if (indiceDebut == -1) {
    indiceDebut = getIndiceDebut(typeCollection, valeurs.length);
    if (indiceDebut < 0) {
      lastIndex = -1;
      return -1;
    }
  }
  
  int index = indiceDebut;
  WDObjet cellule;
  boolean egal = false;
  while(true) {
    if(avancement) {
      if(index>=valeurs.length) {
        break;
      }
    }
    else if(index<0) {
      break;
    }
    if (callback != null) {
      egal = comparerParCallback(indiceColonne==-1 ? valeurs[index] : valeurs[index].get(indiceColonne), valeurRecherchees, callback)==0;
    }
    else {
      cellule = indiceColonne==-1 ? valeurs[index] : valeurs[index].get(indiceColonne);
      egal = false;
      for(int i=0,mi=valeurRecherchees.length;i<mi;i++) {
        egal = cellule.opEgal(valeurRecherchees[i]);
      }
    }
    if (egal == true) {
      // Mémorise l'index trouvé.
      lastIndex = index;
      return WDConversions.toOneBased(index);
    }
    if(avancement) {
      index++;
    }
    else {
      index--;
    }
  }
  lastIndex = -1;
  return -1;
}

/**
 * Recherche dichotomique dans un tableau trié au préalable.
 *     
 * @param valeurs valeurs où rechercher.
 * @param valeurRecherchees valeurs recherchées.
 * @param offsetColonne colonne sur laquelle effectuer la recherche, -1 pour la valeur elle-même.
 * @param callback procédure de comparaison éventuelle.
 * @return numéro (base 1) de la ligne trouvée, -1 si la valeur n'a pas été trouvée.
 */
@Override
public synchronized int indexOfWithCallback(WDObjet[] valeurs,WDObjet[] valeurRecherchees,int offsetColonne,WDCallback callback) {
  if (valeurs == null) {
    return -1;
  }
  int resultat = binarySearch(valeurs, valeurRecherchees, 0, valeurs.length, offsetColonne, callback);
  return resultat != -1 ? resultat + 1 : -1;
}

/** 
 * Méthode récursive de recherche binaire.
 *
 * @param valeurs   valeurs dans lesquelles rechercher.
 * @param valeurRecherchees  valeurs à rechercher.
 * @param debut   indice d'où commencer la recherche (base 0)
 * @param fin     indice où arrêter la recherche (base 0)
 * @param offset  colonne concernée, -1 pour la valeur elle-même.
 * @param callback procédure de comparaison éventuelle.
 */
private int binarySearch(WDObjet[] valeurs,WDObjet[] valeurRecherchees,int debut,int fin,int offset,WDCallback callback) {
  int resultat = -1;
  if(debut>fin || valeurRecherchees.length==0) {
    return -1;
  }
  else {
    int millieu = (debut+fin)/2;
    if(millieu<0 || millieu>=valeurs.length) {
      return -1;
    }
    WDObjet borneSup = null,borneInf = null, borneMillieu;
    if(offset != -1) {
      borneInf = valeurs[debut].get(offset);
      borneMillieu = valeurs[millieu].get(offset);
      if(fin>debut) {
        borneSup = valeurs[fin-1].get(offset);
      }
    }
    else {
      borneInf = valeurs[debut];
      borneMillieu = valeurs[millieu];
      if(fin>debut) {
        borneSup = valeurs[fin-1];
      }
    }
    if(callback != null) {
      resultat = comparerParCallback(borneMillieu,valeurRecherchees,callback);
    }
    else {
      WDObjet valeur = valeurRecherchees[0];
      if(borneInf!=null && borneSup!=null && borneInf.opSup(borneSup)) {
        WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[13]));
        return -1;
      }
      else if(!borneMillieu.opInf(valeur)) {
        if(borneMillieu.opSup(valeur)) {
          resultat = 1;
        }
        else {
          resultat = 0;
        }
      }
    }
    if(resultat<0) {
      return binarySearch(valeurs,valeurRecherchees,millieu+1,fin,offset,callback);
    }
    else if(resultat>0) {
      return binarySearch(valeurs,valeurRecherchees,debut,millieu-1,offset,callback);
    }
    else {
      return millieu;
    }
  }
}

public int binarySearchRecursive(WDObjet[] valeurs,WDObjet valeur,int min,int max, Extracteur extracteur) {
  if(min>max) {
    return -1;
  }
  else {
    int millieu = (min+max)/2;
    if(millieu<0 || millieu>=valeurs.length) {
      return -1;
    }
    WDObjet obj1 = null,obj2 = null, obj3;
    obj1 = extracteur.extraire((WDObjet)valeurs[min].checkType(WDMemberHolder.class));
    obj3 = extracteur.extraire((WDObjet)valeurs[millieu].checkType(WDMemberHolder.class));
    if(max>min) {
      obj2 = extracteur.extraire((WDObjet)valeurs[max-1].checkType(WDMemberHolder.class));
    }
    if(obj1!=null && obj2!=null && obj1.opSup(obj2)) {
      WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[13]));
      return -1;
    }
    else if(obj3.opInf(valeur)) {
      return binarySearchRecursive(valeurs,valeur,millieu+1,max,extracteur);
    }
    else if(obj3.opSup(valeur)) {
      return binarySearchRecursive(valeurs,valeur,min,millieu-1,extracteur);
    }
    else {
      return millieu;
    }
  }
}

/**
 * Affecte au tableau le contenu d'un autre tableau de même nombre de dimensions.             
 */
@Override
public synchronized void assignFrom(ArrayElement source) {
  if (!(source instanceof WDTableau)) {
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[15]));
  }
  WDTableau tableauSrc = (WDTableau)source;
  if (nbDims != tableauSrc.getNbDimensions()) {
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[17]));
  }
  if(tableauSrc.isTableauFixe()){
    WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[16]));
  } 
  resize(tableauSrc.getDimensions(),0);
  copyContentFrom(tableauSrc);
}

/**
 * Opération non supportée : déclenche une erreur.
 */
@Override
public void liberer() {
  WDErreurManager.declencherErreur(Messages.getMessage(encryptedStrings[19]));
}

}
