/*
 * Holds one or two Script values; both fields are final, so a pair cannot be changed after
 * construction.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import evrilio.foxta.business.foxtaobject.Script;

public class ScriptPair {

    private final Script script1;
    private final Script script2;

    public ScriptPair(Script script) {
        this.script1 = script;
        // The single-script form leaves the second slot null, so callers of getScript2 must allow
        // for null.
        this.script2 = null;
    }

    public ScriptPair(Script script1, Script script2) {
        this.script1 = script1;
        this.script2 = script2;
    }

    public Script getScript1() {
        return this.script1;
    }

    public Script getScript2() {
        return this.script2;
    }
}
