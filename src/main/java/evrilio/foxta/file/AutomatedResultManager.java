package evrilio.foxta.file;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.Variant;

/**
 * The abstract class that represents the <code>AbstractResultManager</code>s
 * that search for their predefined result files.<br>
 * <br>
 * The AutomatedResultManager class provides an implementation of the 
 * {@link AbstractResultManager#getResultFiles()} method, which collects all the 
 * public static final <code>ExchangeFile</code> fields declared by the concrete class.
 */
public abstract class AutomatedResultManager <
    M extends AutomatedResultManager<M, V>, V extends Variant<V>
  >
    extends
        AbstractResultManager<M, V>
  {

    protected AutomatedResultManager(V owner)
        {
        // To be called by children constructors only.
        super(owner);
        }

    /**
     * Collects every public static final field whose type is ExchangeFile, as declared by the
     * concrete class itself; fields inherited from superclasses are not included.
     */
    @Override
    public Sequence<ExchangeFile<V>> getResultFiles() {
        List2<ExchangeFile<V>> resultFiles = new SmartList<ExchangeFile<V>>();
        // getDeclaredFields gives no promised order, so the returned sequence has no fixed order.
        for (Field field : this.getClass().getDeclaredFields()) 
          {
            // search for public static final ExchangeFile<T>
            if (Modifier.isPublic(field.getModifiers())
                && Modifier.isStatic(field.getModifiers())
                && Modifier.isFinal(field.getModifiers())
                && ExchangeFile.class.isAssignableFrom(field.getType()))
              {
                // The field is static, so get is called with null and needs no instance.
                try {
                  // The cast is unchecked; a field with another type argument still gets in. A
                  // field holding null is added as null.
                  resultFiles.add( (ExchangeFile<V>) field.get(null));
                } catch (IllegalAccessException exception) {
                    // do nothing when the field is not accessible.
                } catch (IllegalArgumentException exception) {
                    // do nothing when the field argument is taken on the wrong class.
                }
              }
          }
        return resultFiles;
    }

  }
