/*
 * Abstract Decoder subclass typed by a DecoderEngine; it declares no members.
 */
package evrilio.foxta.file;

public abstract class OldFileDecoder<E extends DecoderEngine> extends Decoder{

}
