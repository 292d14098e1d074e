/*
 * Declares an empty package-private class with no fields, methods or behavior.
 */
package galdavex.costos;

class EmptyPlaceholder3 {}
