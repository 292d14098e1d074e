/*
 * Callback pair that receives the new state of a primary and of a secondary flag.
 */
package galdavex.costos;

public interface FlagListener
{
	void onPrimaryToggled( boolean state );


	void onSecondaryToggled( boolean state );
}
