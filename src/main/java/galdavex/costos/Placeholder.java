/*
 * Empty class with no members, holding no state or behaviour.
 */
package galdavex.costos;

class Placeholder
{
}
