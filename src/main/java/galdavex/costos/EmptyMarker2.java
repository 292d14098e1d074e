/*
 * Declares an empty class with no fields, methods or behavior.
 */
package galdavex.costos;

class EmptyMarker2 {
}
