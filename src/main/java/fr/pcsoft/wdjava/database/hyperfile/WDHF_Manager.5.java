package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hf.requete.HFRequete;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJaugeJNI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Static entry points for data file and connection operations. Each one starts by clearing the
 * context's current error, so a stale error is never reported. Native failures are turned into
 * errors through raiseLastError or handleJniError.
 */
public class WDHF_Manager implements ConfigVisitor
{
  /**
   * "*" or an empty name closes every open table. Any other value closes only the matching data
   * source.
   */
  public final static boolean closeFile(WDObjet p_fichier)
  {
    WDHF_Contexte contexte=WDHF_Contexte.getInstance();
    contexte.effacerCourant();
    int resultat=1;
    if(p_fichier.getString().equals("*")||p_fichier.getString().equals(""))
    {
      resultat=1;
      WDHF hf=null;
      for (Iterator<?> iter = contexte.iterateTables(); iter.hasNext(); )
      {
        FetchStatus f=((FetchStatus)iter.next());
        if(f!=null)
        {
          if(f.isOpen())
          {
            if(!f.canClose())
            {
              // A table that refuses to close is skipped entirely, and its onClose is not called.
              continue;
            }
            hf=f.getHF();
            try
            {
              resultat=hf.closeFile(f.getNativeHandle())?1:0;
              if(resultat!=1)
              {
                raiseLastError(hf);
              }
            } catch (WDJNIException e)
            {
              handleJniError(e, hf);
            }
          }
        }
        // resultat carries over from the previous table. For a table that is not open, onClose
        // therefore runs only if the last close attempted succeeded. A false onClose ends the loop
        // at once and leaves the remaining tables alone.
        if(resultat==1 && !f.onClose())
        {
          return false;
        }
      }
      // This reflects the last close attempted, and is true when no table needed closing.
      return resultat==1;
    }
    FetchStatus fs=getDataSource(contexte,p_fichier, false);
    if(fs != null && fs.isOpen())
    {
      if(fs.canClose())
      {
        WDHF hf=fs.getHF();
        try
        {
          resultat=hf.closeFile(fs.getNativeHandle())?1:0;
          if(resultat != 1)
          {
            raiseLastError(fs.getHF());
          }
        } catch (WDJNIException e)
        {
          handleJniError(e, hf);
        }
      }
    }
    // onClose also runs when the file was not open or could not be closed, because resultat then
    // stays at 1.
    return (resultat==1 || !fs.isOpen())?fs.onClose():false;
  }
  public static WDChaine getListValue(WDObjet p_rubrique,WDObjet p_liste,String liste[])
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();   
    FetchStatus fichier=getDataSource(contexte,p_rubrique,true);
    ColumnInfo rubrique=getRubrique(contexte,p_liste,false);
    
		// A column that is not a list can only answer with a single value, so a list of exactly
		// one element is returned directly.
		if(!rubrique.isList())
		{
			// Si la rubrique n'est pas une liste retourne la valeur comme étant le premier élément de la liste 
			if(liste.length==1)
			{
				return new WDChaine(liste[0]);
			}
      // Any other list size on a non-list column is reported as an error, with "1" as the expected
      // count.
      WDErreurManager.throwError(Messages.getMessage(messages[23],rubrique.getName(),getDataSource(contexte,fichier,true).getName(),"1"));
		}
    return fichier.getList(rubrique,liste); 
  }

  public final static boolean copyFile(WDObjet p_source,String p_nomSource,WDObjet p_destination,String p_nomDestination,int p_mode,WDObjet p_jauge,String p_parametres)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
    contexte.effacerCourant();
    // -1 stands for "no connection" when the source or destination name is empty.
    long source=-1L;
    long destination=-1L;
    if(!StringUtils.isEmpty(p_source.getString()))
    {
      WDHF_Connexion connexion=getConnection(contexte,p_source);
      if(!connexion.isConnected())
      {
        // A named connection that is not connected records error 73001 in the context and returns
        // false without calling the native copy.
        WDHF_Contexte.getInstance().setCourant(new FieldDescriptor(73001, Messages.getMessage(messages[8], Messages.getText(messages[9])), ""));
        return false;
      }
      source=connexion.getHandle();
    }
    if(!StringUtils.isEmpty(p_destination.getString()))
    {
      WDHF_Connexion connexion=getConnection(contexte,p_destination);
      if(!connexion.isConnected())
      {
        WDHF_Contexte.getInstance().setCourant(new FieldDescriptor(73001, Messages.getMessage(messages[8], Messages.getText(messages[9])), ""));
        return false;
      }
      destination=connexion.getHandle();
    }
    WDHF hf = null;
    try
    {
      hf = contexte.getHandle();
      // The gauge wrapper is created only when a gauge object was given, and null is passed
      // otherwise.
      WDJaugeJNI jauge = (p_jauge != null ? WDJaugeJNI.create(p_jauge) : null);
      boolean resultat = hf.copyFile(source, p_nomSource, destination, p_nomDestination, p_mode, jauge, p_parametres);
      if (resultat == false)
      {
        raiseLastError(hf);
      }
      return resultat;
    } catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return false;
  }

  public final static String getFileInfo(WDObjet p_fichier,String p_chemin,String p_option,int p_info)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
    contexte.effacerCourant();
    // "*" targets no specific file, so native handle 0 is sent.
    FetchStatus fichier=p_fichier.getString().equals("*") ? null : getFileRequired(contexte,p_fichier,false);
    WDHF hf = contexte.getHandle();
    try
    {
      // sans option, le chemin peut désigner une connexion
      WDHF_Connexion connexion=StringUtils.isEmpty(p_option) ? contexte.getConnexionByName(p_chemin) : null;
      long code=fichier != null ? fichier.getNativeHandle() : 0L;
      String resultat;
      if (connexion != null)
      {
        resultat=hf.getConnexionFileInfo(code, connexion.getHandle(), p_info);
      }
      else
      {
        // An empty path is passed as is. Any other path is normalized through FileUtils before the
        // native call.
        resultat=hf.getFileInfo(code, StringUtils.isEmpty(p_chemin) ? p_chemin : FileUtils.toFile(p_chemin).getPath(), p_option, p_info);
      }
      // Only null means failure here, so an empty string is returned as a valid answer.
      if (resultat == null)
        raiseLastError(hf);
      return resultat;
    } catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return null;
  }

  public final static String getConnexionInfo(WDObjet p_parametre,int p_info)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
    contexte.effacerCourant();
    WDHF_Connexion connexion=contexte.getConnexionByName(p_parametre.getString());
    WDHF hf = contexte.getHandle();
    try
    {
      String resultat;
      if (connexion != null)
      {
        resultat=hf.getConnexionInfo(connexion.getHandle(), p_info);
      }
      else
      {
        resultat=hf.getInfo(p_parametre.getString(), p_info);
      }
      // Unlike file info, an empty string counts as a failure here.
      if (StringUtils.isEmpty(resultat))
        raiseLastError(hf);
      return resultat;
    } catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return "";
  }

	public final static boolean isConnexionAvailable(WDObjet p_parametre)
	{
		WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();
		WDHF_Connexion connexion=getConnection(contexte,p_parametre);
		return connexion.isAvailable();
  }

  public final static boolean useDatabase(WDObjet p_parametre, String p_nomBase)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();
		WDHF_Connexion connexion=getConnexion(contexte,p_parametre,true);
    WDHF hf = contexte.getHandle();
    try
    {
      boolean resultat = hf.useDatabase(connexion.getHandle(), p_nomBase);
      if (resultat == false)
        raiseLastError(hf);
      return resultat;
    } catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return false;
  }
  
  public final static boolean setFileAlias(WDObjet p_parametre, String p_alias)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();
		FetchStatus connexion=getDataSource(contexte,p_parametre,false);
    WDHF hf = contexte.getHandle();
    try
    {
      boolean resultat = hf.setFileAlias(connexion.getNativeHandle(), p_alias);
      if (resultat == false)
        raiseLastError(hf);
      return resultat;
    } catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return false;
  }

  public final static boolean setConnexionAlias(WDObjet p_parametre, String p_alias)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();
		WDHF_Connexion connexion=getConnexion(contexte,p_parametre,true);
    WDHF hf = contexte.getHandle();
    try
    {
      boolean resultat = hf.setConnexionAlias(connexion.getHandle(), p_alias);
      if (resultat == false)
        raiseLastError(hf);
      return resultat;
    } catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return false;
  }

  public final static int getErrorCode(int p_code)
  {
    WDHF_Contexte contexte=WDHF_Contexte.getInstance();
    // This method does not clear the current error. An error recorded on the Java side takes
    // precedence over the native error code.
    FieldDescriptor hfe=contexte.getCourant();
    if (hfe != null)
    {
      return hfe.getId();
    }
    // The native layer is queried only once the context is ready, and 0 is returned otherwise.
    if(contexte.isReady())
    {
      WDHF hf=null;
      try
      {
        hf=contexte.getHandle();
        return hf.getErrorCode(p_code);
      } catch (WDJNIException e)
      {
        handleJniError(e, hf);
      }
    }
    return 0;
  }

  public final static boolean executeCode(WDObjet p_fichier,long p_code,int p_occurence)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();
    return getDataSource(contexte,p_fichier,true).executeCode(p_code,p_occurence);
  }

  public static boolean setCallback(WDObjet p_fichier,fr.pcsoft.wdjava.core.Marker2 p_marker,long p_code)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();
    WDCallbackHF p_callback = new WDCallbackHF(WDCallbackHF.getCallbackFor(p_marker,-1,true),contexte);
		return getDataSource(contexte,p_fichier,true).setCallback(p_callback,p_code);
  }

  public final static String getFileDescription(WDObjet p_fichier,String p_alias,String p_nomFichier,String p_motCle)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
    contexte.effacerCourant();
    FetchStatus fichier=getFileRequired(contexte,p_fichier,false);
    WDHF hf = contexte.getHandle();
    try
    {
      String resultat=hf.getFileDescription(fichier.getNativeHandle(),p_alias,StringUtils.isEmpty(p_nomFichier) ? p_nomFichier : FileUtils.toFile(p_nomFichier).getPath(),p_motCle);
      if (resultat == null)
        raiseLastError(hf);
      return resultat;
    } catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return "";
  }

  public final static String getRecordInfo(WDObjet p_fichier,String p_alias,String p_motCle,int p_niveau)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
    contexte.effacerCourant();
    WDEnregistrement enreg=p_fichier.checkType(WDEnregistrement.class);
    // A record is answered from its own definition instead of being looked up as a data source.
    return (enreg!=null?enreg.getDefinition():getDataSource(contexte,p_fichier,true)).getInfo(p_alias,p_motCle,p_niveau);
  }

  public final static boolean checkKeyword(WDObjet p_parametre, String p_motCle)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();
		WDHF_Connexion connexion=getConnexion(contexte,p_parametre,true);
    WDHF hf = contexte.getHandle();
    try
    {
      boolean resultat=hf.checkKeyword(connexion.getHandle(),p_motCle);
      if(resultat==false)
      {
        raiseLastError(hf);
      }
      return resultat;
    } catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return false;
  }
  public final static boolean setKeywordFormat(WDObjet p_parametre,String p_motCle,String p_format,String p_rubriques)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
    contexte.effacerCourant();
    WDHF_Connexion connexion=getConnexion(contexte,p_parametre,true);
    WDHF hf = contexte.getHandle();
    try
    {
      boolean resultat=hf.setKeywordFormat(connexion.getHandle(),p_motCle, p_format,p_rubriques);
      if(resultat==false)
      {
        raiseLastError(hf);
      }
      return resultat;
    } catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return false;
  }

  public final static boolean resetQueryPlan(int p_planRequete)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();
    Integer code=new Integer(p_planRequete);
		RequestResult pointeurPlanRequete=null;
    FetchStatus fichier=null;
    // Tables are searched before queries, and the first owner of the plan code wins.
    for (Iterator<?> i=contexte.iterateTables(); i.hasNext(); )
		{
			fichier=(FetchStatus)i.next();
			pointeurPlanRequete=fichier.findPlan(code);
			if(pointeurPlanRequete!=null)
      {
        break;
      }
		}
		// Queries are searched only when no table holds the plan.
		if(pointeurPlanRequete==null)
    {
      for (Iterator<?> i=contexte.iterateRequetes(); i.hasNext(); )
      {
        fichier=(HFRequete)i.next();
        pointeurPlanRequete=fichier.findPlan(code);
        if(pointeurPlanRequete!=null)
        {
          break;
        }
      }
    }
		// Erreur :  Plan de requête erroné
		if(pointeurPlanRequete==null || fichier==null)
    {
      WDErreurManager.throwError(Messages.getMessage(messages[24]));
    }
    // Réinitialise la requête
    fichier.resetPlan(code,fichier.isOpen(),true);
    
    // Every column with a plan handler restarts its own state for this plan code.
    for (ColumnInfo rub:fichier.getRubriques().values())
    {
			if(rub.getPlanHandler()!=null)
      {
        rub.getPlanHandler().initPlan(code);
      }
    }
    return true;
  }

  public final static boolean setFilter(WDObjet p_parametre,String p_rubrique,WDObjet p_filtre)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();
		WDHF_Connexion connexion=getConnexion(contexte,p_parametre,true);
    WDHF hf = contexte.getHandle();
    try
    {
      boolean resultat=hf.setFilter(connexion.getHandle(),p_rubrique, p_filtre);
      if(resultat==false)
      {
        raiseLastError(hf);
      }
      return resultat;
    } catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return false;
  }
  
  public final static boolean memoOperation(WDObjet p_fichier,String p_fichierMemo,String p_codeMnemo,String p_motCle,int p_operation,WDObjet p_jauge)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();
    WDHF hf = contexte.getHandle();
    try
    {
      // The file is resolved inside the try, so a native exception raised during lookup goes
      // through handleJniError.
      long code=getFileRequired(contexte,p_fichier,false).getNativeHandle();

      WDJaugeJNI jauge = (p_jauge != null ? WDJaugeJNI.create(p_jauge) : null);

      boolean resultat = hf.memoOperation(code, StringUtils.isEmpty(p_fichierMemo) ? p_fichierMemo : FileUtils.toFile(p_fichierMemo).getPath(), p_codeMnemo, p_motCle,
          p_operation, jauge);
      if (resultat == false)
      {
        raiseLastError(hf);
      }
      return resultat;
    } catch (WDJNIException e)
    {
      handleJniError(e, hf);
    }
    return false;
  }
  public final static String listConnexions(int p_choixDonnees)
  {
    WDHF_Contexte contexte = WDHF_Contexte.getInstance();
		contexte.effacerCourant();
    StringBuffer resultat=new StringBuffer("");

    // Bits of p_choixDonnees: 0x80 gives detailed entries, 0x10000 keeps only opened connections,
    // and 0x20 keeps every connection. With none of these bits, internal connections are left out.
    // Bit 0x40, tested further down, sorts the result.
    boolean png=(p_choixDonnees&0x80)==0x80;
		boolean pb=(p_choixDonnees&0x10000)==0x10000;
		boolean po=(p_choixDonnees&0x20)==0x20;

    ArrayList<Object> elem=new ArrayList<Object>();
    WDHF_Connexion connexion;
    for (Iterator<?> i=contexte.iterateConnexions(); i.hasNext(); )
    {
      connexion=(WDHF_Connexion)i.next();
      // 0x20 overrides the other filters. Otherwise 0x10000 keeps opened connections, internal or
      // not, and without it only non-internal connections are kept.
      if (po == true || (pb == false && connexion.isInternal() == false) || (pb == true && connexion.isOpened() == true))
      {
        if (png == true)
        {
          // A detailed entry is name, source, user and database joined by tabs, e.g.
          // "C1\tsrv\tu\tbase".
          elem.add(new StringBuffer(connexion.getName()).append("\t")
            .append(connexion.getSource()).append("\t")
            .append(connexion.getUser()).append("\t")
            .append(connexion.getDatabase()).toString());
        }else
        {
          elem.add(connexion.getName());
        }
      }
    }
    Object tab[] = elem.toArray();
    if ((p_choixDonnees & 0x40) == 0x40)
    {
      // Entries are Strings, so this is natural String order, which is case-sensitive.
      Arrays.sort(tab);
    }

    int i,n;
    // messages[16] goes between entries only, and an empty list gives an empty string.
    for(i=0,n=tab.length;i<n;i++)
    {
      if(i>0)
      {
        resultat.append(messages[16]);
      }
      resultat.append(tab[i]);
    }
    return resultat.toString();
  }
}
