package app.util;

import in.renvomex.fromphoto.videomaker.R;

/**
 * The transition themes of the slideshow. toString() is the display name, the name of the
 * theme's temp folder under AppStorage.tempDir and the value saved under prefs "theme" /
 * "current_theme". ImageCreatorService draws the transition that belongs to each constant.
 */
public enum ThemeType {
    FADE("Fade", R.drawable.theme_fade),
    SLIDE("Slide", R.drawable.theme_slide),
    ZOOM("Zoom", R.drawable.theme_zoom),
    WIPE("Wipe", R.drawable.theme_wipe);

    private final String name;
    private final int themeDrawable;

    ThemeType(String name, int themeDrawable) {
        this.name = name;
        this.themeDrawable = themeDrawable;
    }

    /**
     * The thumbnail drawable shown in the theme list.
     */
    public int getThemeDrawable() {
        return themeDrawable;
    }

    @Override
    public String toString() {
        return name;
    }
}
