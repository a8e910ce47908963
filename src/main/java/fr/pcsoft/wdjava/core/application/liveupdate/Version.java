/*
 * Parses a version string into up to four parts and orders versions part by part: major, minor,
 * patch, then qualifier. Parsing removes the text matched by a pattern, lowercases the rest and
 * splits it. It rejects a result with no parts or more than four with an UpdateException, and
 * missing trailing parts become empty strings. Each pair of parts compares as numbers when both
 * parse as integers and as text otherwise, and equality reuses this ordering.
 */
package fr.pcsoft.wdjava.core.application.liveupdate;

import fr.pcsoft.wdjava.core.utils.StringUtils;

 final class Version implements Comparable<Version>
{
	private static final String[] strings = new String[]{(
			Version.decrypt(Version
					.toChars(""))),(
			Version.decrypt(Version
					.toChars("")))};
	
	private String major;
	private String minor;
	private String qualifier;
	private String patch;
	
	
	@Override
	public boolean equals(Object o)
	{
		// Two versions are equal exactly when every part compares equal under compareTo.
		return o instanceof Version && this.compareTo((Version) o) == 0;
	}
	
	/**
	 * The third parsed value is stored as patch and the fourth as qualifier, because serviceMaj
	 * goes to patch and serviceBfix to qualifier.
	 */
	private Version(String major,String minor,String serviceMaj,String serviceBfix)
	{
		super();
		this.major = major;
		this.minor = minor;
		this.patch = serviceMaj;
		this.qualifier = serviceBfix;
	}
	
	public static Version parse(String version) throws UpdateException
	{
		String[] valeurs = StringUtils.split(
				version.replaceAll(strings[1],"").toLowerCase(),"");
		// A null split result or a part count outside one to four fails, with the untouched input
		// carried in the exception.
		if(valeurs==null || valeurs.length<1 || valeurs.length>4)
		{
			throw new UpdateException(UpdateException.ERROR_GENERIC,version);
		}
		return new Version(valeurs[0],
				valeurs.length>1?valeurs[1]:"",valeurs.length>2?valeurs[2]:"",
				valeurs.length>3?valeurs[3]:"");
	}
	
	public int compareTo(Version other)
	{
		int res;
		// The first non-zero part comparison is returned. The empty branches only end the chain,
		// so equal parts fall through to the next one and four equal parts give 0.
		if((res = this.compareParts(this.major,other.major))!=0)
		{
		
		}
		else if((res = this.compareParts(this.minor,other.minor))!=0)
		{
		
		}
		else if((res = this.compareParts(this.patch,other.patch))!=0)
		{
		
		}
		else if((res = this.compareParts(this.qualifier,other.qualifier))!=0)
		{
		
		}
		return res;
	}
	
	
	// Comparaison numérique si les deux parties sont des entiers, sinon comparaison textuelle
	private int compareParts(String part1,String part2)
	{
		int res = 0;
		try
		{
			int val1 = Integer.parseInt(part1);
			int val2 = Integer.parseInt(part2);
			res = val1 - val2;
		}
		catch(NumberFormatException ignore)
		{
			// Example: "10" and "9" give 10 - 9 = 1, but "10" against "9a" compares as text and
			// gives '1' - '9' = -8. Two empty parts give 0, and "" against "0" gives -1.
			res = part1.compareTo(part2);
		}
		return res;
	}
	
	/**
	 * Returns a string representation of the object.
	 *
	 * @return The string representation of the object.
	 */
	public String toString()
	{
		// All four parts are joined with the separator in strings[0], including empty trailing
		// ones.
		return StringUtils.join(strings[0],new String[]{major,minor,patch,
				qualifier});
	}
	
	public String getMinor()
	{
		return minor;
	}
	
	public String getPatch()
	{
		return patch;
	}
	
	public String getMajor()
	{
		return major;
	}
	
	public String getQualifier()
	{
		return qualifier;
	}
	
	private static String decrypt(char[] xorBytes)
	{
		for(int i=0,n=xorBytes.length;n>i;i++)
		{
			xorBytes[i] = (char)(xorBytes[i] ^ (new int[]{17,47,29,42,25})[i%5]);
		}
		return new String(xorBytes).intern();
	}
	
	private static char[] toChars(String xorBytes)
	{
		char[] xorOctets = xorBytes.toCharArray();
		
		if(xorOctets.length == 1)
		{
			xorOctets[0] ^= (byte) 25;
		}
		return xorOctets;
	}
}
