package galdavex.costos;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 *	Filters out all but the numeric digits
 *	of a decimal a keyboard input.
 */
final class NumericKeyFilter extends KeyAdapter
{
  NumericKeyFilter( EquipmentSearchPanel this$0 )
  {
    super();
    this.this$0 = this$0;
  }

  public void keyTyped( KeyEvent event )
  {
    if ( !this$0.caretVisible )
      return;

    if ( event.getKeyChar() >= '0' && event.getKeyChar() <= '9' || event.getKeyChar() == '.' || event.getKeyChar() == ',' )
    {
      this$0.displayField.setText( this$0.displayField.getText() + event.getKeyChar() );
    }

    if ( event.getKeyChar() == KeyEvent.VK_BACK_SPACE )
    {
      if ( this$0.displayField.getText().length() != 0 )
      {
        this$0.displayField.setText( this$0.displayField.getText().substring( 0, this$0.displayField.getText().length() -1 ) );
      }
    }
  }

  final EquipmentSearchPanel this$0;


  }
