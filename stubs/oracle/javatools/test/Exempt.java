/* Stand-in for the test tools' @Exempt marker (a test class exempted until a date); nothing here
   reads it. */
package oracle.javatools.test;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Exempt
{
  int year();
  Month month();
  int day();
}
