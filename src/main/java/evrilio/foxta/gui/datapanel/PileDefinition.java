/*
 * Immutable holder for a pile's module, diameter, perimeter and section, plus a reference to the
 * owning soil data panel; the constructor stores the values once and the getters only read them
 * back, with no checks or conversions.
 */
package evrilio.foxta.gui.datapanel;

/**
 * Représentation des propriétés d'une définition.
 *
 *
 */

class PileDefinition {

  private final double module;

  private final double diameter;

  /**
   * Perimeter and section are stored as given, not derived from the diameter, so a caller must
   * pass values that agree with each other.
   */
  private final double perimeter;

  private final double section;

  final TaspieSoilDataPanel owner;

	/**
	 * Constructeur.
	 */
	public PileDefinition(
			TaspieSoilDataPanel owner,
			double module,
			double diameter,
			double perimeter,
			double section) {
    this.owner = owner;


		this.module = module;
		this.diameter = diameter;
		this.perimeter = perimeter;
		this.section = section;
	}

//////////////////////////////////////////////////////////////////////////////////////////////////
//	Méthodes											 //
//////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Retourne le module.
	 */
	public double getModule() {
		return module;
	}

	/**
	 * Retourne le diamètre.
	 */
	public double getDiameter() {
		return diameter;
	}

	/**
	 * Retourne le périmètre.
	 */
	public double getPerimeter() {
		return perimeter;
	}

	/**
	 * Retourne la section.
	 */
	public double getSection() {
		return section;
	}
}
