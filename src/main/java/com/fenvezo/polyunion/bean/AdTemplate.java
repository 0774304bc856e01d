/*
 * Immutable value set once in the constructor: a template type code plus a width and a height in
 * pixels, read back only through the getters.
 */
package com.fenvezo.polyunion.bean;

/**
 * One ad template asked for in a request: its template type and its size in pixels.
 */
public class AdTemplate {
    private int adTemplate;
    private int width;
    private int height;

    public AdTemplate(int adTemplate, int width, int height) {
        this.adTemplate = adTemplate;
        this.width = width;
        this.height = height;
    }

    public int getAdTemplate() {
        return adTemplate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
