/*
 * Holds named result tables for a pile and soil computation and hands them out by code. Eleven
 * string codes each select a list of Double arrays through get(String), and the single integer
 * code selects a list of integers through get(int). Codes are compared by value, so any equal
 * string works, and a code that matches nothing returns null.
 */
package evrilio.foxta.file;

import java.io.InputStream;

import evrilio.common.List2;

public class B02Decoder extends Decoder
  {
    /**
     * The label of the displacement of the pile record entry. 
     */
    public static final String CODE_TASSEMENT_PIEU = "CODE_TASSEMENT_PIEU";
    /**
     * The label of the displacement imposed on the soil record entry. 
     */
    public static final String CODE_TASSEMENT_IMPOSE_SOL = "CODE_TASSEMENT_IMPOSE_SOL";
    /**
     * The label of the normal efforts on the pile record entry. 
     */
    public static final String CODE_EFFORT_NORMAL_PIEU  = "CODE_EFFORT_NORMAL_PIEU";
    /**
     * The label of the mobilized friction record entry. 
     */
    public static final String CODE_FROTTEMENT_MOBILISE = "CODE_FROTTEMENT_MOBILISE";
    /**
     * The label of the normal stress on the pile. 
     */
    public static final String CODE_CONTRAINTE_NORMALE_PIEU  = "CODE_CONTRAINTE_NORMALE_PIEU";
    
    /**
     * Soil-side codes, alongside the pile-side ones above; each selects its own list in
     * get(String).
     */
    public static final String CODE_EFFORT_NORMAL_SOL = "CODE_EFFORT_NORMAL_SOL";
    public static final String CODE_CONTRAINTE_VERTICALE_SOL = "CODE_CONTRAINTE_VERTICALE_SOL";
    public static final String CODE_FROTTEMENT_LIMITE = "CODE_FROTTEMENT_LIMITE";
    
    
    /**
     * Codes for computed soil settlement and total layer weights, also resolved by get(String).
     */
    public static final String CODE_TASSEMENT_CALCULE_SOL = "CODE_TASSEMENT_CALCULE_SOL";
    public static final String CODE_POIDS_TOTAL_COUCHES_RAPPORTEES = "CODE_POIDS_TOTAL_COUCHES_RAPPORTEES";
    public static final String CODE_POIDS_TOTAL_COUCHES = "CODE_POIDS_TOTAL_COUCHES";
    
    /**
     * An integer code, so it goes through the get(int) overload; no string code reaches
     * _tabPieuDepasseBorneSupEfforts.
     */
    public static final int CODE_PIEU_DEPASSE_BORNE_SUP_EFFORT = 0;

    
    
    /**
     * Each list element is one Double array record, and get returns these fields themselves, not
     * copies.
     */
    private List2<Double[]> _tabTassementPieu;
    private List2<Double[]> _tabTassementImposeSol;
    private List2<Double[]> _tabEffortNormalPieu;
    private List2<Double[]> _tabFrottementMobilise;
    private List2<Double[]> _tabContrainteNormalePieu;
        
    private List2<Double[]> _tabEffortNormalSol;
    private List2<Double[]> _tabContrainteVerticaleSol;
    private List2<Double[]> _tabFrottementLimite;
    private List2<Double[]> _tabTassementCalculeSol;
    private List2<Double[]> _tabPoidsTotalCouchesRapportees;
    private List2<Double[]> _tabPoidsTotalCouches;
    
    /**
     * Reachable only through get(int) with code 0.
     */
    private List2<Integer> _tabPieuDepasseBorneSupEfforts;

    public B02Decoder(InputStream stream)
      {
      }
   
    /**
     * Any integer other than 0 returns null.
     */
    public List2<Integer> get(int code)
      {
        if(code == B02Decoder.CODE_PIEU_DEPASSE_BORNE_SUP_EFFORT)
          { return _tabPieuDepasseBorneSupEfforts; }
      

        return null;
      }
    
    /**
     * Tests the codes in a fixed order and returns on the first equal one. Because equals is
     * called on the constant, a null code falls through to null without throwing.
     */
    public List2<Double[]> get(String code)
      {
        if(B02Decoder.CODE_TASSEMENT_PIEU.equals(code))
          { return _tabTassementPieu; }
        
        if(B02Decoder.CODE_TASSEMENT_IMPOSE_SOL.equals(code))
          { return _tabTassementImposeSol; }
        
        if(B02Decoder.CODE_EFFORT_NORMAL_PIEU.equals(code))
          { return _tabEffortNormalPieu; }
        
        if(B02Decoder.CODE_FROTTEMENT_MOBILISE.equals(code))
          { return _tabFrottementMobilise; }
        
        if(B02Decoder.CODE_CONTRAINTE_NORMALE_PIEU.equals(code))
          { return _tabContrainteNormalePieu; }
        
        
        if(B02Decoder.CODE_EFFORT_NORMAL_SOL.equals(code))
          { return _tabEffortNormalSol; }
        
        if(B02Decoder.CODE_CONTRAINTE_VERTICALE_SOL.equals(code))
          { return _tabContrainteVerticaleSol; }
        
        if(B02Decoder.CODE_FROTTEMENT_LIMITE.equals(code))
          { return _tabFrottementLimite; }

                
        if(B02Decoder.CODE_TASSEMENT_CALCULE_SOL.equals(code))
          { return _tabTassementCalculeSol; }
        
        if(B02Decoder.CODE_POIDS_TOTAL_COUCHES_RAPPORTEES.equals(code))
          { return _tabPoidsTotalCouchesRapportees; }
        
        if(B02Decoder.CODE_POIDS_TOTAL_COUCHES.equals(code))
          { return _tabPoidsTotalCouches; }
        
        return null;
      }

  }
