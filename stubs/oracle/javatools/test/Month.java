/* Stand-in for the test tools' Month, the month of an @Exempt date. */
package oracle.javatools.test;

public enum Month
{
  JANUARY, FEBRUARY, MARCH, APRIL, MAY, JUNE, JULY, AUGUST, SEPTEMBER, OCTOBER, NOVEMBER, DECEMBER
}
