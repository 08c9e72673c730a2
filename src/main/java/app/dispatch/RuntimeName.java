/*
 * Declares a runtime-retained annotation with one required string value, readable through
 * reflection.
 */
package app.dispatch;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeName {
	String value();
}
