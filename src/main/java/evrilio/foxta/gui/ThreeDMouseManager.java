/*
 * Moves a jPCT camera in response to mouse drags and wheel turns, keeping it aimed at one target.
 * The target is the first object in the panel's object map that is an instance of the configured
 * class, and it is re-picked whenever it is null or no longer in the map. lookAtCenter aims at the
 * target's transformed center, raised by a height taken from the current module's terrain. Drags
 * and wheel turns do nothing while the zoom lock button is selected.
 */
package evrilio.foxta.gui;

import com.threed.jpct.Camera;
import com.threed.jpct.SimpleVector;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ConcurrentModificationException;
import java.util.Set;

import org.apache.commons.math3.util.FastMath;

import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.tasneg.Tasneg;

public class ThreeDMouseManager extends MouseAdapter
{
	private final ThreeDPaintPanel paintPanel;
	/**
	 * Drag anchor, set on each press and advanced on each drag event, so deltas are measured per
	 * event rather than from the press.
	 */
	private int lastX, lastY;
	private final Class<? extends FoxtaObject> lookAtObjectClass;
	private FoxtaObject lastLookAtFoxtaObject;



	public ThreeDMouseManager(ThreeDPaintPanel paintPanel, Class<? extends FoxtaObject> lookAtObjectClass)
	{
		this.paintPanel = paintPanel;
		lastX = 173;
		lastY = 57;

		// Léger déplacement initial de la caméra
		Camera cam = paintPanel.getWorld().getCamera();
		cam.moveCamera(6, 0.00001f);
		cam.moveCamera(4, 0.00001f);

		this.lookAtObjectClass = lookAtObjectClass;
		this.lastLookAtFoxtaObject = getLookAtFoxtaObject();
		if(lastLookAtFoxtaObject != null)
		{
			cam.lookAt(paintPanel.getObjects().get(lastLookAtFoxtaObject).getTransformedCenter());
		}
	}



	public FoxtaObject getLastLookAtFoxtaObject()
	{
		return lastLookAtFoxtaObject;
	}



	public void setLastLookAtFoxtaObject(FoxtaObject lastLookAtFoxtaObject)
	{
		this.lastLookAtFoxtaObject = lastLookAtFoxtaObject;
	}



	/**
	 * Oriente la caméra vers le centre du dernier objet regardé, ou à défaut
	 * vers le premier objet de la classe visée, en rehaussant le point visé
	 * selon le module courant.
	 */
	public void lookAtCenter()
	{
		try
		{
			Camera cam = paintPanel.getWorld().getCamera();
			if(lastLookAtFoxtaObject == null || !paintPanel.getObjects().containsKey(lastLookAtFoxtaObject))
			{
				lastLookAtFoxtaObject = getLookAtFoxtaObject();
			}

			if(lastLookAtFoxtaObject != null)
			{
				SimpleVector center = paintPanel.getObjects().get(lastLookAtFoxtaObject).getTransformedCenter();

				// The height added is 0.75 times half of the terrain's reference cotation minus
				// its bottom cotation; a reference of 10 and a bottom of 2 raise the center by
				// 0.75 * 4 = 3. Any exception while reading the modules leaves the center
				// unraised, and a NullPointerException at the outer level leaves the camera
				// unmoved.
				try
				{
					if(MainFrame.getMainFrame().getCurrentModule() instanceof Groupie)
					{
						if(Groupie.getModule().getCurrentVariant().isPlusMode())
						{
							if(Groupie.getModule().getCurrentVariant().isAdvancedMode())
							{
								// En mode "avancé", on retient le niveau le plus bas
								// parmi les terrains des familles.
								double bottom = Groupie.getModule().getCurrentVariant().getTerrain().getReferenceCotation();
								// Starts from the main terrain's reference cotation and lowers it
								// to the lowest family bottom, so with no families the offset is
								// zero.
								for(Family family : Groupie.getModule().getCurrentVariant().getFamilies())
								{
									if(family.getTerrain().getBottomCotation() < bottom)
									{
										bottom = family.getTerrain().getBottomCotation();
									}
								}
								center.y += 0.75f * (float)((Groupie.getModule().getCurrentVariant().getTerrain().getReferenceCotation() - bottom) / 2);
							}
							else
							{
								center.y += 0.75f * (float)((Groupie.getModule().getCurrentVariant().getTerrain().getReferenceCotation() - Groupie.getModule().getCurrentVariant().getTerrain().getBottomCotation()) / 2);
							}
						}
						else
						{
							center.y += 7.5f;
						}
					}
					else
					{
						center.y += 0.75f * (float)((Tasneg.getModule().getCurrentVariant().getTerrain().getReferenceCotation() - Tasneg.getModule().getCurrentVariant().getTerrain().getBottomCotation()) / 2);
					}
				}
				catch(Exception e){}

				cam.lookAt(center);
			}
		}
		catch(NullPointerException e){}
	}



	public FoxtaObject getLookAtFoxtaObject()
	{
		Set<FoxtaObject> foxtaObjectSet = paintPanel.getObjects().keySet();
		try
		{
			// Iterates over an array copy of the key set; if the map changes during the copy, null
			// is returned as if no target existed.
			for(FoxtaObject foxtaObject : foxtaObjectSet.toArray(new FoxtaObject[foxtaObjectSet.size()]))
			{
				if(lookAtObjectClass.isInstance(foxtaObject))
				{
					return foxtaObject;
				}
			}
			return null;
		}
		catch(ConcurrentModificationException e)
		{
			return null;
		}
	}



	@Override
	public void mousePressed(MouseEvent e)
	{
		lastX = e.getX();
		lastY = e.getY();
	}



	@Override
	public void mouseDragged(MouseEvent e)
	{
		if(paintPanel.getGraphicalPanel().getZoomLockButton().isSelected())
		{
			return;
		}

		// A drag moves the camera by dx/20 and dy/30 in two directions, each multiplied by 2^|z|
		// of the camera's Y axis, since dividing by 0.5^|z| equals that. It then re-aims the
		// camera and moves it by the drag length over 700. For dx = 30, dy = 40 and z = 0 the
		// moves are 1.5, about 1.33 and about 0.071.
		Camera cam = paintPanel.getWorld().getCamera();

		final int dx = e.getX() - lastX;
		final int dy = e.getY() - lastY;
		lastX = e.getX();
		lastY = e.getY();

		// Déplacement de la caméra, atténué selon son inclinaison
		cam.moveCamera(6, dx / 20f / (float)FastMath.pow(0.5, FastMath.abs(cam.getYAxis().z)));
		cam.moveCamera(4, dy / 30f / (float)FastMath.pow(0.5, FastMath.abs(cam.getYAxis().z)));

		// Correction pour centrer l'objet le plus proche
		lookAtCenter();

		// Zoom
		cam.moveCamera(1, (float)FastMath.sqrt(dx * dx + dy * dy) / 700f);
	}



	@Override
	public void mouseWheelMoved(MouseWheelEvent e)
	{
		if(paintPanel.getGraphicalPanel().getZoomLockButton().isSelected())
		{
			return;
		}

		Camera cam = paintPanel.getWorld().getCamera();
		if(lastLookAtFoxtaObject == null || !paintPanel.getObjects().containsKey(lastLookAtFoxtaObject))
		{
			lastLookAtFoxtaObject = getLookAtFoxtaObject();
		}

		if(lastLookAtFoxtaObject != null)
		{
			// Each wheel notch moves the camera by a twentieth of its current distance to the
			// target, so steps shrink as it gets closer; at distance 100 one notch moves 5 units.
			// With no target the wheel does nothing.
			cam.moveCamera(2, e.getWheelRotation() * GraphicalPanel.distance(paintPanel.getObjects().get(lastLookAtFoxtaObject).getTransformedCenter(), cam.getPosition())
					/ 20f);
		}
	}
}
