/*
 * Turns decoded solver output into chart-ready result objects. Result3D grids come from plate,
 * disk and plan SCI decoders. Result2D curves are plotted against depth, pile-head displacement or
 * an abscissa, and they come from the B01/B06, TaspieRes, Semiprof, Piecoef, PDEF and Temp
 * decoders. Every public method is static and stateless and reads only its decoder arguments. Each
 * call builds new arrays and result objects, so the decoders must already hold parsed data and
 * nothing carries over between calls.
 */
package evrilio.foxta.business.result;

import java.awt.geom.Point2D;
import java.util.Map;

import evrilio.common.DuplicateMap;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.file.B01Decoder;
import evrilio.foxta.file.B06Decoder;
import evrilio.foxta.file.PDEFDecoder;
import evrilio.foxta.file.PiecoefSCIDecoder;
import evrilio.foxta.file.SemiprofRES02Decoder;
import evrilio.foxta.file.TasdisqSCIDecoder;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TaspieRes03Decoder;
import evrilio.foxta.file.TaspieRes04Decoder;
import evrilio.foxta.file.TaspieRes05Decoder;
import evrilio.foxta.file.TasplanSCIDecoder;
import evrilio.foxta.file.TasplaqSCIDecoder;
import evrilio.foxta.file.Temp01Decoder;
import evrilio.foxta.file.Temp02Decoder;

public class ResultFactory {

	/**
	 * Classe statique
	 */
	private ResultFactory() {
		// The constructor is private, so the class is never instantiated and all access goes
		// through the static factory methods.
		super();
	}

	/**
	 * Cree la fleche
	 * 
	 * @param sci SCI
	 * 
	 * @return la fleche
	 */
	public static Result3D createFleche(final TasplaqSCIDecoder sci) {
		// Each row of the CODE_FLECHES list is a Double array whose first three cells are read as
		// x, y and value. A row shorter than three cells throws ArrayIndexOutOfBoundsException.
		List2<Double[]> liste = sci.get("CODE_FLECHES");
		
		// The two integer arguments come from the first two cells of sci.get(0), each reduced by
		// one and then tripled. For example, 5 and 4 give (5-1)*3 = 12 and (4-1)*3 = 9. The
		// settlement and reaction builders pass the raw counts instead, and the moment builders
		// double rather than triple.
		Result3D res3d = new DefaultResult3D(
		        Result3D.FLECHE , "m" , "m" ,
		        (sci.get(0).getFirst().intValue() - 1) * 3 ,
		        (sci.get(0).get(1).intValue() - 1) * 3 , true);
		// Points are added in list order; only the final sort call decides the order they end up
		// in.
		for (Double[] ligne : liste)
			res3d.add(ligne[0].doubleValue() , ligne[1].doubleValue() ,
			        ligne[2].doubleValue());
		
		// sort runs only once every point has been added, so it sees the complete set.
		res3d.sort();
		return res3d;
	}

	/**
	 * Cree la fleche
	 * 
	 * @param sci SCI
	 * 
	 * @return la fleche
	 */
	public static Result3D createFleche(final TasdisqSCIDecoder sci) {
		// Disk and plan decoders give one value per key, with no second coordinate. Each entry
		// therefore becomes a point with y fixed at 0.
		DuplicateMap<Double, Double> liste = sci.getFleches();
		
		// The node count is reduced by one and tripled, while the second count is fixed at 1. For
		// example, 11 nodes give (11-1)*3 = 30 and 1. The final flag is false here but true for
		// the plate builders.
		Result3D res3d = new DefaultResult3D(Result3D.FLECHE , "m" , "" ,
		        (sci.getNodesCount() - 1) * 3 , 1 , false);
		// entryList is iterated as given, and each entry's key becomes x while its value becomes
		// the third coordinate.
		for (Map.Entry<Double, Double> ligne : liste.entryList())
			res3d.add(ligne.getKey().doubleValue() , 0.d ,
			        ligne.getValue().doubleValue());
		
		res3d.sort();
		return res3d;
	}

	/**
	 * Cree la fleche
	 * 
	 * @param sci SCI
	 * 
	 * @return la fleche
	 */
	public static Result3D createFleche(final TasplanSCIDecoder sci) {
		DuplicateMap<Double, Double> liste = sci.getFleches();
		
		// Same construction as the disk overload above, including the (nodes-1)*3 count and the
		// single-row second count.
		Result3D res3d = new DefaultResult3D(Result3D.FLECHE , "m" , "" ,
		        (sci.getNodesCount() - 1) * 3 , 1 , false);
		for (Map.Entry<Double, Double> ligne : liste.entryList())
			res3d.add(ligne.getKey().doubleValue() , 0.d ,
			        ligne.getValue().doubleValue());
		
		res3d.sort();
		return res3d;
	}

	/**
	 * Cree le tassement
	 * 
	 * @param sci SCI
	 * 
	 * @return le tassement
	 */
	public static Result3D createTassement(final TasplaqSCIDecoder sci) {
		// The same CODE_INFOS_SOL list feeds both this method and createReaction. Here column 2
		// becomes the value; createReaction reads column 3 from the same rows.
		List2<Double[]> liste = sci.get("CODE_INFOS_SOL");
		
		// Unlike createFleche, the first-row counts are passed unchanged, with no subtraction or
		// scaling.
		Result3D res3d = new DefaultResult3D(
		        Result3D.TASSEMENTS , "m" , "m" ,
		        sci.get(0).getFirst().intValue() ,
		        sci.get(0).get(1).intValue() , true);
		for (Double[] ligne : liste)
			res3d.add(ligne[0].doubleValue() , ligne[1].doubleValue() ,
			        ligne[2].doubleValue());
		
		res3d.sort();
		return res3d;
	}

	/**
	 * Cree le tassement
	 * 
	 * @param sci SCI
	 * 
	 * @return le tassement
	 */
	public static Result3D createTassement(final TasdisqSCIDecoder sci) {
		DuplicateMap<Double, Double> liste = sci.getTassement();
		// The node count is passed as-is, not (n-1)*3 as in the deflection builder for the same
		// decoder.
		Result3D res3d = new DefaultResult3D(Result3D.TASSEMENTS , "m" , "m" ,
		        sci.getNodesCount() , 1 , false);
		for (Map.Entry<Double, Double> ligne : liste.entryList())
			res3d.add(ligne.getKey().doubleValue() , 0.d ,
			        ligne.getValue().doubleValue());
		
		res3d.sort();
		return res3d;
	}

	/**
	 * Cree le tassement
	 * 
	 * @param sci SCI
	 * 
	 * @return le tassement
	 */
	public static Result3D createTassement(final TasplanSCIDecoder sci) {
		DuplicateMap<Double, Double> liste = sci.getTassement();
		// Mirrors the disk overload: raw node count, second count 1, and y fixed at 0 for every
		// entry.
		Result3D res3d = new DefaultResult3D(Result3D.TASSEMENTS , "m" , "m" ,
		        sci.getNodesCount() , 1 , false);
		for (Map.Entry<Double, Double> ligne : liste.entryList())
			res3d.add(ligne.getKey().doubleValue() , 0.d ,
			        ligne.getValue().doubleValue());
		
		res3d.sort();
		return res3d;
	}

	/**
	 * Cree les reactions
	 * 
	 * @param sci SCI
	 * 
	 * @return les reactions
	 */
	public static Result3D createReaction(final TasplaqSCIDecoder sci) {
		// Reads the same rows as createTassement, but takes column 3 as the value, so each row
		// must have at least four cells.
		List2<Double[]> liste = sci.get("CODE_INFOS_SOL");
		
		Result3D res3d = new DefaultResult3D(
		        Result3D.REACTIONS_SOL , "m" , "kPa" ,
		        sci.get(0).getFirst().intValue() ,
		        sci.get(0).get(1).intValue() , true);
		// x and y come from columns 0 and 1 exactly as in the settlement grid, so both grids share
		// the same point positions.
		for (Double[] ligne : liste)
			res3d.add(ligne[0].doubleValue() , ligne[1].doubleValue() ,
			        ligne[3].doubleValue());
		
		res3d.sort();
		return res3d;
	}

	/**
	 * Cree les reactions
	 * 
	 * @param sci SCI
	 * 
	 * @return les reactions
	 */
	public static Result3D createReaction(final TasdisqSCIDecoder sci) {
		// Values come from getReactionMassifElastique, and the y coordinate is passed as the int
		// literal 0, which widens to 0.0.
		DuplicateMap<Double, Double> liste = sci.getReactionMassifElastique();
		Result3D res3d = new DefaultResult3D(
		        Result3D.REACTIONS_SOL , "m" , "kPa" , sci.getNodesCount() , 1 ,
		        false);
		for (Map.Entry<Double, Double> ligne : liste.entryList())
			res3d.add(ligne.getKey().doubleValue() , 0 ,
			        ligne.getValue().doubleValue());
		
		res3d.sort();
		return res3d;
	}

	/**
	 * Cree les reactions
	 * 
	 * @param sci SCI
	 * 
	 * @return les reactions
	 */
	public static Result3D createReaction(final TasplanSCIDecoder sci) {
		// Identical in shape to the disk overload, apart from the decoder type.
		DuplicateMap<Double, Double> liste = sci.getReactionMassifElastique();
		Result3D res3d = new DefaultResult3D(
		        Result3D.REACTIONS_SOL , "m" , "kPa" , sci.getNodesCount() , 1 ,
		        false);
		for (Map.Entry<Double, Double> ligne : liste.entryList())
			res3d.add(ligne.getKey().doubleValue() , 0 ,
			        ligne.getValue().doubleValue());
		
		res3d.sort();
		return res3d;
	}

	/**
	 * Cree les valeurs d'integration
	 * 
	 * @param sci SCI
	 * 
	 * @return les valeurs d'integration
	 */
	public static List2<Double[]> createIntegration(
	        final TasplaqSCIDecoder sci) {
		// Wraps the CODE_INTEGRATION rows in a new SmartList instead of returning the decoder's
		// list object itself.
		return new SmartList<Double[]>(sci.get("CODE_INTEGRATION"));
	}

	/**
	 * Createur de Mx
	 * 
	 * @param sci le decodeur
	 * @return le mx
	 */
	public static Result3D createMomentX(final TasplaqSCIDecoder sci) {
		// CODE_INTEGRATION rows feed both moment grids. Column 2 goes into the Mx grid here, and
		// createMomentY reads column 3 from the same rows.
		List2<Double[]> liste = sci.get("CODE_INTEGRATION");
		
		// The first-row counts are reduced by one and doubled. For example, 5 and 4 give (5-1)*2 =
		// 8 and (4-1)*2 = 6, which differs from the tripling used for deflection.
		Result3D res3d = new DefaultResult3D(
		        Result3D.MOMENTS_MX , "m" , "kN/m" ,
		        (sci.get(0).getFirst().intValue() - 1) * 2 ,
		        (sci.get(0).get(1).intValue() - 1) * 2 , true);
		for (Double[] ligne : liste)
			res3d.add(ligne[0].doubleValue() , ligne[1].doubleValue() ,
			        ligne[2].doubleValue());
		
		res3d.sort();
		return res3d;
	}

	/**
	 * Createur de My
	 * 
	 * @param sci le decodeur
	 * @return le My
	 */
	public static Result3D createMomentY(final TasplaqSCIDecoder sci) {
		List2<Double[]> liste = sci.get("CODE_INTEGRATION");
		
		// The counts are computed as in createMomentX, so both moment grids share the same integer
		// arguments and point positions.
		Result3D res3d = new DefaultResult3D(
		        Result3D.MOMENTS_MY , "m" , "kN/m" ,
		        (sci.get(0).getFirst().intValue() - 1) * 2 ,
		        (sci.get(0).get(1).intValue() - 1) * 2 , true);
		for (Double[] ligne : liste)
			res3d.add(ligne[0].doubleValue() , ligne[1].doubleValue() ,
			        ligne[3].doubleValue());
		
		res3d.sort();
		return res3d;
	}

	/**
	 * Createur du Moment radial
	 * 
	 * @param sci le decodeur
	 * @return le Mr
	 */
	public static Result3D createMomentRadial(final TasdisqSCIDecoder sci) {
		// Radial moments use (nodes-1)*2 with a second count of 1. For example, 11 nodes give 20
		// and 1.
		DuplicateMap<Double, Double> liste = sci.getMomentsRadiaux();
		Result3D res3d = new DefaultResult3D(
		        Result3D.MOMENTS_RADIAUX , "m" , "kN/m" ,
		        (sci.getNodesCount() - 1) * 2 , 1 , false);
		for (Map.Entry<Double, Double> ligne : liste.entryList())
			res3d.add(ligne.getKey().doubleValue() , 0 ,
			        ligne.getValue().doubleValue());
		
		res3d.sort();
		return res3d;
	}

	/**
	 * Createur du moment tangentiel
	 * 
	 * @param sci le decodeur
	 * @return le Mt
	 */
	public static Result3D createMomentTangentiel(final TasdisqSCIDecoder sci) {
		DuplicateMap<Double, Double> liste = sci.getMomentsTangentiels();
		// Built exactly like the radial moments grid but from getMomentsTangentiels.
		Result3D res3d = new DefaultResult3D(Result3D.MOMENTS_TANGENTIELS ,
		        "m" , "kN/m" , (sci.getNodesCount() - 1) * 2 , 1 , false);
		for (Map.Entry<Double, Double> ligne : liste.entryList())
			res3d.add(ligne.getKey().doubleValue() , 0 ,
			        ligne.getValue().doubleValue());
		
		res3d.sort();
		return res3d;
	}

	/**
	 * Cree les valeurs de Mx
	 * 
	 * @param sci SCI
	 * 
	 * @return les valeurs de Mx
	 */
	public static Result3D createMomentX(final TasplanSCIDecoder sci) {
		// Plan decoders yield one Mx series keyed by x, so y is fixed at 0, and the counts follow
		// the (nodes-1)*2 rule used for disk moments.
		DuplicateMap<Double, Double> liste = sci.getMomentsX();
		Result3D res3d = new DefaultResult3D(Result3D.MOMENTS_MX , "m" ,
		        "kN/m" , (sci.getNodesCount() - 1) * 2 , 1 , false);
		for (Map.Entry<Double, Double> ligne : liste.entryList())
			res3d.add(ligne.getKey().doubleValue() , 0 ,
			        ligne.getValue().doubleValue());
		
		res3d.sort();
		return res3d;
	}

	/**
	 * Createur de l'effort tranchant
	 * 
	 * @param sci le decodeur
	 * @return l'effort tranchant
	 */
	public static Result3D createEffortTranchant(final TasdisqSCIDecoder sci) {
		DuplicateMap<Double, Double> liste = sci.getEffortsTranchants();
		// The value unit here is kN/ml, while the moment grids use kN/m. The counts use the same
		// (nodes-1)*2 rule.
		Result3D res3d = new DefaultResult3D(Result3D.EFFORTS_TRANCHANTS , "m" ,
		        "kN/ml" , (sci.getNodesCount() - 1) * 2 , 1 , false);
		for (Map.Entry<Double, Double> ligne : liste.entryList())
			res3d.add(ligne.getKey().doubleValue() , 0 ,
			        ligne.getValue().doubleValue());
		
		res3d.sort();
		return res3d;
	}

	/**
	 * Createur de l'effort tranchant
	 * 
	 * @param sci le decodeur
	 * @return l'effort tranchant
	 */
	public static Result3D createEffortTranchant(final TasplanSCIDecoder sci) {
		DuplicateMap<Double, Double> liste = sci.getEffortsTranchants();
		// Same as the disk shear builder, applied to the plan decoder.
		Result3D res3d = new DefaultResult3D(Result3D.EFFORTS_TRANCHANTS , "m" ,
		        "kN/ml" , (sci.getNodesCount() - 1) * 2 , 1 , false);
		for (Map.Entry<Double, Double> ligne : liste.entryList())
			res3d.add(ligne.getKey().doubleValue() , 0 ,
			        ligne.getValue().doubleValue());
		
		res3d.sort();
		return res3d;
	}

	/**
	 * Copies the first cell of each row into a primitive array of the same length. An empty list
	 * gives an empty array, and a null first cell throws NullPointerException on unboxing.
	 */
	private static double[] getTableauFromListe(List2<Double[]> liste) {
		double[] res = new double[liste.size()];
		for (int i = 0; i < liste.size(); i++)
			res[i] = liste.get(i)[0].doubleValue();
		return res;
	}

	/**
	 * Unboxes each Double into a new primitive array of equal length, keeping the same order. A
	 * null element throws NullPointerException, and an empty list yields an empty array.
	 */
	private static double[] getTableauFromListe2(List2<Double> liste) {
		double[] res = new double[liste.size()];
		for (int i = 0; i < liste.size(); i++)
			res[i] = liste.get(i).doubleValue();
		return res;
	}

	public static Result2D[] createTassementImposeSol(B06Decoder b06) {
		// The depth array is built once and shared by both curves, so each B06 series must have as
		// many entries as CODE_PROFONDEUR for the curves to align.
		double[] prof = getTableauFromListe2(
		    b06.get(B06Decoder.Codes.CODE_PROFONDEUR));
		return new Result2D[] {
		    new DefaultResult2D( Resource
		        .getLabel("tassements_axe_pieu") ,
		        getTableauFromListe2(
		            b06.get(B06Decoder.Codes.CODE_TASSEMENT_PIEU)) ,
		        prof , "m" , "m") ,
		    new DefaultResult2D(Resource
		        .getLabel("tassement_impose_pieu_isole") ,
		        getTableauFromListe2(b06.get(
		            B06Decoder.Codes.CODE_TASSEMENT_IMPOSE_SOL)) ,
		        prof , "m" , "m") , };
	}

	/**
	 * Reads per-level rows from a TaspieRes02 decoder. Each row supplies depth Zn plus the Yp and
	 * Ys settlements, which become two curves over the same depth array.
	 */
	public static Result2D[] createTassementImposeSol(
	        TaspieRes02Decoder decoder) {
		// n bounds every array, so a decoder with no results produces two curves with zero points.
		int n = decoder.getResultCount();
		double prof[] = new double[n];
		double yp[] = new double[n];
		double ys[] = new double[n];
		// Index i is written into all arrays in the same step, which keeps each depth aligned with
		// its values; getResult(i) is called once per field.
		for (int i = 0; i < n; i++) {
			prof[i] = decoder.getResult(i).getZn();
			yp[i] = decoder.getResult(i).getYp();
			ys[i] = decoder.getResult(i).getYs();
		}
		return new Result2D[] {
		    new DefaultResult2D(Resource
		        .getLabel("tassements_yp") , yp , prof , "m" , "m") ,
		    new DefaultResult2D(
		        Resource.getLabel("tassement_ys") , ys , prof , "m" ,
		        "m") , };
	}

	/**
	 * Same data as createTassementImposeSol(B06Decoder), but the second curve uses the
	 * tassement_impose_pieu_maille label.
	 */
	public static Result2D[] createTassementDallage(B06Decoder b06) {
		double[] prof = getTableauFromListe2(
		    b06.get(B06Decoder.Codes.CODE_PROFONDEUR));
		return new Result2D[] {
		    new DefaultResult2D( Resource
		        .getLabel("tassements_axe_pieu") ,
		        getTableauFromListe2(
		            b06.get(B06Decoder.Codes.CODE_TASSEMENT_PIEU)) ,
		        prof , "m" , "m") ,
		    new DefaultResult2D(Resource
		        .getLabel("tassement_impose_pieu_maille") ,
		        getTableauFromListe2(b06.get(
		            B06Decoder.Codes.CODE_TASSEMENT_IMPOSE_SOL)) ,
		        prof , "m" , "m") , };
	}

	/**
	 * Delegates to createTassementDallage, so any change there also changes the remblai curves.
	 */
	public static Result2D[] createTassementRemblai(B06Decoder b06) {
		return createTassementDallage(b06);
	}

	public static Result2D[] createFrottement(B06Decoder b06) {
		// Both friction curves share this depth array, and values are in kPa against depth in m.
		double[] prof = getTableauFromListe2(
		    b06.get(B06Decoder.Codes.CODE_PROFONDEUR));
		return new Result2D[] { new DefaultResult2D(
		    Resource
		        .getLabel("frottement_mobilise_avancees_graphique") ,
		    getTableauFromListe2(
		        b06.get(B06Decoder.Codes.CODE_FROTTEMENT_MOBILISE)) ,
		    prof , "kPa" , "m") ,
		    new DefaultResult2D( Resource
		        .getLabel(
		            "frottement_limite_avancees_graphique") ,
		        getTableauFromListe2(
		            b06.get(B06Decoder.Codes.CODE_FROTTEMENT_LIMITE)) ,
		        prof , "kPa" , "m") , };
	}

	/**
	 * Produces three curves (mobilised, max and min friction) in that order, all over the Zn
	 * depths of the same rows.
	 */
	public static Result2D[] createFrottement(TaspieRes02Decoder decoder) {
		int n = decoder.getResultCount();
		double prof[] = new double[n];
		double tmob[] = new double[n];
		double tmax[] = new double[n];
		double tmin[] = new double[n];
		for (int i = 0; i < n; i++) {
			prof[i] = decoder.getResult(i).getZn();
			tmob[i] = decoder.getResult(i).getTmob();
			tmax[i] = decoder.getResult(i).getTmax();
			tmin[i] = decoder.getResult(i).getTmin();
		}
		return new Result2D[] {
		    new DefaultResult2D(Resource
		        .getLabel("frottement_tmob") , tmob , prof , "kPa" ,
		        "m") ,
		    new DefaultResult2D(
		        Resource.getLabel("frottement_tmax") , tmax , prof ,
		        "kPa" , "m") ,
		    new DefaultResult2D(
		        Resource.getLabel("frottement_tmin") , tmin , prof ,
		        "kPa" , "m") , };
	}

	/**
	 * Curves are returned in the order text, txmin, txmax.
	 */
	public static Result2D[] createFrottement05(TaspieRes05Decoder decoder) {
		// Each row supplies depth plus text, txmax and txmin. Only the array passed to each
		// DefaultResult2D fixes which curve sits at which index.
		int n = decoder.getResultCount();
		double prof[] = new double[n];
		double text[] = new double[n];
		double txmax[] = new double[n];
		double txmin[] = new double[n];
		for (int i = 0; i < n; i++) {
			prof[i] = decoder.getResult(i).getZn();
			text[i] = decoder.getResult(i).getText();
			txmax[i] = decoder.getResult(i).getTxmax();
			txmin[i] = decoder.getResult(i).getTxmin();
		}
		return new Result2D[] {
		    new DefaultResult2D(Resource
		        .getLabel("frottement_text") , text , prof , "kPa" ,
		        "m") ,
		    new DefaultResult2D(
		        Resource.getLabel("frottement_txmin") , txmin , prof ,
		        "kPa" , "m") ,
		    new DefaultResult2D(
		        Resource.getLabel("frottement_txmax") , txmax , prof ,
		        "kPa" , "m") , };
	}

	public static Result2D[] createEffort(B06Decoder b06) {
		// Two force curves in kN, pile first and soil second, over the shared depth array.
		double[] prof = getTableauFromListe2(
		    b06.get(B06Decoder.Codes.CODE_PROFONDEUR));
		return new Result2D[] {
		    new DefaultResult2D( Resource
		        .getLabel("effort_inclusion") ,
		        getTableauFromListe2(
		            b06.get(B06Decoder.Codes.CODE_EFFORT_PIEU)) ,
		        prof , "kN" , "m") ,
		    new DefaultResult2D(
		        Resource.getLabel("effort_sol") ,
		        getTableauFromListe2(
		            b06.get(B06Decoder.Codes.CODE_EFFORT_SOL)) ,
		        prof , "kN" , "m") , };
	}

	/**
	 * Np and Ns from each row become the first and second curve, keeping the same order as the B06
	 * overload.
	 */
	public static Result2D[] createEffort(TaspieRes02Decoder decoder) {
		int n = decoder.getResultCount();
		double prof[] = new double[n];
		double np[] = new double[n];
		double ns[] = new double[n];
		for (int i = 0; i < n; i++) {
			prof[i] = decoder.getResult(i).getZn();
			np[i] = decoder.getResult(i).getNp();
			ns[i] = decoder.getResult(i).getNs();
		}
		return new Result2D[] {
		    new DefaultResult2D(
		        Resource.getLabel("effort_np") , np , prof , "kN" ,
		        "m") ,
		    new DefaultResult2D(
		        Resource.getLabel("effort_ns") , ns , prof , "kN" ,
		        "m") , };
	}

	public static Result2D[] createContrainte(B06Decoder b06) {
		// The pile stress curve comes first, then the soil vertical stress, both in kPa over the
		// shared depths.
		double[] prof = getTableauFromListe2(
		    b06.get(B06Decoder.Codes.CODE_PROFONDEUR));
		return new Result2D[] { new DefaultResult2D(
		    Resource
		        .getLabel("contrainte_inclusion") ,
		    getTableauFromListe2(
		        b06.get(B06Decoder.Codes.CODE_CONTRAINTE_PIEU)) ,
		    prof , "kPa" , "m") ,
		    new DefaultResult2D( Resource
		        .getLabel(
		            "contrainte_verticale_sol") ,
		        getTableauFromListe2(
		            b06.get(B06Decoder.Codes.CODE_CONTRAINTE_SOL)) ,
		        prof , "kPa" , "m") , };
	}

	/**
	 * Uses the Dsp and Dss fields of each row as the two stress curves, in that order.
	 */
	public static Result2D[] createContrainte(TaspieRes02Decoder decoder) {
		int n = decoder.getResultCount();
		double prof[] = new double[n];
		double dsp[] = new double[n];
		double dss[] = new double[n];
		for (int i = 0; i < n; i++) {
			prof[i] = decoder.getResult(i).getZn();
			dsp[i] = decoder.getResult(i).getDsp();
			dss[i] = decoder.getResult(i).getDss();
		}
		return new Result2D[] {
		    new DefaultResult2D(Resource
		        .getLabel("contrainte_deltasigmap") , dsp , prof ,
		        "kPa" , "m") ,
		    new DefaultResult2D(Resource
		        .getLabel("contrainte_deltasigmas") , dss , prof ,
		        "kPa" , "m") , };
	}

	/**
	 * Returns a one-element array whose single curve is SigmaS over depth.
	 */
	public static Result2D[] createContrainte2(TaspieRes03Decoder decoder) {
		int n = decoder.getResultCount();
		double prof[] = new double[n];
		double dsp[] = new double[n];
		for (int i = 0; i < n; i++) {
			prof[i] = decoder.getResult(i).getZn();
			dsp[i] = decoder.getResult(i).getSigmaS();
		}
		return new Result2D[] { new DefaultResult2D(
		    Resource
		        .getLabel("contrainte_sigmas") ,
		    dsp , prof , "kPa" , "m") , };
	}

	/**
	 * Fills tmob, tmin and tmax from each row. The returned array places tmob first, the tmax
	 * series second and tmin third.
	 */
	public static Result2D[] createFrottementComplementaires(
	        TaspieRes03Decoder decoder) {
		int n = decoder.getResultCount();
		double prof[] = new double[n];
		double tmob[] = new double[n];
		double tmin[] = new double[n];
		double tmax[] = new double[n];
		for (int i = 0; i < n; i++) {
			prof[i] = decoder.getResult(i).getZn();
			tmob[i] = decoder.getResult(i).getTmob();
			tmin[i] = decoder.getResult(i).getTmin();
			tmax[i] = decoder.getResult(i).getTmax();
		}
		return new Result2D[] {
		    new DefaultResult2D(Resource
		        .getLabel("frottement_tmob") , tmob , prof , "kPa" ,
		        "m") ,
		    new DefaultResult2D(
		        Resource.getLabel("frottement_tmax_tmin") , tmax , prof ,
		        "kPa" , "m") ,
		    new DefaultResult2D(
		        Resource.getLabel("frottement_tmin") , tmin , prof ,
		        "kPa" , "m") , };
	}

	/**
	 * The charge series is the value axis in kN and the displacement series is the second axis in
	 * m. Both lists must have equal length for the points to pair up.
	 */
	public static Result2D createCourbeChargement(B01Decoder b01) {
		return new DefaultResult2D(Resource.getLabel("courbe_chargement") ,
		    getTableauFromListe2(b01.get("CODE_CHARGE")) ,
		    getTableauFromListe2(
		        b01.get("CODE_DEPLACEMENT")) ,
		    "kN" , "m");
	}

	/**
	 * The second axis here is the pile-head displacement Ytete rather than depth, so each point
	 * pairs a total load with a head displacement.
	 */
	public static Result2D createCourbeChargementQtot(
	        TaspieRes04Decoder decoder) {
		int n = decoder.getResultCount();
		double prof[] = new double[n];
		double qtot[] = new double[n];
		for (int i = 0; i < n; i++) {
			// Both arrays are filled at the same index i, which keeps each load matched to its
			// displacement.
			prof[i] = decoder.getResult(i).getYtete();
			qtot[i] = decoder.getResult(i).getQtotal();
		}
		return new DefaultResult2D(Resource
		    .getLabel("courbe_qtot") , qtot , prof , "kPa" , "m");
	}

	public static Result2D createCourbeChargementQp(
	        TaspieRes04Decoder decoder) {
		// Same loop as the Qtot curve, taking Qp as the value for each head displacement.
		int n = decoder.getResultCount();
		double prof[] = new double[n];
		double value[] = new double[n];
		for (int i = 0; i < n; i++) {
			prof[i] = decoder.getResult(i).getYtete();
			value[i] = decoder.getResult(i).getQp();
		}
		return new DefaultResult2D(
		    Resource.getLabel("courbe_qp") , value , prof , "kPa" , "m");
	}

	public static Result2D createCourbeChargementQs(
	        TaspieRes04Decoder decoder) {
		// Same loop again, taking Qs as the value.
		int n = decoder.getResultCount();
		double prof[] = new double[n];
		double value[] = new double[n];
		for (int i = 0; i < n; i++) {
			prof[i] = decoder.getResult(i).getYtete();
			value[i] = decoder.getResult(i).getQs();
		}
		return new DefaultResult2D(
		    Resource.getLabel("courbe_qs") , value , prof , "kPa" , "m");
	}

	public static Result2D createSigmaV0(B06Decoder b06) {
		// Builds the depth array directly in the call rather than sharing one, and pairs it with
		// the CODE_SIGMA_0 series.
		return new DefaultResult2D(Resource.getLabel("sigma_v0") ,
		    getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_SIGMA_0)) ,
		    getTableauFromListe2(
		        b06.get(B06Decoder.Codes.CODE_PROFONDEUR)) ,
		    "kPa" , "m");
	}

	/**
	 * Takes Sigma0 per row over Zn depths.
	 */
	public static Result2D createSigmaV0(TaspieRes03Decoder decoder) {
		int n = decoder.getResultCount();
		double prof[] = new double[n];
		double sig0[] = new double[n];
		for (int i = 0; i < n; i++) {
			prof[i] = decoder.getResult(i).getZn();
			sig0[i] = decoder.getResult(i).getSigma0();
		}
		return new DefaultResult2D(Resource
		    .getLabel("contrainte_sigma0") , sig0 , prof , "kPa" , "m");
	}

	public static Result2D createSigmaVMax(B06Decoder b06) {
		// Pairs the CODE_SIGMA_MAX series with depth.
		return new DefaultResult2D(Resource.getLabel("sigma_vmax") ,
		    getTableauFromListe2(
		        b06.get(B06Decoder.Codes.CODE_SIGMA_MAX)) ,
		    getTableauFromListe2(
		        b06.get(B06Decoder.Codes.CODE_PROFONDEUR)) ,
		    "kPa" , "m");
	}

	/**
	 * Takes SigmaMax per row over Zn depths.
	 */
	public static Result2D createSigmaVMax(TaspieRes03Decoder decoder) {
		int n = decoder.getResultCount();
		double prof[] = new double[n];
		double value[] = new double[n];
		for (int i = 0; i < n; i++) {
			prof[i] = decoder.getResult(i).getZn();
			value[i] = decoder.getResult(i).getSigmaMax();
		}
		return new DefaultResult2D(
		    Resource.getLabel("contrainte_sigmamax") , value , prof ,
		    "kPa" , "m");
	}

	public static Result2D createSigmaVCalc(B06Decoder b06) {
		// Reuses the CODE_CONTRAINTE_SOL series, which createContrainte also plots, as a single
		// curve.
		return new DefaultResult2D( Resource
		    .getLabel("sigma_vcalc") ,
		    getTableauFromListe2(
		        b06.get(B06Decoder.Codes.CODE_CONTRAINTE_SOL)) ,
		    getTableauFromListe2(
		        b06.get(B06Decoder.Codes.CODE_PROFONDEUR)) ,
		    "kPa" , "m");
	}

	/**
	 * Reads the same SigmaS field and label as createContrainte2, but returns a single Result2D
	 * rather than a one-element array.
	 */
	public static Result2D createSigmaVCalc(TaspieRes03Decoder decoder) {
		int n = decoder.getResultCount();
		double prof[] = new double[n];
		double value[] = new double[n];
		for (int i = 0; i < n; i++) {
			prof[i] = decoder.getResult(i).getZn();
			value[i] = decoder.getResult(i).getSigmaS();
		}
		return new DefaultResult2D(
		    Resource.getLabel("contrainte_sigmas") , value , prof ,
		    "kPa" , "m");
	}

	public static Result2D createEffortPieu(B06Decoder b06) {
		// Plots the CODE_EFFORT_PIEU series over depth as a single curve.
		return new DefaultResult2D( Resource
		    .getLabel("effort_normal_pieu") ,
		    getTableauFromListe2(
		        b06.get(B06Decoder.Codes.CODE_EFFORT_PIEU)) ,
		    getTableauFromListe2(
		        b06.get(B06Decoder.Codes.CODE_PROFONDEUR)) ,
		    "kPa" , "m");
	}

	/**
	 * Takes Np per row over Zn depths.
	 */
	public static Result2D createEffortPieu(TaspieRes03Decoder decoder) {
		int n = decoder.getResultCount();
		double prof[] = new double[n];
		double value[] = new double[n];
		for (int i = 0; i < n; i++) {
			prof[i] = decoder.getResult(i).getZn();
			value[i] = decoder.getResult(i).getNp();
		}
		return new DefaultResult2D(
		    Resource.getLabel("effort_np") , value , prof , "kPa" ,
		    "m");
	}

	public static Result2D createEffortApporte(B06Decoder b06) {
		// Plots the CODE_EFFORT_APPORTE series over depth.
		return new DefaultResult2D( Resource
		    .getLabel("effort_apporte") ,
		    getTableauFromListe2(
		        b06.get(B06Decoder.Codes.CODE_EFFORT_APPORTE)) ,
		    getTableauFromListe2(
		        b06.get(B06Decoder.Codes.CODE_PROFONDEUR)) ,
		    "kPa" , "m");
	}

	/**
	 * Takes Ntotal per row, under the effort_total label.
	 */
	public static Result2D createEffortApporte(TaspieRes03Decoder decoder) {
		int n = decoder.getResultCount();
		double prof[] = new double[n];
		double value[] = new double[n];
		for (int i = 0; i < n; i++) {
			prof[i] = decoder.getResult(i).getZn();
			value[i] = decoder.getResult(i).getNtotal();
		}
		return new DefaultResult2D(
		    Resource.getLabel("effort_total") , value , prof , "kPa" ,
		    "m");
	}

	public static Result2D createEffortTotal(B06Decoder b06) {
		// Plots the CODE_EFFORT_TOTAL series over depth.
		return new DefaultResult2D( Resource
		    .getLabel("effort_total") ,
		    getTableauFromListe2(
		        b06.get(B06Decoder.Codes.CODE_EFFORT_TOTAL)) ,
		    getTableauFromListe2(
		        b06.get(B06Decoder.Codes.CODE_PROFONDEUR)) ,
		    "kPa" , "m");
	}

	/**
	 * Takes NtotalP0 per row, under its own label, so this curve stays distinct from the Ntotal
	 * curve of createEffortApporte.
	 */
	public static Result2D createEffortTotal(TaspieRes03Decoder decoder) {
		int n = decoder.getResultCount();
		double prof[] = new double[n];
		double value[] = new double[n];
		for (int i = 0; i < n; i++) {
			prof[i] = decoder.getResult(i).getZn();
			value[i] = decoder.getResult(i).getNtotalP0();
		}
		return new DefaultResult2D(
		    Resource.getLabel("effort_totalplusp0") , value , prof ,
		    "kPa" , "m");
	}

	/**
	 * Courbe de fleche avec une deformee laterale
	 * 
	 * @param decodeur decodeur
	 * 
	 * @return Result2D[]
	 */
	public static Result2D[] createCourbeFlecheEtDeformee(
	        final PiecoefSCIDecoder decodeur , int index) {
		// index selects which result set of the decoder to read. Both curves call
		// getProfondeurs(index) separately and share that depth axis, with the deflection curve
		// first and the Gz deformation second.
		return new Result2D[] {
		    new DefaultResult2D(Resource
		        .getLabel("courbe_fleche") ,
		        decodeur.getFleches(index) ,
		        decodeur.getProfondeurs(index) , "m" , "m") ,
		    new DefaultResult2D( Resource
		        .getLabel("courbe_deformee") ,
		        decodeur.getDeformeesGz(index) ,
		        decodeur.getProfondeurs(index) , "m" , "m") ,
		};

	}

	/**
	 * Courbe de fleche et deformee laterale
	 * 
	 * @param decodeur decodeur
	 * 
	 * @return course de fleche
	 */
	public static Result2D createCourbeFleche(
	        final SemiprofRES02Decoder decodeur , int loadIndex) {
		// loadIndex selects the load case. Every array below is sized from that one sequence, so W
		// and Z stay paired point for point.
		Sequence<SemiprofRES02Decoder.Result> _results = decodeur
		    .getResultsForLoad(loadIndex);
		double[] w = new double[_results.size()];
		double[] z = new double[_results.size()];

		// A load case with no results gives a curve with zero points.
		for (int i = 0; i < _results.size(); i++) {
			w[i] = _results.get(i).getW();
			z[i] = _results.get(i).getZ();
		}

		return new DefaultResult2D(
		    Resource.getLabel("fleche_et_deformee") , w , z , "m" ,
		    "m");
	}

	/**
	 * Courbe de moments flechissants
	 * 
	 * @param decodeur decodeur
	 * 
	 * @return courbe de moments flechissants
	 */
	public static Result2D createCourbeMomentsFlechissants(
	        final PiecoefSCIDecoder decodeur , int index) {
		// Reads bending moments and depths for the same index, in kN.m against m.
		return new DefaultResult2D(
		    Resource.getLabel("courbe_moments_flechissants") ,
		    decodeur.getMomentsFlechissants(index) ,
		    decodeur.getProfondeurs(index) , "kN.m" , "m");
	}

	/**
	 * Courbe de moments flechissants
	 * 
	 * @param decodeur decodeur
	 * 
	 * @return courbe de moments flechissants
	 */
	public static Result2D createCourbeMoment(
	        final SemiprofRES02Decoder decodeur , int loadIndex) {
		// Same per-load walk as createCourbeFleche, taking M per result instead of W.
		Sequence<SemiprofRES02Decoder.Result> _results = decodeur
		    .getResultsForLoad(loadIndex);
		double[] m = new double[_results.size()];
		double[] z = new double[_results.size()];

		for (int i = 0; i < _results.size(); i++) {
			m[i] = _results.get(i).getM();
			z[i] = _results.get(i).getZ();
		}

		return new DefaultResult2D(
		    Resource.getLabel("courbe_moment_flechissant") , m , z ,
		    "kN.m" , "m");
	}

	/**
	 * Courbe d'efforts tranchants
	 * 
	 * @param decodeur decodeur
	 * 
	 * @return course d'efforts tranchants
	 */
	public static Result2D createCourbeEffortsTranchants(
	        final PiecoefSCIDecoder decodeur , int index) {
		// Shear forces in kN for the selected index, against that index's depths.
		return new DefaultResult2D(
		    Resource.getLabel("courbe_efforts_tranchants") ,
		    decodeur.getEffortsTranchants(index) ,
		    decodeur.getProfondeurs(index) , "kN" , "m");
	}

	/**
	 * Courbe d'efforts tranchants
	 * 
	 * @param decodeur decodeur
	 * 
	 * @return course d'efforts tranchants
	 */
	public static Result2D createCourbeEffortTranchant(
	        final SemiprofRES02Decoder decodeur , int loadIndex) {
		// Same per-load walk, taking T per result.
		Sequence<SemiprofRES02Decoder.Result> _results = decodeur
		    .getResultsForLoad(loadIndex);
		double[] t = new double[_results.size()];
		double[] z = new double[_results.size()];

		for (int i = 0; i < _results.size(); i++) {
			t[i] = _results.get(i).getT();
			z[i] = _results.get(i).getZ();
		}

		return new DefaultResult2D(
		    Resource.getLabel("courbe_effort_tranchant") , t , z ,
		    "kN" , "m");
	}

	/**
	 * Reaction du sol
	 * 
	 * @param decodeur decodeur
	 * 
	 * @return reaction du sol
	 */
	public static Result2D createCourbeReactionSol(
	        final PiecoefSCIDecoder decodeur , int index) {
		// Soil reaction in kPa for the selected index, against its depths.
		return new DefaultResult2D(
		    Resource.getLabel("courbe_reaction_sol") ,
		    decodeur.getReactionsDuSol(index) ,
		    decodeur.getProfondeurs(index) , "kPa" , "m");
	}

	/**
	 * Reaction du massif
	 * 
	 * @param decodeur decodeur
	 * 
	 * @return reaction du massif
	 */
	public static Result2D[] createCourbesReaction(
	        final SemiprofRES02Decoder decodeur , int loadIndex) {
		// Reads the load case once and fills the frontal, tangential and depth arrays from it in
		// one pass.
		Sequence<SemiprofRES02Decoder.Result> _results = decodeur
		    .getResultsForLoad(loadIndex);

		double[] rf = new double[_results.size()];
		double[] rt = new double[_results.size()];
		double[] z = new double[_results.size()];

		for (int i = 0; i < _results.size(); i++) {
			rf[i] = _results.get(i).getRf();
			rt[i] = _results.get(i).getRt();
			z[i] = _results.get(i).getZ();
		}
		// The frontal reaction curve is element 0 and the tangential one is element 1, both over
		// the same Z values.
		return new Result2D[] {
		    new DefaultResult2D(Resource
		        .getLabel("courbe_reaction_frontale") , rf , z ,
		        "kPa" , "m") ,
		    new DefaultResult2D(
		        Resource
		            .getLabel("courbe_reaction_tangentielle") ,
		        rt , z , "kPa" , "m") ,
		};
	}

	public static Result2D[] createChargeCritiqueFlambement(
	        PDEFDecoder decodeurPDEF , Temp02Decoder decodeurTemp02) {
		// If either decoder is null, the result is an array of one curve built from zero points
		// rather than null. A caller expecting two curves must check the length.
		if(decodeurPDEF == null || decodeurTemp02 == null){
			return new Result2D[]{new DefaultResult2D("" , new Point2D[0] , "kPa" , "m")};
		}
		// The first curve pairs Temp02's D with X in kPa/m. The second pairs PDEF's Wns with Xs in
		// m/m.
		return new Result2D[] {
			    new DefaultResult2D(Resource
			        .getLabel("courbe_mode_flambement_critique") ,
			        decodeurTemp02.getD(), decodeurTemp02.getX(), "kPa" ,
			        "m") ,
			        new DefaultResult2D(
			            Resource.getLabel("courbe_deformee_laterale_pieu") ,
			            decodeurPDEF.getWns() , decodeurPDEF.getXs() , "m" ,
			            "m") ,
			};
	}

	public static Result2D[] createAmplificationDeplacements(Temp01Decoder decodeur) {
		// A null decoder yields a one-element array with a zero-point curve instead of the usual
		// five curves.
		if(decodeur==null) return new Result2D[]{new DefaultResult2D("", new Point2D[0], "m", "m")};
		// Five displacement curves, Y1 to Y5, all share decodeur.getX() as the second axis, in the
		// order of the _0, _20, _40, _60 and _80 label keys.
		return new Result2D[]{
			    new DefaultResult2D(Resource.getLabel("courbe_amplification_deplacements_0") , decodeur.getY1() , decodeur.getX(), "m" ,
					        "m"),
					        new DefaultResult2D(
					            Resource
					                .getLabel("courbe_amplification_deplacements_20") , decodeur.getY2(), decodeur.getX(), "m" ,
					        "m"),
					        new DefaultResult2D(
						            Resource
						                .getLabel("courbe_amplification_deplacements_40") , decodeur.getY3(), decodeur.getX(), "m" ,
						        "m"),
						        new DefaultResult2D(
							            Resource
							                .getLabel("courbe_amplification_deplacements_60") , decodeur.getY4(), decodeur.getX(), "m" ,
							        "m"),
							        new DefaultResult2D(
								            Resource
								                .getLabel("courbe_amplification_deplacements_80") , decodeur.getY5(), decodeur.getX(), "m" ,
								        "m"), };
	}
	
	public static Result2D[] createAmplificationMoments(Temp01Decoder decodeur) {
		// A null decoder yields a one-element array with a zero-point curve in kN.m, instead of
		// the usual five curves.
		if(decodeur==null) return new Result2D[]{new DefaultResult2D("", new Point2D[0], "kN.m", "m")};
		// Five moment curves, M1 to M5, share getX() and follow the same label order as the
		// displacement curves.
		return new Result2D[]{
			    new DefaultResult2D(Resource.getLabel("courbe_amplification_moments_0") , decodeur.getM1() , decodeur.getX(), "kN.m" ,
					        "m"),
					        new DefaultResult2D(
					            Resource
					                .getLabel("courbe_amplification_moments_20") , decodeur.getM2(), decodeur.getX(), "kN.m" ,
					        "m"),
					        new DefaultResult2D(
						            Resource
						                .getLabel("courbe_amplification_moments_40") , decodeur.getM3(), decodeur.getX(), "kN.m" ,
						        "m"),
						        new DefaultResult2D(
							            Resource
							                .getLabel("courbe_amplification_moments_60") , decodeur.getM4(), decodeur.getX(), "kN.m" ,
							        "m"),
							        new DefaultResult2D(
								            Resource
								                .getLabel("courbe_amplification_moments_80") , decodeur.getM5(), decodeur.getX(), "kN.m" ,
								        "m"), };
	}

}
