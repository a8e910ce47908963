package fr.pcsoft.wdjava.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Fonction WLangage dont les derniers paramètres (en nombre variable) sont reçus dans un tableau.
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( value= ElementType.METHOD )
public @interface MultiParameter
{
}
