package evrilio.foxta.business.module.piecoef;

import evrilio.foxta.business.interactiondiagram.util.Quadrant;

/**
 * Réalise la sélection des efforts à la tête selon un quadrant.
 * @see Quadrant
 */
public class QuadrantHeadLoadFinder implements HeadLoadFinder {

	private final Quadrant quadrant;

	public QuadrantHeadLoadFinder(Quadrant quadrant) {
		this.quadrant = quadrant;
	}

	public boolean corresponds(InteractionDiagramHeadLoad headLoad) {
		// Only QuadrantHeadLoad instances can match; any other head load is rejected before the
		// cast. Quadrant values are compared by identity, so the load must carry exactly the
		// quadrant given at construction.
		return headLoad instanceof QuadrantHeadLoad
				&& ((QuadrantHeadLoad) headLoad).getQuadrant() == quadrant;
	}

}
