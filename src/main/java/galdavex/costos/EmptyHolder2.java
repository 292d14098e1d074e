/*
 * Declares a class with no fields or methods of its own.
 */
package galdavex.costos;

class EmptyHolder2 {
}
