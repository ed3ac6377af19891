/*
 * Keeps interaction-diagram head loads in insertion order and turns them into parallel x and y
 * coordinate arrays shifted by an origin. Finders select the subset of loads they match. Positions
 * from getIndexOf line up with the positions in the compiled arrays.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.common.List2;
import evrilio.common.SmartList;

public class MultipleHeadLoadManager {
    /**
     * There is no duplicate check, so adding the same load twice makes it appear twice in the
     * compiled arrays.
     */
    public void addHeadLoad (InteractionDiagramHeadLoad headload) {
        headLoads.add (headload) ;
    }

    public double[] compileXValues (double origin) {
        double[] array = new double [headLoads.size()] ;
        
        for (int i = 0 ; i < array.length ; ++i) {
            // Example: loads at (5, 0) and (0, -5) with origin 10 give x = [15, 10]; an empty
            // manager gives an empty array.
            array[i] = headLoads.get (i).getX() + origin ;
        }
        
        return array ;
    }
    
    public double[] compileYValues (double origin) {
        double[] array = new double [headLoads.size()] ;
        
        for (int i = 0 ; i < array.length ; ++i) {
            array[i] = headLoads.get (i).getY() + origin ;
        }
        
        return array ;
    }
    
    /**
     * Stops at the first match; with no loads it returns false.
     */
    public boolean hasHeadLoadFor (HeadLoadFinder finder) {
        for (InteractionDiagramHeadLoad ihl : headLoads) {
            if (finder.corresponds (ihl)) {
                return true ;
            }
        }
        
        return false ;
    }
    
    public InteractionDiagramHeadLoad[] getHeadLoadsFor (HeadLoadFinder finder) {
        List2<InteractionDiagramHeadLoad> result = new SmartList<InteractionDiagramHeadLoad>() ;
        
        for (InteractionDiagramHeadLoad ihl : headLoads) {
            if (finder.corresponds (ihl)) {
                result.add (ihl) ;
            }
        }
        // Matches keep insertion order, and no match gives an empty array rather than null.
        return result.toArray (new InteractionDiagramHeadLoad[result.size()]) ;
    }
    
    public int getIndexOf (InteractionDiagramHeadLoad headLoad) {
        return headLoads.indexOf (headLoad) ;
    }
    
    public int getHeadLoadCount() {
        return headLoads.size() ;
    }

    public void clear() {
        headLoads.clear() ;
    }
    
    public void transferFrom (MultipleHeadLoadManager other) {
        clear() ;
        // The same load objects are shared with the other manager, which keeps its own list;
        // calling this with the manager itself clears it and leaves it empty.
        this.headLoads.addAll (other.headLoads) ;
    }
    
    private final List2<InteractionDiagramHeadLoad> headLoads = new SmartList<InteractionDiagramHeadLoad>() ;
}
