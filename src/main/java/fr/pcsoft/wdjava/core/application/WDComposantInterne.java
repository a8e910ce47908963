package fr.pcsoft.wdjava.core.application;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hyperfile.HFDatabaseApi;

public abstract class WDComposantInterne  implements WDComponent,IWDEnsembleElement
{
	private static final String tag = decode(toChars(""));
	
	/**
	 * Le contexte HF propre au composant.
	 * <br>(null si le contexte HF est celui du projet parent)
	 */
	private HFDatabaseApi hfContext = null;
	
	public void release()
	{
		HFDatabaseApi context = hfContext;
		if (context!=null)
		{
			context.close();
			hfContext = null;
		}
	}
	
	@Override
	public void onCreateHFContext(HFDatabaseApi parentHFContext)
	{
		DebugAsserts.assertNull(hfContext, tag);
		if (getModeContexteHF() != 1)
		{
			hfContext = parentHFContext;
			String hfAnalyse = getNomAnalyse();
			if (!StringUtils.isNullOrEmpty(hfAnalyse))
				hfContext.setProperty(hfAnalyse, getMotDePasseAnalyse());
		}
		else
			getProjet().onCreateHFContext(parentHFContext);
	}
	
	/**
	 * Retourne le nom du composant.
	 * @return le nom.
	 */
	public abstract String getNomComposant();
	/**
	 * Retourne le nom de l'analyse HF du composant.
	 * @return le nom.
	 */
	public abstract String getNomAnalyse();
	/**
	 * Retourne le mot de passe de l'analyse HF du composant.
	 * @return le mot de passe.
	 */
	public abstract String getMotDePasseAnalyse();
	
	/**
	 * @return le nom du composant.
	 */
	@Override
	public String getName()
	{
		return getNomComposant();
	}
	
	@Override
	public HFDatabaseApi getHFContext()
	{
		return getModeContexteHF()!=1?hfContext:getProjet().getHFContext();
	}

	private static String decode(char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0: key = 123; break;
				case 1: key = 91; break;
				case 2: key = 102; break;
				case 3: key = 126; break;
				default: key = 122; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x7a;
		}
		return chars;
	}
}
