/*
 * Declares an empty class with no fields, methods or explicit constructor.
 */
package galdavex.costos;

class EmptyPlaceholder2 {
}
