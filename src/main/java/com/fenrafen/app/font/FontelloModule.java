package com.fenrafen.app.font;

import com.joanzapata.iconify.Icon;
import com.joanzapata.iconify.IconFontDescriptor;

/**
 * The Iconify module for the shop-type icons of the coupon list ({fe-spin1}, {fe-spin2}); the
 * font is assets/fontello.ttf.
 */
public class FontelloModule implements IconFontDescriptor {

    @Override
    public String ttfFileName() {
        // The bare file name; it has to match the font's name in assets.
        return "fontello.ttf";
    }

    @Override
    public Icon[] characters() {
        // Every constant is offered, so a new icon needs only a FontelloIcons entry.
        return FontelloIcons.values();
    }
}
