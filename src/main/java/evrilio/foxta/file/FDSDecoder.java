package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.foxtaobject.Foundation;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.TraitementDonnees;
import evrilio.foxta.gui.MainFrame;

public class FDSDecoder extends OldFileDecoder<FDSDecoder.FDSDecoderEngine> {
	
	public FDSDecoder(File file) throws DecodingException, IOException {
		
		if (file.exists()) {
			// The engine builds the module as a side effect of its constructor, so the instance is
			// not kept.
			new FDSDecoderEngine(new InputStreamReader(new FileInputStream(file)));
		} else {
			// A missing file throws IllegalArgumentException before any stream is opened.
			throw new IllegalArgumentException("file must exist : " + file.getAbsolutePath());
		}
		
	}
	
	public static class FDSDecoderEngine implements DecoderEngine {
		
		public FDSDecoderEngine(Reader reader) throws DecodingException, IOException {
			
			double foundationSize, foundationLength;
			int i;
			
			BufferedReader br = new BufferedReader(reader);
			
			//Création d'un nouveau projet
			Fondsup module = Fondsup.createNewFondsup();
			FondsupVariant variant = module.getVariantAt(0);
			
			//Lecture des lignes
			
			String line = br.readLine();
			//Ligne 1 : commentaire
			
			line = br.readLine();
			//Ligne 2 : taille de la fondation, inclinaison de la dalle, surcharge, niveau de la fondation, largeur de la fondation
			Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			// Each line must match the whole pattern. A number token may be signed, use a comma or
			// dot decimal, carry an exponent, or be Infinity, NaN, "#VALUE!" or a run of
			// asterisks, so how those last forms parse depends on smartParseDouble. A null line
			// from an early end of file makes matcher throw a NullPointerException, not a
			// DecodingException.
			Matcher matcher = pattern.matcher(line);
			if(!matcher.matches()) {
				throw new DecodingException("Error when reading the foundation informations", line);
			}
			//matcher.group(1): taille de la fondation
			foundationSize = Decoder.smartParseDouble(matcher.group(1));
			//matcher.group(2): inclinaison de la dalle -> réglage de la couche supplémentaire
			variant.getTerrain().setAdditionalLayerEnabled(true);
			variant.getTerrain().setAdditionalLayerInitialCotation(Decoder.smartParseDouble(matcher.group(2)));
			//matcher.group(3): surcharge -> réglage de la couche supplémentaire && niveau du terrain
			variant.getTerrain().setReferenceCotation(Decoder.smartParseDouble(matcher.group(3)));
			variant.getTerrain().setAdditionalLayerFinalCotation(Decoder.smartParseDouble(matcher.group(3)));
			//matcher.group(4): niveau de la fondation -> réglage de la cote de base
			variant.getFoundation().setBaseCotation(Decoder.smartParseDouble(matcher.group(4)));
			//matcher.group(5): largeur de la fondation -> réglage du sens L
			foundationLength = Decoder.smartParseDouble(matcher.group(5));
			
			line = br.readLine();
			//Ligne 3 : type de fondation (0 ou 2 = rectangulaire, 1 = carrée, sinon circulaire), poids volumique de la dalle
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if(!matcher.matches()) {
				throw new DecodingException("Error when reading the foundation additional informations", line);
			}
			//matcher.group(1): type de la fondation
			i = Decoder.smartParseInteger(matcher.group(1));
			//matcher.group(2): poids volumique de la dalle
			variant.getTerrain().setAdditionalLayerVolumicWeight(Decoder.smartParseDouble(matcher.group(2)));
			// Type codes 0 and 2 both become rectangular, using size as width and the fifth value
			// as length. Code 2 also warns the user, through a modal dialog shown in the middle of
			// decoding. Code 1 is square and any other code is circular; both use only the size.
			if(i == 0 || i == 2) {
				variant.getFoundation().setFoundationType(Foundation.FoundationType.RECTANGULAR);
				variant.getFoundation().setWidth(foundationSize);
				variant.getFoundation().setLength(foundationLength);
								
				if (i == 2) {
					JOptionPane.showMessageDialog(MainFrame.getMainFrame(),
							Resource.getLabel("avertissement_conversion_fondation"),
							Resource.getLabel("informations"),
							JOptionPane.INFORMATION_MESSAGE);
				}
			} else {
				if(i == 1) {
					variant.getFoundation().setFoundationType(Foundation.FoundationType.SQUARE);
					variant.getFoundation().setSquareLength(foundationSize);
				} else {
					variant.getFoundation().setFoundationType(Foundation.FoundationType.CIRCULAR);
					variant.getFoundation().setDiameter(foundationSize);
				}
			}
			
			line = br.readLine();
			//Ligne 4 : pente à proximité
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if(!matcher.matches()) {
				throw new DecodingException("Error when reading the near slope enable state", line);
			}
			//matcher.group(1): state
			if(Decoder.smartParseInteger(matcher.group(1)) == 1) {
				line = br.readLine();
				//Ligne 5 (si state == 1) : distance, angle
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if(!matcher.matches()) {
					throw new DecodingException("Error when reading the near slope properties", line);
				}
				variant.setNearSlope(true);
				variant.setSlopeDistance(Decoder.smartParseDouble(matcher.group(1)));
				variant.setSlopeAngle(Decoder.smartParseDouble(matcher.group(2)));
			}
		
			// The line read here depends on the slope flag: it is line 5 without a slope and line
			// 6 with one.
			line = br.readLine();
			//Ligne 5 (si state != 1) / Ligne 6 (si state == 1) : nombre de couches, traitement des données
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			// Two numbers give only the layer count and keep layer-based data processing. If that
			// fails, a third number is tried, and the third value selects data processing: 1 means
			// by layers, any other value means by measurements.
			if(!matcher.matches()) {
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if(!matcher.matches()) {
					throw new DecodingException("Error when reading the soil layers count", line);
				}
				//matcher.group(3): traitement des données (1 = par couches, sinon par mesures)
				variant.setTraitementDonnees(Decoder.smartParseInteger(matcher.group(3)) == 1 ? TraitementDonnees.PAR_COUCHES : TraitementDonnees.PAR_MESURES);
			} else {
				variant.setTraitementDonnees(TraitementDonnees.PAR_COUCHES);
			}
			//matcher.group(1): nombre de couches
			i = Decoder.smartParseInteger(matcher.group(1));
			
			//Réglage du pas de calcul à 0.5
			variant.setPasCalcul(0.5);
			
			// The count read just above sets how many layer lines follow. A zero or negative count
			// reads no layer line, so the file goes straight on to the soil type line.
			for(int j = 0; j < i; j++) {
				line = br.readLine();
				//Ligne de couche : cotation, pression limite, module, quatrième valeur ignorée
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if(!matcher.matches()) {
					throw new DecodingException("Error when reading the soil layers properties", line);
				}
				//matcher.group(1): cotation
				variant.getTerrain().addSoilLayerAtCotation(Decoder.smartParseDouble(matcher.group(1)));
				//matcher.group(2): pression limite
				variant.getTerrain().getLastSoilLayer().setLimitPressure(Decoder.smartParseDouble(matcher.group(2)));
				//matcher.group(3): module -> module oedométrique
				variant.getTerrain().getLastSoilLayer().setOedometricalModulus(Decoder.smartParseDouble(matcher.group(3)));
			}
			
			line = br.readLine();
			//Ligne suivante : type de sol, classe de sol, et éventuellement une troisième valeur ignorée
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			// The soil line may hold two numbers or three. The third is checked against the
			// pattern but ignored.
			matcher = pattern.matcher(line);
			if(!matcher.matches()) {
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if(!matcher.matches()) {
					throw new DecodingException("Error when reading the soil class and type", line);
				}
			}
			//matcher.group(1): type de sol
			variant.getTerrain().setSoilType(Tools.findEnumValueWithCode(Terrain.SoilType.class, Decoder.smartParseInteger(matcher.group(1))));
			//matcher.group(2): classe de sol
			i = Decoder.smartParseInteger(matcher.group(2));
			// A class code of zero or less falls back to the first class of the soil type. An
			// unknown positive code does the same. The type must have been set just before this,
			// since its class list is read here.
			if (i <= 0) {
				//Classe par défaut : la première classe du type de sol
				try {
					variant.getTerrain().setSoilClass(variant.getTerrain().getSoilType().getSoilClasses()[0]);
				} catch(IndexOutOfBoundsException e) {
					throw new DecodingException("Error : unable to find any valid soil class for this project", line);
				}
			} else {
				Terrain.SoilClass[] soilClasses = variant.getTerrain().getSoilType().getSoilClasses();
				boolean soilClassFound = false;
				for (Terrain.SoilClass soilClass : soilClasses) {
					// The loop does not break, so if codes repeat, the last matching class wins.
					if (soilClass.getCode() == i) {
						variant.getTerrain().setSoilClass(soilClass);
						soilClassFound = true;
					}
				}
				if(!soilClassFound) {
					//Classe introuvable : on prend la première classe du type de sol
					try {
						variant.getTerrain().setSoilClass(soilClasses[0]);
					} catch(IndexOutOfBoundsException e) {
						throw new DecodingException("Error : unable to find any valid soil class for this project", line);
					}
				}
			}
			
			line = br.readLine();
			//Identifieur optionnel "@foxta1.2@"
			/*
			 * Sans l'identifieur, il n'y a qu'un seul cas de chargement.
			 * Avec l'identifieur, il y a 10 cas de chargement.
			 * Chaque cas de chargement est décrit sur 4 lignes : inclinaison, excentricité, moments, charges.
			 */
			boolean newFormat = false;
			// The marker check ignores case and surrounding spaces. Without the marker, this line
			// is already the first case's tilt line and is not consumed here.
			if(line.trim().toLowerCase().equals("@foxta1.2@")) {
				newFormat = true;
				line = br.readLine();
			}
			// The old format holds one load case and the "@foxta1.2@" format holds ten. In both,
			// each case takes four lines: tilt, eccentricity flag, eccentricity and moments,
			// loads.
			for(i = 0; i < (newFormat ? 10 : 1); i++) {
				// The first case reuses the line already read after the marker check, so only
				// later cases read a fresh line.
				if(i > 0)	line = br.readLine();
				/*
				 * La ligne des charges peut contenir 3 valeurs (qv, qh, q), 2 valeurs (qv, q) ou être vide.
				 */
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if(!matcher.matches()) {
					throw new DecodingException("Error when reading the load tilt", line);
				}
				//matcher.group(1): angle d'inclinaison des charges
				double loadTilt = Decoder.smartParseDouble(matcher.group(1));
				
				// The eccentricity flag line must hold one number, but its value is never used.
				line = br.readLine();
				//matcher.group(1): prise en compte de l'excentricité
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if(!matcher.matches()) {
					throw new DecodingException("Error when reading the load excentricity enable state", line);
				}
				
				line = br.readLine();
				//Excentricité et moments
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				double qv,qh,q,ml,mb;
				// A blank moment line means zero moments, but a line that is not blank and does
				// not hold exactly four numbers is an error. Only the third and fourth values are
				// used.
				if(!matcher.matches()) {
					if(!line.trim().isEmpty()) {
						throw new DecodingException("Error when reading the load excentricity and moments", line);
					}
					//Ligne vide : moments nuls
					ml = 0.0;
					mb = 0.0;
				} else {
					//matcher.group(3): moments Mb
					//matcher.group(4): moments Ml
					mb = Decoder.smartParseDouble(matcher.group(3));
					ml = Decoder.smartParseDouble(matcher.group(4));
				}
				
				line = br.readLine();
				//Charges
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if(matcher.matches()) {
					//matcher.group(1): efforts verticaux
					qv = Decoder.smartParseDouble(matcher.group(1));
					//matcher.group(2): efforts horizontaux
					qh = Decoder.smartParseDouble(matcher.group(2));
					//matcher.group(3): forces
					q = Decoder.smartParseDouble(matcher.group(3));
					// A case whose tilt, moments and loads are all exactly zero is skipped, so
					// empty cases in a file never become loads. A tilt alone is enough to keep a
					// case, even though the tilt is not passed to the stored load.
					if(loadTilt != 0.0 || mb != 0.0 || ml != 0.0 || qv != 0.0 || qh != 0.0 || q != 0.0) {
						//On ajoute le chargement uniquement si il n'est pas complètement nul
						variant.addChargement(q, qv, qh, mb, ml, 1d, null);
					}
				} else {
					// The fallback form has two values, qv then q, with qh forced to 0. For
					// example "120 95" gives qv=120, qh=0, q=95.
					pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					matcher = pattern.matcher(line);
					if(!matcher.matches()) {
						if(!line.trim().isEmpty()) {
							throw new DecodingException("Error when reading the load value", line);
						}
						//Ligne vide : charges nulles
						qv = 0.0;
						qh = 0.0;
						q = 0.0;
					} else {
						//matcher.group(1): efforts verticaux
						//matcher.group(2): forces
						qv = Decoder.smartParseDouble(matcher.group(1));
						qh = 0.0;
						q = Decoder.smartParseDouble(matcher.group(2));
					}
					if(loadTilt != 0.0 || mb != 0.0 || ml != 0.0 || qv != 0.0 || qh != 0.0 || q != 0.0) {
						//On ajoute le chargement uniquement si il n'est pas complètement nul
						variant.addChargement(q, qv, qh, mb, ml, 1d, null);
					}
				}
			}
			
			// Each parsed case appends a load, so with several loads the first one, which belongs
			// to the new module rather than to the file, is dropped; with zero or one added load
			// nothing is removed.
			if(variant.getNbChargements() > 1) {
				//Suppression du premier chargement si d'autres ont été ajoutés
				variant.removeChargementAt(0);
			}
			
			// Of the last line, only alpha is kept. The other two values must still be present as
			// numbers.
			line = br.readLine();
			//Dernière ligne : alpha suivi de deux valeurs non utilisées
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if(!matcher.matches()) {
				throw new DecodingException("Error when reading the additional module properties", line);
			}
			//matcher.group(1): alpha
			variant.setAlpha(Decoder.smartParseDouble(matcher.group(1)));
			
			// The reader is closed only when decoding succeeds. Any exception thrown above leaves
			// it open.
			br.close();
		}
		
	}
	
}
