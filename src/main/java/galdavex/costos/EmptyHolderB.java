/*
 * Declares a package-private class with no fields or methods.
 */
package galdavex.costos;

class EmptyHolderB {
}
