package res;

/**
 * Styleable attribute sets that are read with obtainStyledAttributes.
 */
public class Styleable {

    /** The gallery cell background of the current theme. */
    public static final int[] MyGallery = new int[]{android.R.attr.galleryItemBackground};
}
