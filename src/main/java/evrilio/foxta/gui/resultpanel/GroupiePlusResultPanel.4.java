package evrilio.foxta.gui.resultpanel;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.swing.JComboBox;

import org.jfree.data.Range;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.groupie.Family;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.EXPDecoder;
import evrilio.foxta.file.GP01Decoder;
import evrilio.foxta.file.SKFDecoder;
import evrilio.foxta.gui.CurvePanel;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.GroupiePlusAdditionalResultsPrintShot;
import evrilio.foxta.gui.print.printshot.GroupiePlusAxialBehaviorPrintShot;
import evrilio.foxta.gui.print.printshot.GroupiePlusGlobalStiffnessPrintShot;
import evrilio.foxta.gui.print.printshot.GroupiePlusLateralBehaviorPrintShot;
import evrilio.foxta.gui.print.printshot.Orientation;
import evrilio.foxta.gui.tablemodel.GroupiePlusPileHeadStressResultTableModel;
import evrilio.foxta.gui.tablemodel.GroupiePlusSockLoadAndMoveResultTableModel;

public class GroupiePlusResultPanel extends AbstractResultPanel<GroupieVariant> {
	private final GP01Decoder gp01Decoder;
	private final EXPDecoder expDecoder;
	private final SKFDecoder skfDecoder;
	
	private final XTable table1;
	private final XTable table2;
	
	private final CurvePanel[] comportementLateralCourbes;
	private final CurvePanel[] comportementAxialCourbes;
	private final CurvePanel[] resultatsComplementairesCourbes;

	private final Range xRange;
	private final Range trRange;
	private final Range mrRange;
	private final Range ratioxratioyratiozRange;

	private final XTable loadChoice1Table;
	private final XTable pileChoice1Table;
	private final JComboBox family1ComboBox;
	
	private final XTable loadChoice2Table;
	private final XTable pileChoice2Table;
	private final JComboBox family2ComboBox;
	
	private final XTable loadChoice3Table;
	private final XTable pileChoice3Table;
	private final JComboBox family3ComboBox;

	/**
	 * Fills the three additional-result charts: combined shear, combined bending moment, and the
	 * x/y/z ratios, all plotted against depth. curvePanels needs at least three entries, since
	 * indices 0 to 2 are written directly. pileIndices index into availablePiles, not into the
	 * variant's piles.
	 */
	private void updateCurve3Panels(CurvePanel[] curvePanels, int[] loadIndices, int[] pileIndices, int[] availablePiles) {
		// If either selection is empty, every panel gets a single empty placeholder series
		// instead.
		if(loadIndices.length>0 && pileIndices.length>0) {
			Result2D[][] results = new Result2D[curvePanels.length][];
			results[0] = new Result2D[loadIndices.length * pileIndices.length];
			results[1] = new Result2D[loadIndices.length * pileIndices.length];
			results[2] = new Result2D[loadIndices.length * pileIndices.length *3];
			// One 1-based {load, pile} pair per combination, load-major. For example, loads {0,2},
			// pileIndices {1} and availablePiles {4,7} give {1,8} then {3,8}.
			int[][] numbers = new int[loadIndices.length * pileIndices.length][];
			int count = 0;
			for(int i=0; i<loadIndices.length; i++) {
				for(int j=0; j<pileIndices.length; j++) {
					numbers[count++] = new int[]{loadIndices[i] + 1, availablePiles[pileIndices[j]] + 1};
				}
			}
			EXPDecoder.CotationResult[][] cotationResultArray = expDecoder.getCotationResults(numbers);
			count = 0;
			outer:
			for(int i=0; i<loadIndices.length; i++) {
				for(int j=0; j<pileIndices.length; j++) {
					// at most 1000 load/pile combinations are read
					if(count>=1000) {
						break outer;
					}
					// cotationResultArray follows the same load-major order as numbers, so count
					// walks both in step.
					EXPDecoder.CotationResult[] cotationResults = cotationResultArray[count++];
					double[] xs = new double[cotationResults.length];
					double[] trs = new double[cotationResults.length];
					for(int k=0; k<cotationResults.length; k++) {
						xs[k] = cotationResults[k].getX();
						trs[k] = cotationResults[k].getTr();
					}
					// Series slot for a combination is i * pileIndices.length + j. For example,
					// with 2 piles, load i=1 and pile j=0 land in slot 2.
					results[0][i * pileIndices.length + j] = new DefaultResult2D("Tcomb", trs, xs, "effort_tranchant_combiné_kn", "profondeur_m_z");
					double[] mrs = new double[cotationResults.length];
					for(int k=0; k<cotationResults.length; k++) {
						mrs[k] = cotationResults[k].getMr();
					}
					results[1][i * pileIndices.length + j] = new DefaultResult2D("Mcomb", mrs, xs, "moment_flechissant_combine_kn_m", "profondeur_m_z");
					
					double[] ratioxs = new double[cotationResults.length];
					double[] ratioys = new double[cotationResults.length];
					double[] ratiozs = new double[cotationResults.length];
					for(int k=0; k<cotationResults.length; k++) {
						ratioxs[k] = cotationResults[k].getRatiox();
						ratioys[k] = cotationResults[k].getRatioy();
						ratiozs[k] = cotationResults[k].getRatioz();
					}
					// The ratio chart holds three series per combination at 3k, 3k+1 and 3k+2
					// (ratiox, ratioy, ratioz). For example, combination 2 fills slots 6, 7 and 8.
					results[2][3*(i * pileIndices.length + j)] = new DefaultResult2D("ratiox", ratioxs, xs, "ratios_pourcents", "profondeur_m_z");
					results[2][3*(i * pileIndices.length + j)+1] = new DefaultResult2D("ratioy", ratioys, xs, "ratios_pourcents", "profondeur_m_z");
					results[2][3*(i * pileIndices.length + j)+2] = new DefaultResult2D("ratioz", ratiozs, xs, "ratios_pourcents", "profondeur_m_z");
				}
			}
			curvePanels[0].setChart(
					"",
					Resource.getLabel("effort_tranchant_combiné_kn"),
					Resource.getLabel("profondeur_m_z"),
					results[0],
					ChartInfoBuilder.instance().setXRange(trRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(1).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build()
					);
			curvePanels[0].setSeriesStrokes(getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE));
			curvePanels[0].setSeriesPaints(getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE));
			// The y axis is depth, so it is inverted to make depth grow downward.
			curvePanels[0].setYInverted(true);
			
			curvePanels[1].setChart(
					"",
					Resource.getLabel("moment_flechissant_combine_kn_m"),
					Resource.getLabel("profondeur_m_z"),
					results[1],
					ChartInfoBuilder.instance().setXRange(mrRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(1).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build()
					);
			curvePanels[1].setSeriesStrokes(getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE));
			curvePanels[1].setSeriesPaints(getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE));
			curvePanels[1].setYInverted(true);
			
			curvePanels[2].setChart(
					"",
					Resource.getLabel("ratios_pourcents"),
					Resource.getLabel("profondeur_m_z"),
					results[2],
					ChartInfoBuilder.instance().setXRange(ratioxratioyratiozRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setKeyRowCountForLayout(1).setKeyColumnCountForLayout(3).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build()
					);
			// The three strokes and colours are listed in the same order as the ratiox, ratioy and
			// ratioz series.
			curvePanels[2].setSeriesStrokes(getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE, LINE_STROKE, LINE_STROKE));
			curvePanels[2].setSeriesPaints(getPaintArray(loadIndices.length * pileIndices.length, Color.RED, Color.GREEN, Color.BLUE));
			curvePanels[2].setYInverted(true);
		}
		else {
			// A single empty series keeps the chart drawn with its fixed ranges. Its legend entry
			// is removed just after.
			curvePanels[0].setChart(
					"",
					Resource.getLabel("effort_tranchant_combiné_kn"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance().setXRange(trRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build()
					);
			curvePanels[0].removeKeyLegend();
			curvePanels[0].setYInverted(true);
			curvePanels[1].setChart(
					"",
					Resource.getLabel("moment_flechissant_combine_kn_m"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance().setXRange(mrRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build()
					);
			curvePanels[1].removeKeyLegend();
			curvePanels[1].setYInverted(true);
			curvePanels[2].setChart(
					"",
					Resource.getLabel("ratios_pourcents"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance().setXRange(ratioxratioyratiozRange).setYRange(xRange).setChartLayout(ChartLayout.VERTICAL_CHART).setPointSelector(CurvePanel.ALL_POINT_SELECTOR).build()
					);
			curvePanels[2].removeKeyLegend();
			curvePanels[2].setYInverted(true);
		}
	}
	
	/**
	 * Works on clones, so the on-screen panels keep their own size and content. Width is split
	 * evenly with integer division: 1000 px over 3 panels gives 333 px each.
	 */
	public DivisibleImage getCurve1Image(int width, int height, int[] loadIndices,
			int[] pileIndices, int[] availablePiles) {
		CurvePanel[] curvePanels = new CurvePanel[comportementLateralCourbes.length];
		for(int i=0; i<curvePanels.length; i++) {
			curvePanels[i] = comportementLateralCourbes[i].getClone();
			curvePanels[i].setChartSize(new Dimension(width/curvePanels.length, height));
		}
		updateCurve1Panels(curvePanels, loadIndices, pileIndices, availablePiles);
		BufferedImage[] images = new BufferedImage[curvePanels.length];
		for(int i=0; i<images.length; i++) {
			images[i] = curvePanels[i].getOffscreenImage();
		}
		return new DivisibleImage(images, Orientation.HORIZONTALLY);
	}
	
	public DivisibleImage getCurve2Image(int width, int height, int[] loadIndices,
			int[] pileIndices, int[] availablePiles) {
		CurvePanel[] curvePanels = new CurvePanel[comportementAxialCourbes.length];
		for(int i=0; i<curvePanels.length; i++) {
			curvePanels[i] = comportementAxialCourbes[i].getClone();
			curvePanels[i].setChartSize(new Dimension(width/curvePanels.length, height));
		}
		updateCurve2Panels(curvePanels, loadIndices, pileIndices, availablePiles);
		BufferedImage[] images = new BufferedImage[curvePanels.length];
		for(int i=0; i<images.length; i++) {
			images[i] = curvePanels[i].getOffscreenImage();
		}
		return new DivisibleImage(images, Orientation.HORIZONTALLY);
	}
	
	public DivisibleImage getCurve3Image(int width, int height, int[] loadIndices, int[] pileIndices, int[] availablePiles) {
		CurvePanel[] curvePanels = new CurvePanel[resultatsComplementairesCourbes.length];
		for(int i=0; i<curvePanels.length; i++) {
			curvePanels[i] = resultatsComplementairesCourbes[i].getClone();
			curvePanels[i].setChartSize(new Dimension(width/curvePanels.length, height));
		}
		updateCurve3Panels(curvePanels, loadIndices, pileIndices, availablePiles);
		BufferedImage[] images = new BufferedImage[curvePanels.length];
		for(int i=0; i<images.length; i++) {
			images[i] = curvePanels[i].getOffscreenImage();
		}
		return new DivisibleImage(images, Orientation.HORIZONTALLY);
	}
	
	/**
	 * Builds one full width×height matrix image per entry of loadIndices, placed side by side.
	 */
	public DivisibleImage getGlobalStiffnessImage(int width, int height, int[] loadIndices) {
		BufferedImage[] images = new BufferedImage[loadIndices.length];
		
		for(int i=0; i<images.length; i++) {
			// A new image of this type starts fully transparent, so it is filled white before
			// drawing.
			images[i] = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
			Graphics2D g2d = images[i].createGraphics();
			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, 0, images[i].getWidth(), images[i].getHeight());
			g2d.setFont(new Font("Arial", Font.PLAIN, 11));
			drawGlobalStiffnessMatrix(g2d, skfDecoder, loadIndices[i], index -> gp01Decoder.getLoadResult(index));
			g2d.dispose();
		}
		return new DivisibleImage(images, Orientation.HORIZONTALLY);
	}

	/**
	 * Captures the on-screen lateral charts at the fixed 996×596 print area, shared evenly between
	 * panels. It also records the current load/pile table selections and the family filter.
	 */
	public GroupiePlusLateralBehaviorPrintShot getCurve1PrintShot() {
		int width = 996 / comportementLateralCourbes.length;
		int height = 596;
		BufferedImage[] images = new BufferedImage[comportementLateralCourbes.length];
		for(int i=0; i<images.length; i++) {
			CurvePanel clone = comportementLateralCourbes[i].getClone();
			clone.setChartSize(new Dimension(width, height));	
			images[i] = clone.getOffscreenImage();
		}
		// Combo entry 0 means all families (null). Entry n maps to family n-1.
		Family selectedFamily = family1ComboBox.getSelectedIndex() == 0 ? null : variant.getFamily(family1ComboBox.getSelectedIndex() - 1);
		GroupiePlusLateralBehaviorPrintShot printShot = new GroupiePlusLateralBehaviorPrintShot(new DivisibleImage(images, Orientation.HORIZONTALLY), variant, loadChoice1Table.getSelectedRows(),
				pileChoice1Table.getSelectedRows(), getAvailablePiles(selectedFamily, variant), selectedFamily);
		return printShot;
	}
	public GroupiePlusAxialBehaviorPrintShot getCurve2PrintShot() {
		int width = 996 / comportementAxialCourbes.length;
		int height = 596;
		BufferedImage[] images = new BufferedImage[comportementAxialCourbes.length];
		for(int i=0; i<images.length; i++) {
			CurvePanel clone = comportementAxialCourbes[i].getClone();
			clone.setChartSize(new Dimension(width, height));	
			images[i] = clone.getOffscreenImage();
		}
		Family selectedFamily = family2ComboBox.getSelectedIndex() == 0 ? null : variant.getFamily(family2ComboBox.getSelectedIndex() - 1);
		GroupiePlusAxialBehaviorPrintShot printShot = new GroupiePlusAxialBehaviorPrintShot(new DivisibleImage(images, Orientation.HORIZONTALLY), variant, loadChoice2Table.getSelectedRows(),
				pileChoice2Table.getSelectedRows(), getAvailablePiles(selectedFamily, variant), selectedFamily);
		return printShot;
	}
	public GroupiePlusAdditionalResultsPrintShot getCurve3PrintShot() {
		int width = 996 / resultatsComplementairesCourbes.length;
		int height = 596;
		BufferedImage[] images = new BufferedImage[resultatsComplementairesCourbes.length];
		for(int i=0; i<images.length; i++) {
			CurvePanel clone = resultatsComplementairesCourbes[i].getClone();
			clone.setChartSize(new Dimension(width, height));	
			images[i] = clone.getOffscreenImage();
		}
		Family selectedFamily = family3ComboBox.getSelectedIndex() == 0 ? null : variant.getFamily(family3ComboBox.getSelectedIndex() - 1);
		GroupiePlusAdditionalResultsPrintShot printShot = new GroupiePlusAdditionalResultsPrintShot(new DivisibleImage(images, Orientation.HORIZONTALLY), variant, loadChoice3Table.getSelectedRows(),
				pileChoice3Table.getSelectedRows(), getAvailablePiles(selectedFamily, variant), selectedFamily);
		return printShot;
	}
	public GroupiePlusGlobalStiffnessPrintShot getGlobalStiffnessPrintShot() {
		// Only the matrix for load 0 is printed, matching the load list {0}.
		GroupiePlusGlobalStiffnessPrintShot printShot = new GroupiePlusGlobalStiffnessPrintShot(new DivisibleImage(Orientation.HORIZONTALLY, getResultImages(ResultType.GROUPIE_RAIDEURS_GLOBALES)[0]), variant, new int[]{0});
		return printShot;
	}
	
	/**
	 * Returns the variant pile indices shown by the pile tables, in ascending order. A null family
	 * gives every index 0..pileCount-1.
	 */
	public static int[] getAvailablePiles(Family family, GroupieVariant variant) {
		if(family == null) {
			int[] array = new int[variant.getPileCount()];
			for(int i=0; i<array.length; i++) {
				array[i] = i;
			}
			return array;
		}
		List2<Integer> list = new SmartList<>();
		for(int i=0; i<variant.getPileCount(); i++) {
			Pile pile = variant.getPile(i);
			// Families are compared by reference, so only piles holding this exact Family instance
			// match.
			if(pile.getNewFamily() == family) {
				list.add(i);
			}
		}
		int[] array = new int[list.size()];
		for(int i=0; i<array.length; i++) {
			array[i] = list.get(i);
		}
		return array;
	}
	
	/**
	 * Renders each result type at the fixed 996×596 size. Any type other than the global stiffness
	 * matrix or the three curve groups throws IllegalArgumentException.
	 */
	@Override
	public BufferedImage[] getResultImages(ResultType resultType) {
		if( resultType == ResultType.GROUPIE_RAIDEURS_GLOBALES ) {
			BufferedImage image = new BufferedImage(996, 596, BufferedImage.TYPE_4BYTE_ABGR_PRE);
			Graphics2D g2d = image.createGraphics();
			g2d.setColor(Color.WHITE);
			g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
			g2d.setFont(new Font("Arial", Font.PLAIN, 11));
			// Only the matrix for load 0 is drawn here.
			drawGlobalStiffnessMatrix(g2d, skfDecoder, 0, index -> gp01Decoder.getLoadResult(index));
			g2d.dispose();
			
			return new BufferedImage[]{image};
		}
		else {
			CurvePanel[] tableauDeCourbes;
			if( resultType == ResultType.GROUPIE_COURBES_1 ) {
				tableauDeCourbes = comportementLateralCourbes;
			}
			else if( resultType == ResultType.GROUPIE_COURBES_2 ) {
				tableauDeCourbes = comportementAxialCourbes;
			}
			else if( resultType == ResultType.GROUPIE_COURBES_3 ) {
				tableauDeCourbes = resultatsComplementairesCourbes;
			}
			else {
				throw new IllegalArgumentException("Bad ResultType argument.");
			}
			BufferedImage[] res = new BufferedImage[tableauDeCourbes.length];
			for(int i=0; i<tableauDeCourbes.length; i++) {
				CurvePanel clone = tableauDeCourbes[i].getClone();
				// Each clone gets an equal share of the 996 px width. For example, three panels
				// get 332 px each.
				clone.setChartSize(new Dimension(996/tableauDeCourbes.length, 596));
				BufferedImage bi = new BufferedImage(clone.getWidth(), clone.getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
				Graphics2D g2d = bi.createGraphics();
				g2d.setColor(Color.WHITE);
				// Fill white first so the chart is not left on a transparent background.
				g2d.fillRect(0, 0, bi.getWidth(), bi.getHeight());
				clone.paint(g2d);
				g2d.dispose();
				res[i] = bi;
			}
			return res;
		}
	}

	@Override
	public DirectTableModel getResultTableModel(Object objetDiscriminant) {
		// The types are compared by reference. The casts assume each table still holds its
		// matching model type.
		if( objetDiscriminant==ResultType.GROUPIE_PLUS_TABLEAU_1 ) {
			return (GroupiePlusSockLoadAndMoveResultTableModel)table1.getModel();
		}
		else if( objetDiscriminant==ResultType.GROUPIE_PLUS_TABLEAU_2 ) {
			return (GroupiePlusPileHeadStressResultTableModel)table2.getModel();
		}
		throw new IllegalArgumentException("<PanelResultatsGroupiePlus> "+objetDiscriminant+" is not a PanelResultats.TypeResultat object.");
	}

}
