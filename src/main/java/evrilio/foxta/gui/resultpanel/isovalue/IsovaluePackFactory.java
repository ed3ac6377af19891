/*
 * Builds a pack for one key from a result container and a colour range.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

public interface IsovaluePackFactory<K extends IsovalueKey> {

    IsovaluePack<K> createIsovaluePack(IsovalueResultContainer isovalueResultContainer, ColorRange colorRange);

}
