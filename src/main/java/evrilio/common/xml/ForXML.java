package evrilio.common.xml;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <code>ForXML</code> est l'annotation permettant d'indiquer un constructeur pouvant être invoqué par importation XML. Ce
 * n'est pas une annotation obligatoire
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.CONSTRUCTOR)
public @interface ForXML {

	
	
}
