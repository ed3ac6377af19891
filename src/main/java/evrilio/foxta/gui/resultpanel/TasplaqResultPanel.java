package evrilio.foxta.gui.resultpanel;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Comparator;
import java.util.function.DoubleUnaryOperator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.apache.commons.math3.util.FastMath;
import org.jfree.data.Range;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Timer;
import evrilio.common.task.Container;
import evrilio.common.task.DefaultWhiteboard;
import evrilio.foxta.business.TemporaryObject;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES01Decoder;
import evrilio.foxta.file.RES03Decoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.Tasplaq3DPrintShot;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.resultpanel.isovalue.TasplaqColorRangeProvider;
import evrilio.foxta.gui.resultpanel.isovalue.TasplaqIsovaluePanel;
import evrilio.foxta.gui.wizard.DeshomogenizationWizard;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Panneau affiché lors de l'exploitation des résultats lorsque l'utilisateur a choisi un cas défini par une
 * variante de calcul sur plaques.
 */
public class TasplaqResultPanel
		extends

		AbstractTasplaqResultPanel implements ResultPanelWithIsovalue
{
	/**
	 * Mécanisme de calcul et représentation des échelles de valeurs pour traduire des valeurs réelles en couleurs.
	 */
	private final TasplaqColorRangeProvider colorRangeProvider;

	/**
	 * Panneau graphique de la courbe sur plaque.
	 */
	private final TasplaqCurveResultPanel jpCoupes;

	/**
	 * Panneau graphique des isovaleurs sur plaque.
	 */
	private final TasplaqIsovalueResultPanel jpIsovalues;

	/**
	 * Le panneau qui contient le panneau des isovaleurs et celui des coupes.
	 */
	private final JSplitPane jspSplitIsoCurve;

	/*
	 * Les identifiants des différentes vues.
	 */
	private static final String ACCUEIL = "ACCUEIL";

	private static final String TABLES = "EXPORTER";

	private static final String ISOVALUES = "ISOVALUES";

	private static final String GRAPH3D = "GRAPH3D";

	private static final String SYNTHESIS = "SYNTHESIS";

	private static final String INPUTS = "INPUTS";

	/**
	 * Le bouton qui permet de revenir au panneau d'accueil depuis le panneau des tableaux.
	 */
	private final JButton jbRetourAccueilFromTableaux;

	/**
	 * Le bouton qui permet de revenir au panneau d'accueil depuis le panneau des coupes.
	 */
	private final JButton jbRetourAccueilFromCoupes;

	/**
	 * Le bouton qui permet de revenir au panneau d'accueil depuis le panneau des isovaleurs.
	 */
	private final JButton jbRetourAccueilFromIsovalues;

	/**
	 * Le bouton qui permet de revenir au panneau d'accueil depuis le panneau des graphiques 3D.
	 */
	private final JButton jbRetourAccueilFrom3d;

	/**
	 * Le bouton qui permet de revenir au panneau d'accueil depuis le panneau des synthèses.
	 */
	private final JButton jbRetourAccueilFromSynthesis;

	/**
	 * Le bouton qui permet de revenir au panneau d'accueil depuis le panneau des entrées.
	 */
	private final JButton jbRetourAccueilFromInputs;

	/**
	 * Le sélecteur de grandeur physique pour les graphiques 3D.
	 */
	private final GUIFactory.PJComboBox<PhysicalQuantity> _jcbGrandeur3D;
	
	/**
	 * Le panneau d'accueil des graphiques 3d sur plaques.
	 */
	private final JPanel jpPanelPlaque3D;
	
	/**
	 * Ensemble des décoders ayant été utilisés lors du chargement de cette exploitation.
	 */
	private final DecoderSet decoderSet;
	
	
	public TasplaqResultPanel(TasplaqVariant variant, DecoderSet decoderSet)
	{
		super(variant);
		
		this.decoderSet = decoderSet;		
		
		// Panneau d'accueil.
		JPanel jpAccueil = createPanelAccueil();

		// panneau tableaux.
		jbRetourAccueilFromTableaux = GUIFactory.createButton("retour_accueil", Images.RETOUR.getIcon(0.2F),
										null, null);
		jbRetourAccueilFromTableaux.addActionListener(this);
		TasplaqTableResultsPanel jpTableaux = new TasplaqTableResultsPanel(
				jbRetourAccueilFromTableaux, decoderSet, variant);
		
		// Panneau synthèse.
		jbRetourAccueilFromSynthesis = GUIFactory.createButton("retour_accueil",
					Images.RETOUR.getIcon(0.2F), null, null);
		jbRetourAccueilFromSynthesis.addActionListener(this);
		TasplaqSynthesisResultsPanel jpSynthese = new TasplaqSynthesisResultsPanel(jbRetourAccueilFromSynthesis, 
				decoderSet, variant);
		
		// Panneau des données d'entrée.
		jbRetourAccueilFromInputs = GUIFactory.createButton("retour_accueil",
				Images.RETOUR.getIcon(0.2F),
				null, null);
		jbRetourAccueilFromInputs.addActionListener(this);
		TasplaqInputSynthesisPanel jpInputs = new TasplaqInputSynthesisPanel(jbRetourAccueilFromInputs, variant);
		
		// Panneau coupes.
		colorRangeProvider = new TasplaqColorRangeProvider(variant, decoderSet);
		jbRetourAccueilFromCoupes = GUIFactory.createButton("retour_accueil",
						Images.RETOUR.getIcon(0.2F), null, null);
		jbRetourAccueilFromCoupes.addActionListener(this);
		jpCoupes = new TasplaqCurveResultPanel(jbRetourAccueilFromCoupes, variant,
				decoderSet, colorRangeProvider);
		// Listeners run on each curve refresh. This one mirrors the selected quantity onto the
		// isovalue panel and replaces its overlay with the current section.
		jpCoupes.addTasplaqCurveEventListener(new TasplaqCurveEventListener()
				{
					public void refresh(TasplaqCurveState curveState)
					{
						// Pour le distorsion angulaire on affiche la flèche à la place.
						if (jpCoupes.getSelectedPhysicalQuantity() == PhysicalQuantity.DISTORTION_ANGULAIRE)
							jpIsovalues.selectPhysicalQuantity(PhysicalQuantity.FLECHE);
						else
							jpIsovalues.selectPhysicalQuantity(jpCoupes.getSelectedPhysicalQuantity());
						jpIsovalues.getIsovaluePanel().clearTemporaryObjects();
						jpIsovalues.getIsovaluePanel().addTemporaryObject(getIsovalueTemporaryObjectFromCurveState(curveState));
						jpIsovalues.getIsovaluePanel().repaint();
					}
				});
		// Afficher la coupe en surbrillance dans le panneau graphique principal.
		jpCoupes.addTasplaqCurveEventListener(new TasplaqCurveEventListener()
		{
			// This mirrors the current section as a highlight on the main graphical panel,
			// replacing any earlier overlay.
			public void refresh(TasplaqCurveState curveState)
			{
				MainFrame.getMainFrame().getGraphicalPanel().clearTemporaryObjects();
				MainFrame.getMainFrame().getGraphicalPanel().addTemporaryObject(getMainFrameTemporaryObjectFromCurveState(curveState));
				MainFrame.getMainFrame().getGraphicalPanel().repaint();
			}
		});
		
		// Panneau de graphique d'isovaleurs.
		jbRetourAccueilFromIsovalues = GUIFactory.createButton("retour_accueil",
				Images.RETOUR.getIcon(0.2F), null, null);
		jbRetourAccueilFromIsovalues.addActionListener(this);
		jpIsovalues = new TasplaqIsovalueResultPanel(jbRetourAccueilFromIsovalues, variant,
													colorRangeProvider, decoderSet);
		
		// panneau plaque 3D.
		jbRetourAccueilFrom3d = GUIFactory.createButton("retour_accueil",
				Images.RETOUR.getIcon(0.2F), null, null);
		jbRetourAccueilFrom3d.addActionListener(this);
		
		
		// These are the quantities offered for the 3D view. The first one, deflection, is the
		// initial selection.
		_jcbGrandeur3D = GUIFactory
						.createComboBox(new PhysicalQuantity[] {
								PhysicalQuantity.FLECHE, PhysicalQuantity.MOMENT_X,
								PhysicalQuantity.MOMENT_Y, PhysicalQuantity.MOMENT_XY,
								PhysicalQuantity.TASSEMENT, PhysicalQuantity.REACTION,
								PhysicalQuantity.COEFFICIENT_REACTION, PhysicalQuantity.REACTION_APPUIS_SURFACIQUES });
		Dimension dim = new Dimension(200, 20); 
		_jcbGrandeur3D.setPreferredSize(dim);

		JPanel exportPanel = new JPanel();
		JLabel label = new JLabel(Resource.getLabel("cas")+ " \"" + variant.getIdentifier() + "\"");
		label.setFont(label.getFont().deriveFont(Font.BOLD, 15.0F));
		exportPanel.add(label);
		exportPanel.add(new JLabel(Resource.getLabel("grandeur")));
		exportPanel.add(_jcbGrandeur3D);
		
		// printShot
		JButton printShotButton = new JButton(Images.PRINT_SHOT.getIcon(0.31F));
		printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
		printShotButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				MainFrame.getMainFrame().getPrintShotManager().add(get3DPrintShot());
			}
		});
		JButton exportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_graphique");
		exportButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Export de l'image du graphique 3D.
				new TableExportWizard("export_graphique", false, new JComponent[] {new ImageLure(get3DPanel().getOffscreenImage())});
			}
		});
		exportPanel.add(exportButton);

		JPanel jpControles3D = new JPanel(new BorderLayout());
		jpControles3D.add(printShotButton, BorderLayout.WEST);
		jpControles3D.add(exportPanel, BorderLayout.CENTER);
		jpControles3D.add(jbRetourAccueilFrom3d, BorderLayout.EAST);

		// Panneau 3D de la plaque.
		jpPanelPlaque3D = new JPanel(new BorderLayout());
		jpPanelPlaque3D.add(jpControles3D, BorderLayout.NORTH);
		
		// panneau splitpane pour les isovaleurs et les coupes.
		jspSplitIsoCurve = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, jpIsovalues, jpCoupes);
		jspSplitIsoCurve.setDoubleBuffered(true);
		
		// Each view is a card. Switching views only changes the visible card, and the panels
		// themselves are kept.
		setLayout(new CardLayout());
		add(jpAccueil, ACCUEIL);
		add(jpInputs, INPUTS);
		add(jpSynthese, SYNTHESIS);
		add(jpTableaux, TABLES);
		add(jspSplitIsoCurve, ISOVALUES);
		add(jpPanelPlaque3D, GRAPH3D);
		((CardLayout) getLayout()).show(this, "_" + ACCUEIL);
		repaint();
		
		_jcbGrandeur3D.addItemListener(new ItemListener()
			{
				// A new selection updates the current 3D panel's quantity and rebuilds its scene.
				public synchronized void itemStateChanged(ItemEvent e)
				{
					Tasplaq3DPanel panel = get3DPanel();
					panel.setPhysicalQuantity(_jcbGrandeur3D.getSelectedItem2());
					panel.updateScene();
				}
				
			});
	}
	
	/**
	 * Retourne un objet temporaire à afficher dans le panel principal en fonction des coordonnées du curseur sur
	 * les courbes.
	 * @param curveState l'état de la coupe (position et orientation).
	 * @return l'objet temporaire correspondant.
	 */
	private TemporaryObject getMainFrameTemporaryObjectFromCurveState(final TasplaqCurveState curveState)
	{
		return new TemporaryObject() {
			public void paint(Graphics2D g2d, PaintInfo paintInfo) {
				try
				{
					g2d.setColor(Color.RED);
					// Dividing the stroke width by the zoom factor keeps the line about 2 pixels
					// wide on screen at any zoom.
					g2d.setStroke(new BasicStroke(2 / (float) paintInfo.getZoomFactor()));
					// The variant uses either a triangle mesh (mesh1) or a second mesh (mesh2).
					// When mesh1 is null, the else branch reads mesh2. Any exception thrown while
					// drawing, including a null mesh2, is caught below, and the overlay is then
					// simply not drawn.
					if (variant.mesh1 != null)
					{
						Range xRange = variant.mesh1.getXRange();
						Range yRange = variant.mesh1.getYRange();
						if (curveState.isHorizontalCrossSectionSelected())
						{
							double yValue = curveState.getCurveYValue();
							double bonus = (xRange.getUpperBound() - xRange.getLowerBound()) / 10;
							// Main-view coordinates are mesh coordinates times 15, with y negated
							// because screen y grows downward. The line runs 10% of the mesh width
							// past each side. For example, an x range of 0..20 gives a bonus of 2,
							// so the line goes from -2 to 22, which is -30 to 330 once scaled.
							g2d.draw(new Line2D.Double((xRange.getLowerBound() - bonus) * 15.0, -yValue * 15.0, (xRange.getUpperBound() + bonus) * 15.0, -yValue * 15.0));
						}
						else if (curveState.isVerticalCrossSectionSelected())
						{
							double xValue = curveState.getCurveXValue();
							double bonus = (yRange.getUpperBound() - yRange.getLowerBound()) / 10;
							// This vertical section mirrors the horizontal case. It extends 10% of
							// the mesh height beyond each bound, and both y ends are negated for
							// screen orientation.
							g2d.draw(new Line2D.Double(xValue * 15.0, -(yRange.getLowerBound() - bonus) * 15.0, xValue * 15.0, -(yRange.getUpperBound() + bonus) * 15.0));
						}
						else
						{
							double xValue = curveState.getCurveXValue();
							double yValue = curveState.getCurveYValue();
							// The curve orientation is held in degrees, and FastMath.cos and sin
							// need radians.
							double orientationValue = curveState.getCurveOrientationValue() * Math.PI / 180d;
							// The half-length is the larger mesh extent (scaled by 15), so the
							// oblique line always crosses the whole mesh in both directions from
							// the cursor point.
							double size = FastMath.max(FastMath.abs(xRange.getUpperBound() - xRange.getLowerBound()), FastMath.abs(yRange.getUpperBound() - yRange.getLowerBound())) * 15.0;
							double x = xValue * 15.0;
							double y = -yValue * 15.0;
							double x1 = -FastMath.cos(orientationValue) * size + x;
							double y1 = -FastMath.sin(orientationValue) * size + y;
							double x2 = FastMath.cos(orientationValue) * size + x;
							double y2 = FastMath.sin(orientationValue) * size + y;
							g2d.draw(new Line2D.Double(x1, y1, x2, y2));
							// This draws a filled dot 8/zoom units wide, centred on the cursor
							// point, so it keeps a constant on-screen size.
							g2d.fill(new Ellipse2D.Double((xValue * 15.0) - 4 / paintInfo.getZoomFactor(), (-yValue * 15.0) - 4 / paintInfo.getZoomFactor(), 8 / paintInfo.getZoomFactor(), 8 / paintInfo.getZoomFactor()));
						}
					}
					else 
					{
						Range xRange = variant.mesh2.getXRange();
						Range yRange = variant.mesh2.getYRange();
						if(curveState.isHorizontalCrossSectionSelected())
						{
							double yValue = curveState.getCurveYValue();
							double bonus = (xRange.getUpperBound() - xRange.getLowerBound()) / 10;
							// This branch repeats the mesh1 drawing for mesh2. Both branches must
							// stay identical so the overlay looks the same for either mesh type.
							g2d.draw(new Line2D.Double((xRange.getLowerBound() - bonus) * 15.0, -yValue * 15.0, (xRange.getUpperBound() + bonus) * 15.0, -yValue * 15.0));
						}
						else if(curveState.isVerticalCrossSectionSelected())
						{
							double xValue = curveState.getCurveXValue();
							double bonus = (yRange.getUpperBound() - yRange.getLowerBound()) / 10;
							g2d.draw(new Line2D.Double(xValue * 15.0, -(yRange.getLowerBound() - bonus) * 15.0, xValue * 15.0, -(yRange.getUpperBound() + bonus) * 15.0));
						}
						else
						{
							double xValue = curveState.getCurveXValue();
							double yValue = curveState.getCurveYValue();
							double orientationValue = curveState.getCurveOrientationValue() * Math.PI / 180d;
							double size = FastMath.max(FastMath.abs(xRange.getUpperBound() - xRange.getLowerBound()), FastMath.abs(yRange.getUpperBound() - yRange.getLowerBound())) * 15.0;
							double x = xValue * 15.0;
							double y = -yValue * 15.0;
							double x1 = -FastMath.cos(orientationValue) * size + x;
							double y1 = -FastMath.sin(orientationValue) * size + y;
							double x2 = FastMath.cos(orientationValue) * size + x;
							double y2 = FastMath.sin(orientationValue) * size + y;
							g2d.draw(new Line2D.Double(x1, y1, x2, y2));
							g2d.fill(new Ellipse2D.Double((xValue * 15.0) - 4 / paintInfo.getZoomFactor(), (-yValue * 15.0) - 4 / paintInfo.getZoomFactor(), 8 / paintInfo.getZoomFactor(), 8 / paintInfo.getZoomFactor()));
						}
					}
				}
				catch (Exception e)
				{
					// Si jamais il y a un problème l'objet temporaire n'est pas affiché.
				}
			}
		};
	}
	
	/**
	 * Retourne un objet temporaire à afficher dans le panel des isovaleurs en fonction des coordonnées du curseur sur
	 * les courbes.
	 * @param curveState l'état de la coupe (position et orientation).
	 * @return l'objet temporaire correspondant.
	 */
	private TemporaryObject getIsovalueTemporaryObjectFromCurveState(final TasplaqCurveState curveState)
	{
		return new TemporaryObject() {
			public void paint(Graphics2D g2d, PaintInfo paintInfo) {
				try

				{
					if (variant.mesh1 != null)
					{
						Range xRange = variant.mesh1.getXRange();
						Range yRange = variant.mesh1.getYRange();
						// Le rectangle contenant tous les noeuds du maillage :
						Rectangle2D bounds = new Rectangle2D.Double(xRange.getLowerBound(), yRange.getLowerBound(), xRange.getLength(), yRange.getLength());
						// Les marges entre la largeur du panneau et celle du rectangle de valeurs.
						final double LEFT_MARGIN = 20, RIGHT_MARGIN = 160, TOP_MARGIN = 20, BOTTOM_MARGIN = 10;
						// Les rapports horizontaux et verticaux théoriques : 
						// (hrto -> largeur du panneau / largeur du maillage)
						double hrto = (paintInfo.getPaintPanelDimensions().getWidth() - LEFT_MARGIN - RIGHT_MARGIN) / bounds.getWidth();
						double vrto = (paintInfo.getPaintPanelDimensions().getHeight() - TOP_MARGIN - BOTTOM_MARGIN) / bounds.getHeight();
						double ratio; // ratio -> coefficient de proportionnalité. vp -> décalage vertical,
						// hp -> décalage horizontal.
						double vp, hp;
						// The smaller ratio is used so the whole mesh fits. In the example, ratio
						// = 32 and hp = 20. Vertically the mesh is centred: vp = 290 - (270 -
						// 160)/2 = 235.
						if (hrto < vrto)
						{
							ratio = hrto;
							hp = LEFT_MARGIN;
							vp = (paintInfo.getPaintPanelDimensions().getHeight() - BOTTOM_MARGIN) - (paintInfo.getPaintPanelDimensions().getHeight() - TOP_MARGIN - BOTTOM_MARGIN - bounds.getHeight() * ratio) / 2d;
						}
						else
						{
							// When height limits the fit, the mesh is instead centred horizontally
							// and its bottom rests on the bottom margin.
							ratio = vrto;
							hp = (paintInfo.getPaintPanelDimensions().getWidth() - LEFT_MARGIN - RIGHT_MARGIN - bounds.getWidth() * ratio) / 2d + LEFT_MARGIN;
							vp = paintInfo.getPaintPanelDimensions().getHeight() - BOTTOM_MARGIN;
						}
						
						// These convertors map mesh coordinates to panel pixels. They must match
						// the mapping used by the isovalue panel itself, or the section line will
						// be drawn off its true position.
						DoubleUnaryOperator xConvertor = x -> (x - bounds.getMinX()) * ratio + hp;
						// The y axis is inverted, so larger mesh y values end up higher on the
						// panel.
						DoubleUnaryOperator yConvertor = y -> -(y - bounds.getMinY()) * ratio + vp;
						
						g2d.setColor(Color.RED);
						g2d.setStroke(new BasicStroke(2 / (float) paintInfo.getZoomFactor()));
						if (curveState.isHorizontalCrossSectionSelected())
						{
							double yValue = yConvertor.applyAsDouble(curveState.getCurveYValue());
							double bonus = (xRange.getUpperBound() - xRange.getLowerBound()) / 10;
							// The 10% bonus is added in mesh units before conversion, so the
							// overhang scales with the fit ratio.
							g2d.draw(new Line2D.Double(xConvertor.applyAsDouble(xRange.getLowerBound() - bonus), yValue, xConvertor.applyAsDouble(xRange.getUpperBound() + bonus), yValue));
						}
						else if (curveState.isVerticalCrossSectionSelected())
						{
							double xValue = xConvertor.applyAsDouble(curveState.getCurveXValue());
							double bonus = (yRange.getUpperBound() - yRange.getLowerBound()) / 10;
							g2d.draw(new Line2D.Double(xValue, yConvertor.applyAsDouble(yRange.getLowerBound() - bonus), xValue, yConvertor.applyAsDouble(yRange.getUpperBound() + bonus)));
						}
						else
						{
							double xValue = xConvertor.applyAsDouble(curveState.getCurveXValue());
							double yValue = yConvertor.applyAsDouble(curveState.getCurveYValue());
							// The angle is negated because yConvertor flips the y axis. Without
							// this, the oblique line would be mirrored relative to the plotted
							// mesh.
							double orientationValue = -curveState.getCurveOrientationValue() * Math.PI / 180d;
							// Longueur de la ligne de coupe :
							double size = FastMath.max(paintInfo.getPaintPanelDimensions().getWidth(), paintInfo.getPaintPanelDimensions().getHeight());
							double x1 = -FastMath.cos(orientationValue) * size + xValue;
							double y1 = -FastMath.sin(orientationValue) * size + yValue;
							double x2 = FastMath.cos(orientationValue) * size + xValue;
							double y2 = FastMath.sin(orientationValue) * size + yValue;
							g2d.draw(new Line2D.Double(x1, y1, x2, y2));
							g2d.fill(new Ellipse2D.Double(xValue - 4 / paintInfo.getZoomFactor(), yValue - 4 / paintInfo.getZoomFactor(), 8 / paintInfo.getZoomFactor(), 8 / paintInfo.getZoomFactor()));
						}
					}
					else
					{
						Range xRange = variant.mesh2.getXRange();
						Range yRange = variant.mesh2.getYRange();
						// Le rectangle contenant tous les noeuds du maillage :
						Rectangle2D bounds = new Rectangle2D.Double(xRange.getLowerBound(),
								yRange.getLowerBound(), xRange.getLength(), yRange.getLength());
					
		  				// Les marges entre la largeur du panneau et celle du rectangle de valeurs.
						final double LEFT_MARGIN = 20, RIGHT_MARGIN = 160, TOP_MARGIN = 20, BOTTOM_MARGIN = 10;
						// Les rapports horizontaux et verticaux théoriques : 
						// (hrto -> largeur du panneau / largeur du maillage)
						double hrto = (paintInfo.getPaintPanelDimensions().getWidth() - LEFT_MARGIN - RIGHT_MARGIN) / bounds.getWidth();
						double vrto = (paintInfo.getPaintPanelDimensions().getHeight() - TOP_MARGIN - BOTTOM_MARGIN) / bounds.getHeight();
						double ratio; // ratio -> coefficient de proportionnalité. vp -> décalage vertical,
						// hp -> décalage horizontal.
						double vp, hp;
						if (hrto < vrto)
						{
							ratio = hrto;
							hp = LEFT_MARGIN;
							vp = (paintInfo.getPaintPanelDimensions().getHeight() - BOTTOM_MARGIN) - (paintInfo.getPaintPanelDimensions().getHeight() - TOP_MARGIN - BOTTOM_MARGIN - bounds.getHeight() * ratio) / 2d;
						}
						else
						{
							ratio = vrto;
							hp = (paintInfo.getPaintPanelDimensions().getWidth() - LEFT_MARGIN - RIGHT_MARGIN - bounds.getWidth() * ratio) / 2d + LEFT_MARGIN;
							vp = paintInfo.getPaintPanelDimensions().getHeight() - BOTTOM_MARGIN;
						}
						// The same fit and convertors are used for mesh2. Keep them in step with
						// the mesh1 branch above.
						DoubleUnaryOperator xConvertor = x -> (x - bounds.getMinX()) * ratio + hp;
						DoubleUnaryOperator yConvertor = y -> -(y - bounds.getMinY()) * ratio + vp;
						
						g2d.setColor(Color.RED);
						g2d.setStroke(new BasicStroke(2 / (float) paintInfo.getZoomFactor()));
						if (curveState.isHorizontalCrossSectionSelected())
						{
							double yValue = yConvertor.applyAsDouble(curveState.getCurveYValue());
							double bonus = (xRange.getUpperBound() - xRange.getLowerBound()) / 10;
							g2d.draw(new Line2D.Double(xConvertor.applyAsDouble(xRange.getLowerBound() - bonus), yValue, xConvertor.applyAsDouble(xRange.getUpperBound() + bonus), yValue));
						}
						else if (curveState.isVerticalCrossSectionSelected())
						{
							double xValue = xConvertor.applyAsDouble(curveState.getCurveXValue());
							double bonus = (yRange.getUpperBound() - yRange.getLowerBound()) / 10;
							g2d.draw(new Line2D.Double(xValue, yConvertor.applyAsDouble(yRange.getLowerBound() - bonus), xValue, yConvertor.applyAsDouble(yRange.getUpperBound() + bonus)));
						}
						else
						{
							double xValue = xConvertor.applyAsDouble(curveState.getCurveXValue());
							double yValue = yConvertor.applyAsDouble(curveState.getCurveYValue());
						
							double orientationValue = -curveState.getCurveOrientationValue() * Math.PI / 180d;
							// Longueur de la ligne de coupe :
							double size = FastMath.max(paintInfo.getPaintPanelDimensions().getWidth(), paintInfo.getPaintPanelDimensions().getHeight());
							double x1 = -FastMath.cos(orientationValue) * size + xValue;
							double y1 = -FastMath.sin(orientationValue) * size + yValue;
							double x2 = FastMath.cos(orientationValue) * size + xValue;
							double y2 = FastMath.sin(orientationValue) * size + yValue;
							g2d.draw(new Line2D.Double(x1, y1, x2, y2));
							g2d.fill(new Ellipse2D.Double(xValue - 4 / paintInfo.getZoomFactor(), yValue - 4 / paintInfo.getZoomFactor(), 8 / paintInfo.getZoomFactor(), 8 / paintInfo.getZoomFactor()));
						}
					}
				}
				catch (Exception e)
				{
					// Si jamais il y a un problème l'objet temporaire n'est pas affiché.
				}
			}
		};
	}

	/**
	 * @return le panneau de résultats des isovaleurs.
	 */
	public TasplaqIsovalueResultPanel getIsovalueResultPanel()
	{
		return jpIsovalues;
	}
	
	/**
	 * @return le panneau graphique des isovaleurs.
	 */
	public TasplaqIsovaluePanel getIsovaluePanel()
	{
		return jpIsovalues.getIsovaluePanel();
	}
	
	/**
	 * Retourne le panneau 3D associé au panneau courant.
	 * Pas systématiquement créé.
	 */
	private Tasplaq3DPanel get3DPanel()
	{
		// This returns the first Tasplaq3DPanel among the 3D card's children, or null before one
		// has been built.
		for(Component component : jpPanelPlaque3D.getComponents())
		{
			if(component instanceof Tasplaq3DPanel)
				return (Tasplaq3DPanel)component;
		}
		return null;
	}

	@Override
	public BufferedImage[] getResultImages(ResultType resultType)
	{
		if (resultType == ResultType.TASPLAQ_COURBES)
		{
			// The curve result image is only a blank white 996x596 canvas. Nothing is painted on
			// it.
			BufferedImage image = new BufferedImage(996, 596, BufferedImage.TYPE_4BYTE_ABGR_PRE);
			Graphics2D g2d = image.createGraphics();
			// fond blanc
			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
			g2d.dispose();

			return new BufferedImage[] {
					image
			};
		}
		if (resultType == ResultType.TASPLAQ_ISOVALUES)
		{
			// The clone is created at the exact image size, so the isovalue layout is computed for
			// 996x596 and not for the on-screen panel.
			TasplaqIsovaluePanel clone = jpIsovalues.getIsovaluePanel().getClone(996, 596);
			BufferedImage image = new BufferedImage(996, 596, BufferedImage.TYPE_4BYTE_ABGR_PRE);
			Graphics2D g2d = image.createGraphics();
			// fond blanc
			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, 0, image.getWidth(), image.getHeight());

			clone.paint(g2d);

			g2d.dispose();

			return new BufferedImage[] {
					image
			};
		}

		// Only TASPLAQ_COURBES and TASPLAQ_ISOVALUES are supported. Any other type throws.
		throw new IllegalArgumentException("Bad ResultType argument.");
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		// Every return button leads to the home card. Temporary overlays on the main panel are
		// cleared first.
		if (source == jbRetourAccueilFrom3d || source == jbRetourAccueilFromCoupes
				|| source == jbRetourAccueilFromTableaux || source == jbRetourAccueilFromSynthesis
				|| source == jbRetourAccueilFromInputs || source == jbRetourAccueilFromIsovalues)
		{
			// On demande, le cas échéant, l'effacement des graphiques
			// d'isovaleurs.
			MainFrame.getMainFrame().getGraphicalPanel().clearTemporaryObjects();
			// On affiche l'accueil :
			((CardLayout) (getLayout())).show(this, ACCUEIL);
			// On force la réactualisation de l'affichage.
 			MainFrame.getMainFrame().updateGraphics();
			
			// Dans le cas du panneau de graphique 3D, on retire et nettoie le panneau.
			if(source == jbRetourAccueilFrom3d)
			{
				// Each 3D request adds a new Tasplaq3DPanel. The panel is removed here and
				// cleaned, so that get3DPanel finds only the next one and its resources are
				// released.
				final Tasplaq3DPanel panel = get3DPanel();
				jpPanelPlaque3D.remove(panel);
				panel.clean();
			}
		}
		else if (source == _jbTables)
		{
			((CardLayout) (getLayout())).show(this, TABLES);
		}
		else if (source == _jbSynthesisResults)
		{
			((CardLayout) (getLayout())).show(this, SYNTHESIS);
		}
		else if (source == _jbInputs)
		{
			((CardLayout) (getLayout())).show(this, INPUTS);
		}
		else if (source == _jbCoupes)
		{
			// Masquer le sélecteur de grandeur.
			jpIsovalues.setPhysicalQuantitySelectorVisible(false);
			jspSplitIsoCurve.setOneTouchExpandable(true);
			jspSplitIsoCurve.setResizeWeight(0.5d);
			jspSplitIsoCurve.setDividerSize(14);
			// The divider is placed at half the current split width, using the width before the
			// card is shown.
			jspSplitIsoCurve.setDividerLocation(jspSplitIsoCurve.getWidth() / 2);
			jpCoupes.setVisible(true);
			Timer.start();
			((CardLayout) (getLayout())).show(this, ISOVALUES);
			Timer.stop("show");
			
			// Appelé une fois le panneau affiché à l'écran.
			jpCoupes.fireEventListeners();
		}
		else if (source == _jbIsovalues)
		{
			// Réafficher le sélecteur de grandeur.
			jpIsovalues.setPhysicalQuantitySelectorVisible(true);
			// Section overlays drawn for the curve view are removed when returning to plain
			// isovalues.
			jpIsovalues.getIsovaluePanel().clearTemporaryObjects();
			jspSplitIsoCurve.setOneTouchExpandable(false);
			jspSplitIsoCurve.setResizeWeight(0d);
			// A zero divider size and a hidden curve panel make the split show only the isovalue
			// panel.
			jspSplitIsoCurve.setDividerSize(0);
			jpCoupes.setVisible(false);
			Timer.start();
			((CardLayout) (getLayout())).show(this, ISOVALUES);
			Timer.stop("show");
		}
		else if (source == _jbGraphiques3D)
		{
			// The wait message is set first, and the 3D construction is deferred with invokeLater
			// so the message gets a chance to appear before the costly work starts.
			MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("creation_graphique_3d") + "...", Integer.MIN_VALUE);

			SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						try
						{
							// A new whiteboard with no container is passed for each construction.
							// Any failure is logged with the main frame as parent, and the card is
							// not switched.
							jpPanelPlaque3D.add(new Tasplaq3DPanel(variant, decoderSet, new DefaultWhiteboard((Container) null)), BorderLayout.CENTER);
							jpPanelPlaque3D.revalidate();
							((CardLayout) (getLayout())).show(TasplaqResultPanel.this, GRAPH3D);
							// This clears the wait message after the card is shown. On failure it
							// is not cleared here.
							MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
						}
						catch (Throwable t)
						{
							Common.getLogger().error(t, MainFrame.getMainFrame(),new Runnable[0]);
						}
					}
				});
		}
		else if (source == _jbDeshomogeneisation)
		{
			// chargement des résultats courants
			List2<Double[]> wizardInputs = new SmartList();

			RES03Decoder res03Decoder = decoderSet.getDecoder(RES03Decoder.class);
			RES01Decoder res01Decoder = decoderSet.getDecoder(RES01Decoder.class);
			
			Sequence<Triangle> triangles = null;
			Sequence<Rectangle> rectangles = null;
			if(variant.mesh1 != null)
				triangles = variant.mesh1.getTriangles();
			else if(variant.mesh2 != null)
				rectangles = variant.mesh2.getRectangles();
			
			// Without either mesh, no rows are collected and the wizard is not opened.
			if (triangles != null || rectangles != null)
			{
				for (int i = 0; i < res03Decoder.getElementResultCount(); i++)
				{
					// Each row holds x, y, Mx, My, element thickness, inertia product and Poisson
					// coefficient, in that fixed order, as expected by the wizard input.
					Double vals[] = new Double[7];
					vals[0] = (res03Decoder.getElementResult(i).getX()); // abscisse noeud
					vals[1] = (res03Decoder.getElementResult(i).getY()); // ordonnée noeud
					
					vals[2] = (res03Decoder.getElementResult(i).getMx()); // Mx
					vals[3] = (res03Decoder.getElementResult(i).getMy()); // My
					
					// Element numbers in the results are 1-based. Subtracting 1 gives the index
					// used for both the mesh sequence and the RES01 element results.
					int iElem = res03Decoder.getElementResult(i).getElementNumber() - 1;
					if(triangles != null)
						vals[4] = new Double(triangles.get(iElem).getThickness()); // épaisseur élément
					else if(rectangles != null)
						 vals[4] = new Double(rectangles.get(iElem).getThickness()); // épaisseur élément
					
					vals[5] = (res01Decoder.getElementResult(iElem).getInertiaProduct()); // produit d'inertie élément
					vals[6] = (res01Decoder.getElementResult(iElem).getPoissonCoefficient()); // coefficient de poisson
																						// élément
					wizardInputs.add(vals);
				}
			}

			if (wizardInputs.size() > 0)
			{
				new DeshomogenizationWizard(wizardInputs);
			}
		}
		else if (source == _jbRetourDonnees)
		{
			// The isovalue scheduler is stopped before leaving, so it does not keep running once
			// the data panel is shown.
			jpIsovalues.stopIsovalueScheduler();
			// On réaffiche le panneau des données :
			if (MainFrame.getMainFrame().isADroite(this))
				MainFrame.getMainFrame().changePanelDroit(20);
			else
				MainFrame.getMainFrame().changePanelGauche(20);
		}
	}

	/**
	 * Retourne les points de la courbe, triés par abscisse. Aucun point n'est calculé : le tableau retourné est vide.
	 * 
	 * @param physicalQuantity the physical quantity to obtain the curve
	 * @param x
	 * @param y
	 * @param orientation
	 */
	public Point2D[] getCurvePoints(PhysicalQuantity physicalQuantity, double x, double y, double orientation)
	{
		List2<Point2D> points = new SmartList();

		Comparator<Point2D> point2DComparator = new Comparator<Point2D>()
		{

			public int compare(Point2D o1, Point2D o2)
			{
				// Comparing signum values returns -1, 0 or 1, which avoids the truncation that
				// casting the raw difference to int would cause for small gaps.
				return (int) FastMath.signum(o1.getX() - o2.getX());
			}
		};
		Collections.sort(points, point2DComparator);

		return points.toArray(new Point2D[points.size()]);
	}

	/**
	 * @return le printshot en cours tel un tableau de résultats mais en graphique 3D
	 */
	public Tasplaq3DPrintShot get3DPrintShot()
	{
		Tasplaq3DPanel panel = get3DPanel();
		if(panel != null)
			return new Tasplaq3DPrintShot(new DivisibleImage(panel.getOffscreenImage()),
				variant, _jcbGrandeur3D.getSelectedItem2());       
		// With no 3D panel, the print shot gets a 1x1 image and the NONE quantity.
		return new Tasplaq3DPrintShot(new DivisibleImage(new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR_PRE)),
				variant, PhysicalQuantity.NONE);       
	}

	@Override
	public void returnToDataInput()
	{
		// Clicking the button sends the request through actionPerformed, so the scheduler is
		// stopped and the side panel is restored in the same way as a user click.
		_jbRetourDonnees.doClick();
	}

	/**
	 * @return le CurvePanel
	 */
	public TasplaqCurveResultPanel getCurvePanel()
	{
		return jpCoupes;
	}

}
