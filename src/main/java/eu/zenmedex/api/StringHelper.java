/*
 * Static string helpers for the API client: a prefix test, a one-byte-per-char encoder and a
 * joiner.
 */
package eu.zenmedex.api;

public class StringHelper {
	
	public static boolean BeginsWith(String str, String pat) {
        if (str.length() < pat.length())
            return false;

        int correct = 0;
        // Every char of pat is compared with no early exit; an empty pat gives true.
        for (int i = 0; i < pat.length(); i++) {
            if (str.charAt(i) == pat.charAt(i))
                ++correct;
        }

        if (correct == pat.length())
            return true;
        
        return false;
    }

    public static byte[] ToByteArray(String str) {
        byte[] res = new byte[str.length()];
        for (int i = 0; i < str.length(); i++) {
            // The cast keeps only the low eight bits of each char.
            res[i] = (byte)str.charAt(i);
        }

        return res;
    }
    
    public static String Implode(String[] strs, String glue) {
    	String res = "";
    	for (int i = 0; i < strs.length; i++) {
    		res += strs[i];
    		// Glue goes between elements only; an empty array yields "".
    		if (i < strs.length - 1)
    			res += glue;
    	}
    	
    	return res;
    }
}
