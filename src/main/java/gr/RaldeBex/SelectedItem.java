/*
 * Pairs a uuid byte array with an index; state starts at INITIALISED.
 */
package gr.RaldeBex;

public class SelectedItem
{

  private static byte INITIALISED = 0;

  byte uuid[];
  byte state;
  int index;


  public SelectedItem(byte uuid[], int index)
  {
    this.uuid = uuid;
    this.index = index;
    this.state = INITIALISED;

  }
}
