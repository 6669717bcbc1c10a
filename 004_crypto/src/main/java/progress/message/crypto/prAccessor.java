/*
 * Looks up translated strings from a lazily loaded resource bundle cached in static fields,
 * returning the key itself whenever loading or lookup fails.
 */
package progress.message.crypto;

import java.util.ResourceBundle;

import progress.message.resources.ProgressResources;

public class  prAccessor {

    static ProgressResources  ProResBundle = null;
    static boolean loadFailure = false;

	public static ProgressResources getResource(String name){
		Object obj = null;
		try {
			obj = ResourceBundle.getBundle(name);
		} catch (Throwable t) {
			try {
				obj = (Class.forName(name)).newInstance();
			} catch (Exception ex) {
				// Setting this flag is permanent, so later calls skip loading and return keys
				// unchanged.
				loadFailure = true;
			} 
		}
		return (ProgressResources)obj;  
	}

    public final static String getString(String key) {

	if(loadFailure) 
	    return key;
	
	if(ProResBundle == null)
	{
	    // Loaded on first use only; the result is reused afterward.
	    ProResBundle = getResource("progress.message.crypto.prBundle");
	    if(loadFailure)
		return key;
	}
	
	try
	{
	    return ProResBundle.getTranString(key);
	}
	catch (Exception e)
	{
	    return key;
	}
    }
    
}
