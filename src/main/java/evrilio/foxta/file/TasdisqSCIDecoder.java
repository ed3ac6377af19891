/*
 * Parses a Tasdisq result text stream entirely inside the constructor and fills seven maps. Each
 * map entry pairs a first-column value with one other column of the same line. The stream is read
 * strictly in sequence: a node count, one skipped line, blocks of lines whose sizes derive from
 * that count, another skipped line, and a final block. Any missing line, mismatched line or bad
 * number aborts parsing with an IOException. The reader is closed in every case. The getters
 * return the filled maps themselves and the node count.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.DuplicateMap;

public class TasdisqSCIDecoder extends Decoder {
	
	private int nodesCount;
	
	private final DuplicateMap<Double, Double> fleches =  new DuplicateMap<Double, Double>();
	private final DuplicateMap<Double, Double> effortsTranchants = new DuplicateMap<Double, Double>();
	private final DuplicateMap<Double, Double> reactionMassifElastique = new DuplicateMap<Double, Double>();
	private final DuplicateMap<Double, Double> reactionAppuisSurfaciques = new DuplicateMap<Double, Double>();
	private final DuplicateMap<Double, Double> tassement = new DuplicateMap<Double, Double>();
	private final DuplicateMap<Double, Double> momentsRadiaux = new DuplicateMap<Double, Double>() ;
	private final DuplicateMap<Double, Double> momentsTangentiels = new DuplicateMap<Double, Double>();

    /**
     * Line patterns indexed by record kind. The numeric alternative accepts an optional minus
     * sign, at most one digit before the point, and a mandatory exponent, or the literals
     * Infinity, -Infinity and NaN. Plain decimals without an exponent do not match.
     */
    private static final String[] TAB_LIGNES = new String[] {
        "\\s*(\\d+)\\s*"                        , // Ligne 1 : Nombre de noeuds
        "\\s*(\\d+)\\s*"                        ,
        "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)", 	// Ligne 3 : valeurs en X
        "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)"                       , 			                        	// Ligne 4 : valeur moyennes sur intervalles en X
        "\\s*(\\d+)\\s*"    									,        								// Ligne 5 : Nombre de noeuds en Y
        "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)"                         			// Ligne 6 : valeurs en Y
    };
    
	public TasdisqSCIDecoder(InputStream inputStream) throws IOException {
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		
		// Any missing, empty or unmatched line, or bad number, becomes a NullPointerException that
		// is caught below and rethrown as an IOException, so a partial file is never returned as
		// complete.
		try{
		try{
			String ligne = reader.readLine();
			if(ligne == null || ligne.isEmpty()) throw new NullPointerException("impossible de lire le nombre de noeuds");
			Pattern pattern = Pattern.compile(TAB_LIGNES[0]);
			Matcher matcher = pattern.matcher(ligne);
			if(!matcher.matches()) throw new NullPointerException("impossible d'identifier le nombre de noeuds");
			// A count too large for an int makes parseInt throw NumberFormatException, which the
			// inner catch converts like any other bad number.
			nodesCount = Integer.parseInt(matcher.group(1));
			
			//ligne = Inutile
			ligne = reader.readLine();
			
			pattern = Pattern.compile(TAB_LIGNES[2]);
			// Each line holds five numbers; the first is the key, columns 2 to 4 feed three maps,
			// and the fifth is matched but not stored. For 11 nodes this reads (11-1)*3 = 30
			// lines. A count of 0 or 1 makes the bound non-positive, so no line is read.
			for(int i = 0; i < (nodesCount-1)*3; i++) {
				ligne = reader.readLine();
				if(ligne == null || ligne.isEmpty()) throw new NullPointerException("impossible de lire les infos sur la 3e ligne");
				matcher = pattern.matcher(ligne);
				if(!matcher.matches()) throw new NullPointerException("impossible d'identifier les infos sur la 3e ligne");
				this.fleches.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2)));
				this.effortsTranchants.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(3)));
				this.reactionAppuisSurfaciques.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(4)));
			}
			
			pattern = Pattern.compile(TAB_LIGNES[3]);
			// Each line holds three numbers, with column 1 as the key for both maps; for 11 nodes
			// this reads 40 lines.
			for(int i = 0; i < (nodesCount-1)*4; i++) {
				ligne = reader.readLine();
				if(ligne == null || ligne.isEmpty()) throw new NullPointerException("impossible de lire les infos sur la 4e ligne");
				matcher = pattern.matcher(ligne);
				if(!matcher.matches()) throw new NullPointerException("impossible d'identifier les infos sur la 4e ligne");
				this.reactionMassifElastique.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2)));
				this.tassement.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(3)));
			}
			
			//ligne = Inutile
			ligne = reader.readLine();
			
			// 6e line
			pattern = Pattern.compile(TAB_LIGNES[5]);
			// This block depends on nodesCount rather than nodesCount-1; for 11 nodes it reads 22
			// lines.
			for(int i = 0; i < nodesCount*2; i++) {
				ligne = reader.readLine();
				if(ligne == null || ligne.isEmpty()) throw new NullPointerException("impossible de lire les infos sur la 6e ligne");
				matcher = pattern.matcher(ligne);
				if(!matcher.matches()) throw new NullPointerException("impossible d'identifier les infos sur la 6e ligne");
				this.momentsRadiaux.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2)));
				this.momentsTangentiels.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(3)));
			}
		}catch(NumberFormatException ex2) {
		    throw new NullPointerException("impossible de lire un nombre");
		}
		}catch (NullPointerException ex) {
			// The message is kept and the original exception is chained as the cause, so callers
			// only have to handle IOException.
			throw new IOException(ex.getMessage(), ex);
		}finally {
			reader.close();
		}
	}

	public DuplicateMap<Double, Double> getEffortsTranchants() {
		return effortsTranchants;
	}

	public DuplicateMap<Double, Double> getFleches() {
		return fleches;
	}

	public DuplicateMap<Double, Double> getMomentsRadiaux() {
		return momentsRadiaux;
	}

	public DuplicateMap<Double, Double> getMomentsTangentiels() {
		return momentsTangentiels;
	}

	public int getNodesCount() {
		return nodesCount;
	}

	/**
	 * The element count is one less than the node count, matching the (nodesCount-1) block sizes
	 * above.
	 */
	public int getElementCount() {
		return nodesCount - 1;
	}

	public DuplicateMap<Double, Double> getReactionAppuisSurfaciques() {
		return reactionAppuisSurfaciques;
	}

	public DuplicateMap<Double, Double> getReactionMassifElastique() {
		return reactionMassifElastique;
	}

	public DuplicateMap<Double, Double> getTassement() {
		return tassement;
	}
}
