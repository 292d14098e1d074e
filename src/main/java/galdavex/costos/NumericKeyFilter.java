/*
 * Builds the owner's display field text by hand from typed keys, appending digits, '.' and ',' and
 * removing the last character on backspace. All keys are ignored while owner.caretVisible is
 * false.
 */
package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 *	Filters out all but the numeric digits
 *	of a decimal a keyboard input.
 */
final class NumericKeyFilter extends KeyAdapter
{
  NumericKeyFilter( EquipmentSearchPanel owner )
  {
    super();
    this.owner = owner;
  }

  public void keyTyped( KeyEvent event )
  {
    if ( !owner.caretVisible )
      return;

    // Only the character set is checked, not the number's format, so input such as 1.,2 is
    // accepted.
    if ( event.getKeyChar() >= '0' && event.getKeyChar() <= '9' || event.getKeyChar() == '.' || event.getKeyChar() == ',' )
    {
      owner.displayField.setText( owner.displayField.getText() + event.getKeyChar() );
    }

    // Backspace arrives in keyTyped as char 8, which equals VK_BACK_SPACE. An empty field is left
    // unchanged.
    if ( event.getKeyChar() == KeyEvent.VK_BACK_SPACE )
    {
      if ( owner.displayField.getText().length() != 0 )
      {
        owner.displayField.setText( owner.displayField.getText().substring( 0, owner.displayField.getText().length() -1 ) );
      }
    }
  }

  final EquipmentSearchPanel owner;


  }
