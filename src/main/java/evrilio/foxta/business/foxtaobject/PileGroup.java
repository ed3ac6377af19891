/*
 * Declares a group of piles with indexed access, adding, single and bulk removal, and a count.
 */
package evrilio.foxta.business.foxtaobject;

public interface PileGroup extends Group<Pile>
{

   void addPile(Pile pile);

   Pile removePile(int indice);

   void removePiles();

   Pile getPile(int indice);

   int getPileCount();

   Pile[] getPiles();


}
