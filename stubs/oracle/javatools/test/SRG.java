/* Stand-in for the test tools' @SRG marker (a test class of the sanity regression group);
   nothing here reads it. */
package oracle.javatools.test;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SRG
{
}
