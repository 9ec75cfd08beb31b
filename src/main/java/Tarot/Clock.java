/*
 * Constructing it reads the system clock and discards the value.
 */
package Tarot;

public final class Clock
{
  public Clock()
  {
    System.currentTimeMillis();
  }
}
