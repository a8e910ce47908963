package fr.pcsoft.wdjava.core.types.collection;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.ErrorCodeException;
import fr.pcsoft.wdjava.core.utils.ListUtils;
import fr.pcsoft.wdjava.core.utils.RandomUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Classe de base abstraite pour les collections WDL.
 */
public abstract class AbstractWDCollection<T extends WDObjet> extends WDCollectionBase implements Iterable<T>
{
    private static final String[] messages;

    static {
        messages = new String[]{decode(decode("")),
                decode(decode("")),
                decode(decode("")),
                decode(decode(""))};
    }

    /**
     * Flag indiquant si l'accès à l'indice suivant le dernier élément ajoute automatiquement un nouvel élément
     */
    public boolean extensible = false;

    /**
     * Constructeur par défaut de la classe
     */
    public AbstractWDCollection()
    {
        this(true);

        // Création de la liste de stockage
        createList();
    }

    /**
     * Constructeur de la classe
     * @param extensible  Flag indiquant si l'accès à l'indice suivant le dernier élément ajoute automatiquement un
     * nouvel élément
     */
    public AbstractWDCollection(boolean extensible)
    {
        this.extensible = extensible;
    }

    /**
     * Méthode permettant de créer un nouvel element dans la collection
     * @return Le nouvel élément créé.
     */
    protected abstract T createElement();

    /**
     * Cette méthode est appelée après chaque modification de la collection.
     */
    public void notifyChanged()
    {
    }

    /**
     * Méthode retournant un clone de la collection
     */
    @Override
    public WDObjet getClone()
    {
        AbstractWDCollection<T> oClone = (AbstractWDCollection<T>)super.getClone();
        List<T> l_lst = getList();
        if(l_lst != null)
        {
            oClone.createList();
            for(T oValue : l_lst)
            {
                oClone.indexOfElement(oValue.getClone(), 0);
            }
        }
        return oClone;
    }

    @Override
    public void razVariable()
    {
    }

    @Override
    public boolean isEmpty()
    {
        return true;
    }

    @Override
    public Iterator<T> iterator()
    {
        return getList() != null ? getList().iterator() : null;
    }

    /**
     * Méthode permettant de créer la liste des éléments de la collection
     */
    public abstract void createList();

    /**
     * Méthode retournant la liste des éléments de la collection
     *
     * @return La liste des éléments de la collection.
     */
    public abstract List<T> getList();

    /**
     * Retourne l'élément demandé de la collection.
     *
     * @param _iIndexElement Indice de l'élément à retourner (à partir de 1).
     * @return Elément voulu (null si erreur).
     */
    @Override
    public WDObjet get(int _iIndexElement)
    {
        if(_iIndexElement < 0)
        {
            WDErreurManager.a(Messages.getMessage(messages[3]));
        }
        long lNbElementTotal = getNbElementTotal();
        if(_iIndexElement > lNbElementTotal)
        {
            if((_iIndexElement == lNbElementTotal + 1) && extensible)
            {
                // On agrandit la collection
                indexOfElement(createElement(), 0);
            }
            else
            {
                WDErreurManager.a(Messages.getMessage(messages[2], String.valueOf(_iIndexElement),
                        String.valueOf(lNbElementTotal)));
            }
        }
        return getElementByIndice(WDConversions.toZeroBased(_iIndexElement));
    }

    /**
     * Retourne l'objet contenu dans la collection à l'indice donné (à partir de 0)
     *
     * @param l_lIndice  L'indice de l'élément voulu (i.e. INDICE - 1).
     * @return l'objet demandé. null si l'indice est hors limites.
     */
    @Override
    public T getElementByIndice(long l_lIndice)
    {
        if(l_lIndice >= 0 && l_lIndice < getNbElementTotal())
        {
            return getList().get((int)l_lIndice);
        }
        return null;
    }


    /**
     * Retourne le nombre total d'éléments de  la collection.
     *
     * @return Nombre d'éléments.
     */
    @Override
    public long getNbElementTotal()
    {
        return getList() != null ? getList().size() : 0;
    }

    /**
     * Vide complétement le contenu de la collection.
     */
    @Override
    public void release2()
    {
        List<T> lst = getList();
        if(lst != null)
        {
            lst.clear();
        }
        notifyChanged();
    }

    /**
     * Réorganise les éléments de la collection à l'aide de ListUtils.moveElement.
     *
     * @param destination Indice de destination (à partir de 1).
     * @param source Indice source (à partir de 1).
     */
    @Override
    public void removeRange(int destination, int source)
    {
        try
        {
            ListUtils.moveElement(getList(), WDConversions.toZeroBased(destination),
                    WDConversions.toZeroBased(source));
            notifyChanged();
        }
        catch(ErrorCodeException e)
        {
            WDErreurManager.a(Messages.getMessage(messages[0], "", String.valueOf(getNbElementTotal()),
                    String.valueOf(e.getLocalizedCode())));
        }
    }

    /**
     * Inverse l'ordre des éléments de la collection
     */
    @Override
    public void reset()
    {
        Collections.reverse(getList());
        notifyChanged();
    }

    /**
     * Méthode permettant de déplacer un élément de la collection
     *
     * @param _iCurrent L'indice de l'élément à bouger (à partir de 1).
     * @param _iNewPosition La nouvelle position de l'élément (à partir de 1).
     */
    @Override
    public void moveElement(int _iCurrent, int _iNewPosition)
    {
        try
        {
            ListUtils.swapElements(getList(), WDConversions.toZeroBased(_iCurrent),
                    WDConversions.toZeroBased(_iNewPosition));
            notifyChanged();
        }
        catch(ErrorCodeException e)
        {
            WDErreurManager.a(Messages.getMessage(messages[0], "", String.valueOf(getNbElementTotal()),
                    String.valueOf(e.getLocalizedCode())));
        }
    }

    /**
     * Permet d'éffectuer un mélange des éléments de la collection.
     */
    @Override
    public void clearAll()
    {
        Collections.shuffle(getList(), RandomUtils.RANDOM); // Mélanger les éléments
        notifyChanged();
    }

    /**
     * Insertion d'une série d'éléments : non supportée, une erreur est levée.
     *
     * @param _iIndice L'emplacement où placer les nouveaux éléments
     * @param _lstElement Les nouveaux éléments à insérer
     * @return 0
     */
    @Override
    public int insertElements(int _iIndice, WDObjet[] _lstElement)
    {
        WDErreurManager.a(Messages.getMessage(messages[1], getNomType()));
        return 0;
    }


    @Override
    public void replaceElement(WDObjet _oNouvelElement, WDObjet _oIndice, int _iMode)
    {
        WDObjet oNewElement = (WDObjet)_oNouvelElement.checkType(getElementClass());
        if(oNewElement != null)
        {
            if(getList() == null)
            {
                createList();
            }
            int lIndice = (int)Math.max(0, Math.min(_oIndice.getInt() - 1, getNbElementTotal()));
            // Bit 1 du mode : on conserve la référence au lieu d'insérer un clone
            if((_iMode & 1) > 0)
            {
                getList().add(lIndice, (T)oNewElement);
            }
            else
            {
                getList().add(lIndice, (T)oNewElement.getClone());
            }
            notifyChanged();
        }
        else
        {
            WDErreurManager.a(Messages.getMessage(messages[1], _oNouvelElement.getNomType()));
        }
    }

    /**
     * Méthode cherchant un objet à partir des propriétés utilisées dans les expressions
     *
     * @param l_sPropriete L'indice (à partir de 1) de l'élément cherché, sous forme de chaîne
     * @param l_bCallback non utilisé
     * @return L'objet trouvé.
     */
    @Override
    public WDObjet getPropertyValue(String l_sPropriete, boolean l_bCallback)
    {
        return get(WDConversions.parseInt(l_sPropriete));
    }

    /**
     * Retourne un énumérateur pour parcourir la collection.
     * @param _oDeb index de départ.
     * @param _oFin index final.
     * @param _oPas pas d'incrémentation.
     * @param _oFiltre filtre du parcours (non utilisé).
     * @param _bParcoursInverse sens du parcours.
     * @param _bNotification Si true, lance des notifications
     * @return Parcours WDL.
     */
    @Override
    public IWDParcours createParcours(WDObjet _oDeb, WDObjet _oFin, WDObjet _oPas, WDObjet _oFiltre,
                                       boolean _bParcoursInverse, boolean _bNotification)
    {
        return new CollectionParcours(this, this, _oDeb, _oFin, _oPas, _bParcoursInverse, _bNotification);
    }


    /**
     * Positionnement d'un itérateur : non supporté, une erreur est levée.
     *
     * @param _iSens Côté dans le lequel doit se trouver l'itérateur.
     * @param _MonIterator L'itérateur à positionner
     */
    @Override
    public void setIterator(int _iSens, Marker2 _MonIterator)
    {
        WDErreurManager.a(Messages.getMessage(messages[1], getNomType()));
    }

    /**
     * Insertion à partir d'un itérateur : non supportée, une erreur est levée.
     *
     * @param _MonIterator L'itérateur à insérer dans la collection
     * @param _iModeInsertion Mode d'insertion.
     * @param _iNbElement  Le nombre d'éléments à ajouter
     * @param _lstElement Les éléments à insérer
     * @return 0
     */
    @Override
    public int insertFromIterator(Marker2 _MonIterator, int _iModeInsertion, int _iNbElement, WDObjet[] _lstElement)
    {
        WDErreurManager.a(Messages.getMessage(messages[1], getNomType()));
        return 0;
    }

    @Override
    public WDObjet newElement()
    {
        return createElement();
    }

    /**
     * Enlève un valeur de la collection
     *
     * @param _oParam <position> représente l'indice (à partir de 1) de l'élément à enlever.
     * @return 1
     */
    @Override
    public int indexOf(WDObjet _oParam)
    {
        int iParam = _oParam.getInt() - 1;
        long nbElt = getNbElementTotal();

        if(iParam < 0)
        {
            WDErreurManager.a(Messages.getMessage(messages[3]));
        }

        if(iParam >= nbElt)
        {
            WDErreurManager.a(Messages.getMessage(messages[2], String.valueOf(iParam + 1), String.valueOf(nbElt)));
        }

        getList().remove(iParam);
        notifyChanged();
        return 1;
    }

    /**
     * Ajoute une valeur à la fin de la collection
     *
     * @param _oParam l'élément à ajouter.
     * @param _iMode le mode d'insertion.
     * @return 0
     */
    @Override
    public int indexOfElement(WDObjet _oParam, int _iMode)
    {
        replaceElement(_oParam, new WDEntier4(getNbElementTotal() + 1), _iMode);

        return 0;
    }


    private static String decode(char c[])
    {
        int l = c.length;

        for(int i = 0; l > i; i++)
        {
            char c2 = c[i];

            switch(i % 5)
            {
                case 0:
                    c2 = (char)(c2 ^ 0x56);
                    break;
                case 1:
                    c2 = (char)(c2 ^ 0x53);
                    break;
                case 2:
                    c2 = (char)(c2 ^ 0x25);
                    break;
                case 3:
                    c2 = (char)(c2 ^ 0x30);
                    break;
                default:
                    c2 = (char)(c2 ^ 0x63);
                    break;
            }

            c[i] = c2;
        }

        return new String(c).intern();
    }


    private static char[] decode(String s)
    {
        char c[] = s.toCharArray();
        if(c.length == 1)
        {
            c[0] = (char)(c[0] ^ 0x63);
        }
        return c;
    }
}
