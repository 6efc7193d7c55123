/*
 * Lists seven colour theme choices as a plain enum that carries no data.
 */
package com.cyreno.atithimos.infrastructure;

public enum MosThemes {

    BROWN_BRWON,
    BROWN_GREEN_GREEN_GREEN,
    PURPLE_RED,
    BLUE_ORANGE,
    RED_YELLOW,
    RED_ORANGE,
    BlACK_WHITE;
}
