/*
 * Shared sentinel values that mark int, float and String fields as not yet set.
 */
package android.aldevio.com.gpswoxclientv3.utils.constants;

public class Default {

    public static final int UNSET_INT = -1;
    public static final String UNSET_STRING = "";
    public static final float UNSET_FLOAT = -1;
    public static final String EMPTY_STRING="";
}
