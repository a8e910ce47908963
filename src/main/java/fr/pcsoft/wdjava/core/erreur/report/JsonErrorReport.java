/*
 * Adds JSON output to ErrorReportMap. toJson nests each non-empty field under an object named
 * after its category, and getData wraps it so that a failure yields an empty string.
 */
package fr.pcsoft.wdjava.core.erreur.report;

import fr.pcsoft.wdjava.core.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonErrorReport extends ErrorReportMap
{
    private String cachedJson=null;

    /**
     * The first successful result is kept in cachedJson and returned on every later call, even if
     * entries change afterwards. A failure leaves it null, so the next call builds again.
     */
    public final String toJson() throws JSONException
    {
	    if(cachedJson!=null)
	    {
		    return cachedJson;
	    }
	    final JSONObject root=new JSONObject();
		JSONObject o=null;
		String val=null;
		for(final ReportField field : ReportField.values())
		{
            val=getValue(field);
			if(!StringUtils.isEmpty(val))
			{
				final String categorie=field.getCategory().getName();
				// Reuses the object created for an earlier field of the same category, so all
				// fields of one category end up in a single object.
				o=root.optJSONObject(categorie);
				if(o==null)
				{
					o=new JSONObject();
					root.put(categorie,o);
				}
				o.put(field.getName(),val);
			}
		}
		// Indents each nested level by 5 spaces.
		cachedJson=root.toString(5);
		return cachedJson;
	}

    /**
     * @return le rapport en JSON, comme le lit WDErrorReportActivity ("" s'il ne peut pas être produit).
     */
    public final String getData()
    {
	    try
	    {
		    return toJson();
	    }
	    catch(JSONException e)
	    {
		    return "";
	    }
    }

    JsonErrorReport()
    {
    	super(ReportField.class);
	}

}
