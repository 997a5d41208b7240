/*
 * The orientation value ImageRenderer stores and FilterCanvas hands back unchanged.
 */
package render;

/**
 * The turn applied to a picture as it is rendered. Only the upright orientation is used.
 */
public enum Rotation {
    NORMAL
}
