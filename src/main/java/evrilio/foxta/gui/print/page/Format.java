/*
 * Lists four layout choices, named for one to four images.
 */
package evrilio.foxta.gui.print.page;

public enum Format
{
	UNE_IMAGE, DEUX_EN_LONG, TROIS_EN_LONG, QUATRE_EN_LONG
}
