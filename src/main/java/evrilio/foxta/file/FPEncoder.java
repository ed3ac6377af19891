/*
 * Writes a fondprof variant to a tab-separated text file, one record per line in a fixed order,
 * built from the variant's pile, terrain, coefficient set and calculation framework. encode is the
 * single entry point, and every line goes out through the inherited writeln helper on one
 * BufferedWriter. How many lines are written depends on state: one per combination, one per soil
 * layer, and name lines only for CHOIX_UTILISATEUR. The combination and layer counts written in
 * the header come from the same branches that drive the later loops, so both must change together.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import evrilio.common.Tools;
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.Criterion;
import evrilio.foxta.business.module.fondprof.EC7Combination;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.wizard.StructuralResistanceCheckWizard;

/**
 * Encoder subclass bound to FondprofVariant; every value written is read from the inherited
 * variant handed to the constructor.
 */
public class FPEncoder extends Encoder<FondprofVariant> {

	public FPEncoder(FondprofVariant variant) {
		super(variant);
	}

	/**
	 * Replaces any previous contents of the file, because FileWriter is opened without append
	 * mode.
	 */
	@Override
	public void encode(File fichier) throws IOException {
		if (!fichier.exists()) {
			fichier.createNewFile();
		}
		BufferedWriter bw = new BufferedWriter(new FileWriter(fichier));

		// codes 2 and 3 of the calculation framework are swapped in the file format
		int Ir = variant.getCadreCalcul().getCode();
		// For example, a framework code of 3 is written as 2; every code other than 2 and 3 passes
		// through unchanged.
		if (Ir == 3) {
			Ir = 2;
		} else if (Ir == 2) {
			Ir = 3;
		}

		// Nga must equal the number of coefficient lines written below: the coefficient-set count
		// outside EC7, and every EC7Combination value under EC7.
		int Nga = variant.getCoefficientSet().getCombinationsCount();
		if (variant.getCadreCalcul().isEC7()) {
			Nga = EC7Combination.values().length;
		}
		// Header fields in order: shape flag (0 circular), combination count, layer count,
		// criterion flag (0 only for DEFINED_LENGTH), remapped framework code, and test flag (0
		// when isPressio).
		String line = (variant.getPile().isCircular() ? "0" : "1") + "\t" + Nga + "\t" + variant.getTerrain().getSoilLayerCount() + "\t" + (variant.getCriterion() == Criterion.DEFINED_LENGTH ? "0" : "1") + "\t" + Ir + "\t" + (variant.isPressio() ? "0" : "1");
		// Writes 0 only when there is no experiment, the pile is not in compression and the
		// framework is EC7_NEW; the same test picks 0.15 or 1.0 in the second line.
		line += "\t" + (!variant.isExperimentRealized() && !variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW ? "0" : "1");
		writeln(bw, line);

		// A circular pile writes its diameter and a 0 in the section slot; any other pile writes
		// perimeter then section.
		if (variant.getPile().isCircular()) {
			line = "" + variant.getPileDiameter() + "\t" + "0" + "\t";
		} else {
			line = "" + variant.getPilePerimeter() + "\t" + variant.getPileSection() + "\t";
		}
		// The lengthy-pile flag is 1 only with a non-null category that allows it and a variant
		// that requests it; a null category writes 0.
		line += variant.getTraitementDonnees().getCode() + "\t" + variant.getPasCalcul() + "\t" + variant.getTerrain().getReferenceCotation() + "\t" + (variant.getPile().getPileCategory() != null && variant.getPile().getPileCategory().isLengthyPilePossible() && variant.isLengthyPile() ? "1" : "0");
		line += "\t" + (!variant.isExperimentRealized() && !variant.getPile().isEnCompression() && variant.getCadreCalcul() == CadreCalcul.EC7_NEW ? "0.15" : "1.0");
		line += "\t" + variant.getCeQs() + "\t" + variant.getCeQb();
		writeln(bw, line);

		// Each coefficient line holds the friction weight then the tip weight for one combination.
		if (!variant.getCadreCalcul().isEC7()) {
			for (int i = 0; i < variant.getCoefficientSet().getCombinationsCount(); i++) {
				line = variant.getCoefficientSet().getFrottement(i) + "\t" + variant.getCoefficientSet().getPointe(i);
				writeln(bw, line);
			}
		} else {
			for (EC7Combination combination : EC7Combination.values()) {
				// The chalk flag is forced false when the category does not allow anchoring in
				// chalk; the same rule is repeated in the layer loops and must stay identical
				// there.
				boolean anchorInChalk = variant.isAnchorInChalk();
				if (!variant.getPile().getPileCategory().isAnchorInChalkPossible()) {
					anchorInChalk = false;
				}
				// EC7_NEW writes the category weights directly; other EC7 frameworks multiply each
				// weight by a combined gamma, so a weight of 1.25 with a gamma of 1.2 is written
				// as 1.5.
				if (variant.getCadreCalcul() == CadreCalcul.EC7_NEW) {
					line = variant.getPile().getPileCategory().getPonderationOnQsk(variant.getPile().isEnCompression(), variant.isExperimentRealized(), combination).getAsDouble() + "\t" + variant.getPile().getPileCategory().getPonderationOnQpk(variant.getPile().isEnCompression(), variant.isExperimentRealized(), combination).getAsDouble();
				} else {
					double combinedGamma = FondprofVariant.getCombinedGamma(variant.isPressio(), variant.getPile().isEnCompression(), variant.getPile().getPileClass(), variant.getPile().getPileCategory(), anchorInChalk ? EC7PressiometricalSoilType.CRAIE : EC7PressiometricalSoilType.ARGILE_LIMONS, anchorInChalk ? EC7PenetrometricalSoilType.CRAIE : EC7PenetrometricalSoilType.ARGILE_LIMONS);
					line = variant.getPile().getPileCategory().getPonderationOnQs(variant.getPile().isEnCompression(), variant.isPressio(), anchorInChalk, variant.isExperimentRealized(), combination).getAsDouble() * combinedGamma + "\t" + variant.getPile().getPileCategory().getPonderationOnQp(variant.getPile().isEnCompression(), variant.isPressio(), anchorInChalk, variant.isExperimentRealized(), combination).getAsDouble() * combinedGamma;
				}
				writeln(bw, line);
			}
		}

		// Outside EC7 each layer line has six fields: elevation, friction, rhoS, limit pressure or
		// cone point resistance with its bearing coefficient, then rhoP.
		if (!variant.getCadreCalcul().isEC7()) {
			for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
				line = variant.getTerrain().getCotationAt(i) + "\t";
				if (variant.isPressio()) {
					line += variant.getTerrain().getSoilLayerAt(i).getLateralFriction() + "\t" + variant.getTerrain().getSoilLayerAt(i).getRhoS() + "\t";
					line += variant.getTerrain().getSoilLayerAt(i).getLimitPressure() + "\t" + variant.getTerrain().getSoilLayerAt(i).getPressiometricalBearingCoefficient() + "\t";
					line += variant.getTerrain().getSoilLayerAt(i).getRhoP();
				} else {
					line += variant.getTerrain().getSoilLayerAt(i).getLateralFriction() + "\t" + variant.getTerrain().getSoilLayerAt(i).getRhoS() + "\t";
					line += variant.getTerrain().getSoilLayerAt(i).getPenetrometricalPointResistance() + "\t" + variant.getTerrain().getSoilLayerAt(i).getPenetrometricalBearingCoefficient() + "\t";
					line += variant.getTerrain().getSoilLayerAt(i).getRhoP();
				}
				writeln(bw, line);
			}
		} else {
			// Under EC7 the resistance value comes before friction, and the line has eight fields
			// whose last one is a gamma factor.
			for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
				line = variant.getTerrain().getCotationAt(i) + "\t";
				if (variant.isPressio()) {
					line += variant.getTerrain().getSoilLayerAt(i).getLimitPressure() + "\t" + variant.getTerrain().getSoilLayerAt(i).getLateralFriction() + "\t";
					line += "1" + "\t" + variant.getTerrain().getSoilLayerAt(i).getPressiometricalBearingCoefficient() + "\t";
					line += "1" + "\t" + "1";
					// EC7_NEW takes each layer's own gamma, EC7 writes the same variant-wide gamma
					// for every layer, and any other EC7 framework writes 1.
					if (variant.getCadreCalcul() == CadreCalcul.EC7_NEW) {
						line += "\t" + variant.getTerrain().getSoilLayerAt(i).getCombinedGamma();
					} else if (variant.getCadreCalcul() == CadreCalcul.EC7) {
						boolean anchorInChalk = variant.isAnchorInChalk();
						if (!variant.getPile().getPileCategory().isAnchorInChalkPossible()) {
							anchorInChalk = false;
						}
						double combinedGamma = FondprofVariant.getCombinedGamma(variant.isPressio(), variant.getPile().isEnCompression(), variant.getPile().getPileClass(), variant.getPile().getPileCategory(), anchorInChalk ? EC7PressiometricalSoilType.CRAIE : EC7PressiometricalSoilType.ARGILE_LIMONS, anchorInChalk ? EC7PenetrometricalSoilType.CRAIE : EC7PenetrometricalSoilType.ARGILE_LIMONS);
						line += "\t" + combinedGamma;
					} else {
						line += "\t" + "1";
					}
				} else {
					line += variant.getTerrain().getSoilLayerAt(i).getPenetrometricalPointResistance() + "\t" + variant.getTerrain().getSoilLayerAt(i).getLateralFriction() + "\t";
					line += variant.getTerrain().getSoilLayerAt(i).getMinimalBearingCoefficient() + "\t" + variant.getTerrain().getSoilLayerAt(i).getMaximalBearingCoefficient() + "\t";
					line += "1" + "\t" + "1";
					if (variant.getCadreCalcul() == CadreCalcul.EC7_NEW) {
						line += "\t" + variant.getTerrain().getSoilLayerAt(i).getCombinedGamma();
					} else if (variant.getCadreCalcul() == CadreCalcul.EC7) {
						boolean anchorInChalk = variant.isAnchorInChalk();
						if (!variant.getPile().getPileCategory().isAnchorInChalkPossible()) {
							anchorInChalk = false;
						}
						double combinedGamma = FondprofVariant.getCombinedGamma(variant.isPressio(), variant.getPile().isEnCompression(), variant.getPile().getPileClass(), variant.getPile().getPileCategory(), anchorInChalk ? EC7PressiometricalSoilType.CRAIE : EC7PressiometricalSoilType.ARGILE_LIMONS, anchorInChalk ? EC7PenetrometricalSoilType.CRAIE : EC7PenetrometricalSoilType.ARGILE_LIMONS);
						line += "\t" + combinedGamma;
					} else {
						line += "\t" + 1;
					}
				}
				writeln(bw, line);
			}
		}
		// The load line always has four fields; under EC7 they follow ELS_QP, ELS_CARAC, ELU_FOND,
		// ELU_ACC, and otherwise the single load is padded with zeros.
		if (variant.getCriterion() == Criterion.DEFINED_LOAD) {
			if (variant.getCadreCalcul().isEC7()) {
				line = "" + variant.getChargeImposeeEc7(EC7Combination.ELS_QP) + "\t" + variant.getChargeImposeeEc7(EC7Combination.ELS_CARAC) + "\t" + variant.getChargeImposeeEc7(EC7Combination.ELU_FOND) + "\t" + variant.getChargeImposeeEc7(EC7Combination.ELU_ACC);
			} else {
				line = "" + variant.getChargeImposee() + "\t" + "0" + "\t" + "0" + "\t" + "0";
			}
		} else if (variant.getCriterion() == Criterion.DEFINED_CONSTRAINT) {
			// imposed stress is converted to a load using the pile section
			if (variant.getCadreCalcul().isEC7()) {
				// A circular section is (D/2)²·π, so a stress of 1000 on a 0.6 diameter gives
				// 1000·0.3·0.3·π ≈ 282.74.
				double xd1, xd2, xd3, xd4;
				if (variant.getPile().isCircular()) {
					xd1 = variant.getContrainteImposeeEc7(EC7Combination.ELS_QP) * variant.getPileDiameter() / 2 * variant.getPileDiameter() / 2 * Math.PI;
					xd2 = variant.getContrainteImposeeEc7(EC7Combination.ELS_CARAC) * variant.getPileDiameter() / 2 * variant.getPileDiameter() / 2 * Math.PI;
					xd3 = variant.getContrainteImposeeEc7(EC7Combination.ELU_FOND) * variant.getPileDiameter() / 2 * variant.getPileDiameter() / 2 * Math.PI;
					xd4 = variant.getContrainteImposeeEc7(EC7Combination.ELU_ACC) * variant.getPileDiameter() / 2 * variant.getPileDiameter() / 2 * Math.PI;
				} else {
					xd1 = variant.getContrainteImposeeEc7(EC7Combination.ELS_QP) * variant.getPileSection();
					xd2 = variant.getContrainteImposeeEc7(EC7Combination.ELS_CARAC) * variant.getPileSection();
					xd3 = variant.getContrainteImposeeEc7(EC7Combination.ELU_FOND) * variant.getPileSection();
					xd4 = variant.getContrainteImposeeEc7(EC7Combination.ELU_ACC) * variant.getPileSection();
				}
				line = "" + xd1 + "\t" + xd2 + "\t" + xd3 + "\t" + xd4;
			} else {
				double chargeImposee;
				if (variant.getPile().isCircular()) {
					chargeImposee = variant.getContrainteImposee() * variant.getPileDiameter() / 2 * variant.getPileDiameter() / 2 * Math.PI;
				} else {
					chargeImposee = variant.getContrainteImposee() * variant.getPileSection();
				}
				line = "" + chargeImposee + "\t" + "0" + "\t" + "0" + "\t" + "0";
			}
		} else {
			// Any criterion other than imposed load or imposed stress writes the imposed length
			// followed by three zeros.
			line = "" + variant.getLongueurImposee() + "\t" + "0" + "\t" + "0" + "\t" + "0";
		}
		writeln(bw, line);

		// Zeros for a defined length, all four combinations under EC7, otherwise the selected
		// combination's id made 1-based, so id 0 is written as 1.
		if (variant.getCriterion() == Criterion.DEFINED_LENGTH) {
			line = "0" + "\t" + "0" + "\t" + "0" + "\t" + "0";
		} else if (variant.getCadreCalcul().isEC7()) {
			line = "1" + "\t" + "2" + "\t" + "3" + "\t" + "4";
		} else {
			line = "" + (variant.getSelectedCombination().getId() + 1) + "\t" + "0" + "\t" + "0" + "\t" + "0";
		}
		writeln(bw, line);

		if (variant.isStructuralResistanceCheck()) {
			// fck* is computed first because both design strengths and the mean service stress are
			// derived from it.
			double fckstar = StructuralResistanceCheckWizard.getFckstar(variant.getPile().getPileCategory(), variant.getFck(), variant.isBridgePile(), variant.getFckt(), variant.getCmax(), variant.getK1(), variant.getK2());
			double fcdELUFond = StructuralResistanceCheckWizard.getFcdelufond(variant.getAlphacc(), variant.getK3(), fckstar, variant.getGammacELUFond(), variant.getFckt(), variant.getCmax());
			double fcdELUAcc = StructuralResistanceCheckWizard.getFcdeluacc(variant.getAlphacc(), variant.getK3(), fckstar, variant.getGammacELUAcc(), variant.getFckt(), variant.getCmax());
			double sigmaMoyELS = StructuralResistanceCheckWizard.getSigmacmoyels(variant.getK3(), fckstar);
			line = "1" + "\t" + fcdELUFond + "\t" + fcdELUAcc + "\t" + sigmaMoyELS;
		} else {
			line = "0" + "\t" + "0" + "\t" + "0" + "\t" + "0";
		}
		writeln(bw, line);

		int Icb1;
		// Icb1 is 2 for a micropile, 1 for a displacement pile and 0 otherwise under FASCICULE_62;
		// under EC7 it is the 1-based position of the category in EC7PileCategory.values(), so
		// reordering that enum changes the file; otherwise -1.
		if (variant.getCadreCalcul() == CadreCalcul.FASCICULE_62) {
			Icb1 = variant.getPile().isMicropieu() ? 2 : variant.getPile().isRefoulant() ? 1 : 0;
		} else if (variant.getCadreCalcul().isEC7()) {
			Icb1 = Tools.indexOf(EC7PileCategory.values(), variant.getPile().getPileCategory()) + 1;
		} else {
			Icb1 = -1;
		}
		int Icb2;
		if (variant.getCadreCalcul() == CadreCalcul.FASCICULE_62) {
			// For example, a micropile has Icb1 of 2 and gets -1; other piles get 0 in compression
			// and 1 otherwise.
			Icb2 = Icb1 < 2 && variant.getPile().isEnCompression() ? 0 : Icb1 < 2 ? 1 : -1;
		} else if (variant.getCadreCalcul() == CadreCalcul.DTU_13_2 || variant.getCadreCalcul().isEC7()) {
			Icb2 = variant.getPile().isEnCompression() ? 0 : 1;
		} else {
			Icb2 = -1;
		}
		line = Icb1 + "\t" + Icb2;
		writeln(bw, line);

		// The number of name lines comes from getManualCombinationsCount, not from the header
		// count.
		if (variant.getCadreCalcul() == CadreCalcul.CHOIX_UTILISATEUR) {
			for (int i = 0; i < variant.getManualCombinationsCount(); i++) {
				line = variant.getCoefficientSet().getNom(i);
				writeln(bw, line);
			}
		}

		// Closing flushes the buffered lines; without it part or all of the output may never reach
		// the file.
		bw.close();
	}

}
