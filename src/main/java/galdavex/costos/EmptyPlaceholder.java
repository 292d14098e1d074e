package galdavex.costos;

/**
 * placeholder class with no functionality 
 */
class EmptyPlaceholder
{  
	/**
	 * Constructor for EmptyPlaceholder.
	 */
	EmptyPlaceholder()
    {
    }
}
