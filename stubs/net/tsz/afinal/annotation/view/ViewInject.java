/* Local replacement for the view injection library: marks a field to be set from findViewById. */
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
	/**
	 * Only id is declared; afinal's ViewInject also names click handler methods.
	 */
	int id();
}
