package evrilio.foxta.gui.datapanel;

import evrilio.common.List2;

/**
 * Classe privee pour representer les couples déplacement et frottement.
 *
 *
 */

class ManualFrictionLevel {

  /**
   * Ordered list of movement and friction pairs, indexed from zero.
   */
  private final List2<Value> values;

  final TaspieSoilDataPanel owner;

	/**
	 * Constructeur.
	 */
	public ManualFrictionLevel(
        TaspieSoilDataPanel owner,
				List2 values) {
    this.owner = owner;

    this.values = values;
  }

//////////////////////////////////////////////////////////////////////////////////////////////////
//	Méthodes											 //
//////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Retourne le nombre de paires de mesures.
	 */
	public int getValuesCount() {
		return values.size();
  }

	/**
	 * Retourne la paire de valeurs à l'index demandé.
	 */
	public Value getValueAt(int index) {
    // The index is passed straight to the list, so out-of-range values fail there.
    return values.get(index);
  }

  /**
   * Classe privee représentant une paire de valeurs Déplacement - Frottement.
   */
	class Value {

    private final double movement;
    private final double friction;

    public Value(
        double movement,
        double friction) {
      this.movement = movement;
      this.friction = friction;
    }

    public double getMovement() {
      return movement;
    }

    public double getFriction() {
      return friction;
    }

  }
}
