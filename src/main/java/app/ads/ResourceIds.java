/*
 * Holds six constant int arrays of fixed identifiers, grouped as rating stars (5), banners (8),
 * icons (5), dots (3), text (2) and buttons (2). The final modifier fixes only the array
 * references; any caller can still overwrite an element, and every reader sees that change.
 */
package app.ads;

public final class ResourceIds {

    public static final int[] ratingStarIds = {
            2130903197,
            2130903198,
            2130903199,
            2130903200,
            2130903201
    };

    public static final int[] bannerIds = {
            2130903417,
            2130903418,
            2130903419,
            2130903420,
            2130903421,
            2130903422,
            2130903423,
            2130903424
    };

    public static final int[] iconIds = {
            2130903240,
            2130903241,
            2130903242,
            2130903243,
            2130903908
    };

    public static final int[] dotIds = {
            2130903095,
            2130903096,
            2130903097
    };

    public static final int[] textIds = {
            2130903531,
            2130904218
    };

    public static final int[] buttonIds = {
            2130903936,
            2130903937
    };
}
