/*
 * Method annotation kept at runtime, carrying one required MethodKind value named type for
 * reflection.
 */
package fr.pcsoft.wdjava.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( value= ElementType.METHOD )
public @interface MethodKindAnnotation
{
	MethodKind type();
}
