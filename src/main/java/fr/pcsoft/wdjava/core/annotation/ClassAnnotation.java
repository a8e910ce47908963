package fr.pcsoft.wdjava.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention( RetentionPolicy.RUNTIME )
@Target( value= ElementType.TYPE )
@Inherited
public @interface ClassAnnotation
{
	/**
	 * Retourne la liste des noms des classes
	 */
	String[] names() default {};

	/**
	 * Retourne la liste des classes
	 */
	Class[] classes() default {};

	/**
	 * Retourne le nom de la classe des fonctions WL du type
	 */
	String library() default "";
}
