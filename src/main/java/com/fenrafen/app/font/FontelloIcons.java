package com.fenrafen.app.font;

import com.joanzapata.iconify.Icon;

/**
 * The icons of FontelloModule, keyed "fe-spin1" and "fe-spin2" (two half-filled circles).
 */
public enum FontelloIcons implements Icon {
    fe_spin1('\u25d0'),
    fe_spin2('\u25d1');

    private final char character;

    FontelloIcons(char character) {
        this.character = character;
    }

    @Override
    public String key() {
        // Underscores in the constant names become hyphens, so fe_spin1 is looked up as
        // "fe-spin1".
        return name().replace('_', '-');
    }

    @Override
    public char character() {
        return character;
    }
}
